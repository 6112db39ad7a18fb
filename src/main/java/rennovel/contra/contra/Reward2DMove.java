/*
 * Runs a reward carrier that stays hidden until the camera nears its spawn point, then flies a
 * zigzag until a player bullet destroys it and drops a reward item for the main character to
 * collect. The owning screen must call update() once per frame, which drives a state machine
 * through waiting, two alternating flight legs, the reward phase and a final state that does
 * nothing. The carrier, explosion and reward sprites are all created and attached in the
 * constructor. The reward's physics body stays inactive until destruction, after which a physics
 * connector switches its collision mask by vertical speed.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Reward2DMove {
	/**
	 * Frame durations in ms for explosion tiles 0 to 6; the 60000 ms on the last tile holds it
	 * long enough for update() to see tile 6 and hide the sprite before the loop restarts.
	 */
	private static final long[] ANIMATE_EXP = { 60, 60, 60, 60, 60, 60, 60000 };

	/**
	 * Frames per flight leg; at 6 px and 7.5 px per frame one leg covers 192 px across and 240 px
	 * vertically.
	 */
	private static final int countMax = 32;
	
	/**
	 * Reward types double as the tile index of the reward sprite and are passed to getReward on
	 * pickup.
	 */
	public static final int TYPE_REWARD_M = 0;
	public static final int TYPE_REWARD_F = 1;
	public static final int TYPE_REWARD_L = 2;
	public static final int TYPE_REWARD_S = 3;
	public static final int TYPE_REWARD_R = 4;
	
	/**
	 * Frames left in the current flight leg.
	 */
	private int countMove;
	
	private static final float addX = 6;
	private static final float addY = 7.5f;
	
	private GameScreen2D myGameScreen;
	/**
	 * health starts at 1, so one hit destroys the carrier; pX and pY keep the spawn point used by
	 * checkAppear.
	 */
	private int health, myType, myStt;
	private float pX, pY;
	
	private AnimatedSprite mySprite;
	private AnimatedSprite expSprite, rewardSprite;
	private Body rewardBody;

	private static final int STT_WAITNG = 1;
	private static final int STT_FLY_UP = 2;
	private static final int STT_FLY_DOWN = 3;
	private static final int STT_REWARD = 4;
	private static final int STT_THE_END = 5;
	
	public Reward2DMove(GameScreen2D mGScn, float x, float y, int type) {
		myGameScreen = mGScn;
		myType = type;
		myStt = STT_WAITNG;
		pX = x;
		pY = y;
		health = 1;
		
		// The carrier loops its animation from the start but stays hidden until checkAppear shows
		// it.
		mySprite = new AnimatedSprite(x, y, mGScn.rewardFlyRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.animate(100, true);
		mySprite.setVisible(false);
		mySprite.setFlippedHorizontal(true);
		
		expSprite = new AnimatedSprite(x + 4, y + 4, mGScn.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
		
		rewardSprite = new AnimatedSprite(x - 8, y - 4, mGScn.rewardRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(rewardSprite);
		// This creation position does not last: setTransform moves the body to the carrier when it
		// is destroyed.
		rewardBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), x + 10, y - 4, 30, 15,
				BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
		// The connector copies the body's position, but not its rotation, onto the reward sprite
		// each physics step.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(rewardSprite, rewardBody, true, false) {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				try {
					super.onUpdate(pSecondsElapsed);
					// Switch the collision mask depending on whether the reward is still rising
					if (rewardBody.getLinearVelocity().y >= -0.7) {
						if (!isCollision) {
							isCollision = true;
							Filter filter = rewardBody.getFixtureList().get(0).getFilterData();
							// isCollision is already true here, so the mask is always MASKBITS_CIRCLE_1.
							filter.maskBits = !isCollision ? GameScreen2D.MASKBITS_CIRCLE : GameScreen2D.MASKBITS_CIRCLE_1;
							rewardBody.getFixtureList().get(0).setFilterData(filter);
						}
					} else {
						// Right after destruction isCollision is true and the y velocity is -12,
						// so this branch runs once and applies MASKBITS_CIRCLE; the flag then
						// stops the filter being rewritten every step.
						if (isCollision) {
							isCollision = false;
							Filter filter = rewardBody.getFixtureList().get(0).getFilterData();
							filter.maskBits = isCollision ? GameScreen2D.MASKBITS_CIRCLE_1 : GameScreen2D.MASKBITS_CIRCLE;
							rewardBody.getFixtureList().get(0).setFilterData(filter);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		rewardSprite.setVisible(false);
		// Kept inactive and asleep so the reward neither falls nor collides before the carrier is
		// destroyed.
		rewardBody.setActive(false);
		rewardBody.setAwake(false);
	}

	public void update() {
		switch (myStt) {
		case STT_WAITNG:
			checkAppear();
			break;
		case STT_FLY_UP:
			if (countMove > 0) {
				countMove--;
				mySprite.setPosition(mySprite.getX() + addX, mySprite.getY() - addY);
			} else {
				myStt = STT_FLY_DOWN;
				countMove = countMax;
			}
			// Tested after the move, so a hit uses this frame's position.
			testCollideBullet();
			break;
		case STT_FLY_DOWN:
			if (countMove > 0) {
				countMove--;
				mySprite.setPosition(mySprite.getX() + addX, mySprite.getY() + addY);
			} else {
				myStt = STT_FLY_UP;
				countMove = countMax;
			}
			testCollideBullet();
			break;
		case STT_REWARD:
			// Tile 6 is the last explosion frame, reached after six 60 ms frames.
			if (expSprite.getCurrentTileIndex() == 6) {
				expSprite.setVisible(false);
			}
			updateReward();
			break;
		}
	}

	private void updateReward() {
		// Pickup uses inclusive bounds on a point 33 px right and 15 px below the reward sprite's
		// origin: within 33 plus the character's x radius across, and 30 plus its y radius
		// vertically.
		if (Math.abs(rewardSprite.getX() + 33 - myGameScreen.mainCharacter.getCenterX()) <= myGameScreen.mainCharacter
				.getRadiusX() + 33
				&& Math.abs(rewardSprite.getY() + 15 - myGameScreen.mainCharacter.getCenterY()) <= 30 + myGameScreen.mainCharacter
						.getRadiusY()) {
			rewardBody.setActive(false);
			rewardBody.setAwake(false);
			rewardSprite.setVisible(false);
			expSprite.setVisible(false);

			myGameScreen.mainCharacter.getReward(myType);
			// STT_THE_END has no case in update(), so the object goes idle after pickup.
			myStt = STT_THE_END;
		}
	}

	private void checkAppear() {
		// Fires once the camera's left edge is within 64 px of the spawn x or past it; flight
		// starts with a downward leg from the spawn point.
		if (myGameScreen.getCamera().getXMin() >= pX - 64) {
			myStt = STT_FLY_DOWN;
			mySprite.setVisible(true);
			mySprite.setPosition(pX, pY);
			countMove = countMax;
		}
	}

	/**
	 * Checks every slot of each of the main character's bullet arrays, hides any bullet that hit,
	 * and turns the carrier into a reward once health runs out.
	 */
	private void testCollideBullet() {
		for (int i = 0; i < MainCharacter2D.nBullet; i++) {
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}
		testBulletF();

		// Several bullets can hit in the same frame and push health below zero, hence <= rather
		// than ==.
		if (health <= 0) {
			myStt = STT_REWARD;
			expSprite.setVisible(true);
			// The explosion is placed where the carrier was when hit, not at its spawn point.
			expSprite.setPosition(mySprite.getX() - 3, mySprite.getY() - 17);
			expSprite.setCurrentTileIndex(0);
			expSprite.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			isCollision = true;
			rewardSprite.setVisible(true);
			rewardSprite.setCurrentTileIndex(myType);
			// Body coordinates are in meters, so pixels are divided by the ratio; e.g. with a
			// ratio of 32, x 320 px becomes 10 m.
			rewardBody.setTransform(mySprite.getX() / PIXEL_TO_METER_RATIO_DEFAULT, mySprite.getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
			rewardBody.setAwake(true);
			rewardBody.setActive(true);
			rewardBody.setLinearVelocity(3.3f, -12f);
			mySprite.setVisible(false);
		}
	}

	/**
	 * F bullets are tested at a point 24 px from the sprite centre, at an angle of tile index * 45
	 * degrees that is mirrored by flip.
	 */
	private void testBulletF() {
		for (int i = 0; i < MainCharacter2D.nBullet; i++) {
			if (myStt != STT_REWARD && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int alpha;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) {
					alpha = 45;
				} else {
					alpha = -45;
				}
				float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2;
				// Example: tile 2 unflipped gives alpha -45 and an angle of -90 degrees, so cos
				// adds 0 to x and sin adds -24 to y.
				pX += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2;
				pY += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				// Inclusive overlap with an 8 px margin around the carrier's hitbox.
				if (Math.abs(getCenterX() - pX) <= getRadiusX() + 8 && Math.abs(getCenterY() - pY) <= getRadiusY() + 8) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * Strict centre-distance overlap of the bullet's box with the carrier's hitbox; a hit costs
	 * one health and explodes at the bullet's centre, and a true result tells the caller to hide
	 * the bullet.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if (pSprite.isVisible()
				&& myStt != STT_REWARD
				&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - getCenterX()) < getRadiusX() + pSprite.getWidth()
						/ 2
				&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2 - getCenterY()) < getRadiusY()
						+ pSprite.getHeight() / 2) {
			health--;
			myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2, pSprite.getY()
					+ pSprite.getHeight() / 2);
			return true;
		}
		return false;
	}

	public void unload() {
	}

	/**
	 * Set on destruction and then toggled by the reward body's connector to track the mask in
	 * force.
	 */
	protected boolean isCollision;

	/**
	 * The hitbox is a fixed 50 x 22 box from the sprite origin; integer division gives 25 and 11.
	 */
	private float getCenterX() {
		return (mySprite.getX() + 50 / 2);
	}

	private float getCenterY() {
		return (mySprite.getY() + 22 / 2);
	}

	private float getRadiusX() {
		return (50 / 2);
	}

	private float getRadiusY() {
		return (22 / 2);
	}
}
