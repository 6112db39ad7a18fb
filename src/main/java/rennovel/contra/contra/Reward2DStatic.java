/*
 * Runs a reward box that cycles through sleeping, opening, open and closing, can be shot only
 * while open, and when destroyed drops a reward item for the main character to collect. update()
 * must be called once per frame: bullet tests and the pickup check run on every call, while the
 * open and close cycle advances only on every tenth call. All sprites and the inactive reward body
 * are created in the constructor. The body is woken on destruction, and a physics connector
 * switches its collision mask by vertical speed.
 */
package rennovel.contra.contra;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Reward2DStatic {
	/**
	 * Tiles 2 and 3 alternate at 100 ms while the box is open.
	 */
	private static final long[] ANIMATE_AWAKE = { 100, 100 };

	private static final long[] ANIMATE_EXP = { 60, 60, 60, 60, 60, 60, 60000 };
	/**
	 * Serves both as the tick period of the state machine and as the pause length in ticks.
	 */
	private static final int countMax = 10;

	public static final int TYPE_REWARD_M = 0;
	public static final int TYPE_REWARD_F = 1;
	public static final int TYPE_REWARD_L = 2;
	public static final int TYPE_REWARD_S = 3;

	/**
	 * Starting at countMax puts the first tick on the tenth update call: 11 % 10 = 1, then 2 to 9,
	 * then 0.
	 */
	private int checkUpdate = countMax;

	/**
	 * Ticks left before leaving SLEEP or AWAKE; it starts at 0, so the first tick opens the box.
	 */
	private int countPause;

	private GameScreen2D myGameScreen;
	private int health, myType;
	private int myStt;

	private AnimatedSprite mySprite;
	private AnimatedSprite expSprite, rewardSprite;
	private Body rewardBody;

	private static final int STT_SLEEP = 1;
	private static final int STT_OPEN = 2;
	private static final int STT_CLOSE = 3;
	private static final int STT_AWAKE = 4;
	private static final int STT_REWARD = 5;
	private static final int STT_THE_END = 6;

	public Reward2DStatic(GameScreen2D mGScn, float x, float y, int type) {
		myGameScreen = mGScn;
		myType = type;
		myStt = STT_SLEEP;
		health = 1;

		mySprite = new AnimatedSprite(x, y, mGScn.rewardStaticRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);

		expSprite = new AnimatedSprite(x + 4, y + 4, mGScn.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);

		rewardSprite = new AnimatedSprite(x - 1, y + 17, mGScn.rewardRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(rewardSprite);
		// Nothing moves this body while it is inactive, so the reward launches from where it is
		// created here.
		rewardBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), x + 17, y + 17, 30, 15,
				BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(rewardSprite, rewardBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
							// Switch the collision mask depending on whether the reward is still rising
							if (rewardBody.getLinearVelocity().y >= -0.7) {
								if (!isCollision) {
									isCollision = true;
									Filter filter = rewardBody.getFixtureList().get(0).getFilterData();
									filter.maskBits = !isCollision ? GameScreen2D.MASKBITS_CIRCLE : GameScreen2D.MASKBITS_CIRCLE_1;
									rewardBody.getFixtureList().get(0).setFilterData(filter);
								}
							} else {
								// On the first step after destruction isCollision is true and the
								// y velocity is -12, so MASKBITS_CIRCLE is applied once here.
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
		rewardBody.setActive(false);
		// Held inactive and asleep until the box is destroyed.
		rewardBody.setAwake(false);
	}

	public void update() {
		// Only the open box can be hit, and this runs on every call, not just on ticks.
		if (myStt == STT_AWAKE)
			testCollideBullet();
		if (myStt == STT_REWARD) {
			if (expSprite.getCurrentTileIndex() == 6) {
				expSprite.setVisible(false);
			}
			updateReward();
		}

		checkUpdate = (checkUpdate + 1) % countMax;
		if (checkUpdate == 0) {
			switch (myStt) {
			case STT_SLEEP:
				if (countPause == 0) {
					myStt = STT_OPEN;
				} else {
					countPause--;
				}
				break;
			case STT_OPEN:
				// Opening steps the tile from 0 to 2, one per tick, then starts the looping open
				// animation.
				if (mySprite.getCurrentTileIndex() < 2) {
					mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
				} else {
					myStt = STT_AWAKE;
					mySprite.animate(ANIMATE_AWAKE, 2, 3, true);
					// AWAKE then counts down 10 ticks and closes on the 11th, so the box stays
					// open for 110 update calls.
					countPause = countMax;
				}
				break;
			case STT_CLOSE:
				// Closing steps the tile back to 0, then sleeps for countMax ticks before opening
				// again.
				if (mySprite.getCurrentTileIndex() > 0) {
					mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() - 1);
				} else {
					myStt = STT_SLEEP;
					countPause = countMax;
				}
				break;
			case STT_AWAKE:
				if (countPause == 0) {
					myStt = STT_CLOSE;
					// Stopping the animation leaves the current tile, from which closing counts
					// down.
					mySprite.stopAnimation();
				} else {
					countPause--;
				}
				break;
			}
		}
	}

	private void updateReward() {
		// Pickup uses inclusive bounds on a point 33 px right and 15 px below the reward sprite's
		// origin against the character's centre and radii.
		if (Math.abs(rewardSprite.getX() + 33 - myGameScreen.mainCharacter.getCenterX()) <= myGameScreen.mainCharacter
				.getRadiusX() + 33
				&& Math.abs(rewardSprite.getY() + 15 - myGameScreen.mainCharacter.getCenterY()) <= 30 + myGameScreen.mainCharacter
						.getRadiusY()) {
			rewardBody.setActive(false);
			rewardBody.setAwake(false);
			rewardSprite.setVisible(false);

			myGameScreen.mainCharacter.getReward(myType);
			// No case handles STT_THE_END, so the box stays idle after pickup.
			myStt = STT_THE_END;
		}
	}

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

		// Several hits in one frame can push health below zero, hence <=.
		if (health <= 0) {
			myStt = STT_REWARD;
			mySprite.setVisible(false);
			// The explosion keeps its construction offset, since the box never moves.
			expSprite.setVisible(true);
			expSprite.setCurrentTileIndex(0);
			expSprite.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			isCollision = true;
			rewardSprite.setVisible(true);
			rewardSprite.setCurrentTileIndex(myType);
			rewardBody.setAwake(true);
			rewardBody.setActive(true);
			rewardBody.setLinearVelocity(3.3f, -12f);
		}
	}

	/**
	 * F bullets are tested at a point offset 24 px from the bullet centre by an angle of tile
	 * index * ±45 degrees.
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
				pX += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2;
				// Example: tile 1 flipped gives alpha 45, so the point moves about 17 px on each
				// axis.
				pY += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				// Inclusive overlap with an 8 px margin around the hitbox.
				if (Math.abs(getCenterX() - pX) <= getRadiusX() + 8 && Math.abs(getCenterY() - pY) <= getRadiusY() + 8) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * Strict centre-distance overlap; a hit costs one health, explodes at the bullet's centre, and
	 * returns true so the caller hides the bullet.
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

	protected boolean isCollision;

	/**
	 * The hitbox is centred on the sprite, with half-sizes of 28 and 29 px.
	 */
	private float getCenterX() {
		return (mySprite.getX() + mySprite.getWidth() / 2);
	}

	private float getCenterY() {
		return (mySprite.getY() + mySprite.getHeight() / 2);
	}

	private float getRadiusX() {
		return (28);
	}

	private float getRadiusY() {
		return (29);
	}
}
