/*
 * Drives one enemy shot in a pseudo-3D lane, either a plain bullet or a roller, reusing three
 * sprites that are built once and kept hidden until setPosition launches a shot. Each update
 * lowers the depth counter curH from 1024 toward zero and places the shot by interpolating between
 * the launch point (x1, y1) and the arrival point (x2, y2). When curH reaches zero the shot is
 * box-tested against the main character and hidden. A roller also grows as it nears and can be
 * destroyed earlier by the player's shots through testCollideBullet and testBulletF, which lower
 * health and start the explosion sprite that update later hides.
 */
package rennovel.contra.contra;

import org.andengine.entity.sprite.AnimatedSprite;

public class Weapon3D {
	private GameScreen3D myGameScreen;
	/**
	 * setPosition launches a roller for any type other than TYPE_BULLET.
	 */
	public static final int TYPE_BULLET = 1;
	public static final int TYPE_ROLLER = 2;
	/**
	 * Depth drop per update for a bullet; from 1024 it takes 41 updates to reach zero (41 × 25 =
	 * 1025).
	 */
	public static final float addHBullet = 25;
	public static final float addHBullet2 = 500;
	/**
	 * Upper bound that the main character's YaBullet values must stay below for a player shot to
	 * be tested against the roller.
	 */
	public static final float deltaY = 32;

	/**
	 * Frame times in ms for roller tiles 0 to 2, played in a loop.
	 */
	private static final long[] ANIMATE_ROLLER = new long[] { 100, 100, 100 };
	/**
	 * The last frame holds 7500 ms, but update hides the sprite as soon as tile 6 is reached, so
	 * about 450 ms (6 × 75) actually shows.
	 */
	private static final long[] ANIMATE_EXP = new long[] { 75, 75, 75, 75, 75,
			75, 7500 };
	private AnimatedSprite bulletSprite, rollerSprite, expSprite;

	/**
	 * curH is the remaining depth, 1024 at launch; health is the roller's hit points, reset to 1
	 * per launch, so a single hit destroys it.
	 */
	private float curH, health;
	private float x1, x2, y1, y2;

	/**
	 * The screen's regions, engine and scene must already exist, since all three sprites are built
	 * from them and attached hidden.
	 */
	public Weapon3D(GameScreen3D myGameScreen) {
		this.myGameScreen = myGameScreen;
		bulletSprite = new AnimatedSprite(0, 0, myGameScreen.bulletRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(bulletSprite);
		bulletSprite.setVisible(false);

		rollerSprite = new AnimatedSprite(0, 0, myGameScreen.rollerRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(rollerSprite);
		rollerSprite.setVisible(false);

		expSprite = new AnimatedSprite(0, 0, myGameScreen.expRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
	}

	public void setPosition(float pX1, float pX2, float pY1, float pY2,
			int type) {
		// Restarting the depth means a shot still in flight is simply relaunched from the new
		// points.
		curH = 1024.0f;
		x1 = pX1;
		x2 = pX2;
		y1 = pY1;
		y2 = pY2;
		if (type == TYPE_BULLET) {
			bulletSprite.setVisible(true);
			bulletSprite.setPosition(pX1 - bulletSprite.getWidth() / 2, pY1
					- bulletSprite.getHeight() / 2);
		} else {
			rollerSprite.setVisible(true);
			// Restores the base size because update enlarges the roller; the position is top-left
			// here and update recentres it on its next call.
			rollerSprite.setSize(rollerSprite.getBaseWidth(),
					rollerSprite.getBaseHeight());
			rollerSprite.setPosition(pX1, pY1);
			rollerSprite.animate(ANIMATE_ROLLER, 0, 2, true);
		}
		health = 1;
	}

	public void update() {
		// Ends the explosion on tile 6 instead of waiting out that frame's 7500 ms.
		if (expSprite.isVisible()
				&& expSprite.getCurrentTileIndex() == 6) {
			expSprite.setVisible(false);
		}
		// The bullet is checked first, so if both sprites were visible the depth would drop by 25
		// only.
		if (bulletSprite.isVisible()) {
			curH -= addHBullet;
		} else if (rollerSprite.isVisible()) {
			// A roller needs 52 updates: 51 steps leave curH at 4 and the 52nd leaves -16.
			curH -= 20.0f;
		}
		
		// curH 1024 gives (x1, y1), 0 gives (x2, y2) and 512 the midpoint; the small negative curH
		// on the last step lands slightly past the arrival point.
		float x = x2 + curH * (x1 - x2) / 1024.0f;
		float y = y2 + curH * (y1 - y2) / 1024.0f;

		if (bulletSprite.isVisible()) {
			bulletSprite.setPosition(x - bulletSprite.getWidth() / 2,
					y - bulletSprite.getHeight() / 2);
			// Tested once on arrival: the centres must be closer than half the bullet size plus
			// the character's radius on each axis; the bullet is hidden whether or not it hits.
			if (curH <= 0) {
				if (Math.abs(myGameScreen.mainCharacter.getCenterX() - x) < bulletSprite
						.getWidth() / 2 + myGameScreen.mainCharacter.getRadiusX()
						&& Math.abs(myGameScreen.mainCharacter.getCenterY() - y) < bulletSprite
								.getHeight() / 2 + myGameScreen.mainCharacter.getRadiusY()) {
					// The result is ignored here, so a bullet hit shows no explosion.
					myGameScreen.mainCharacter.getCollision();
				}

				bulletSprite.setVisible(false);
			}
		}

		if (rollerSprite.isVisible()) {
			// The scale factor grows from 2.5 × 512 / 1536 ≈ 0.83 at launch to 2.5 on arrival; a
			// base width of 64 becomes about 53 px, then 160 px.
			float curWidth = rollerSprite.getBaseWidth() * 2.5f
					* (1536.0f - curH) / 1536.0f;
			float curHeight = rollerSprite.getBaseHeight() * 2.5f
					* (1536.0f - curH) / 1536.0f;

			rollerSprite.setSize(curWidth, curHeight);
			// Centring on the interpolated point matters because getCenterX and getCenterY read
			// these bounds.
			rollerSprite
					.setPosition(x - rollerSprite.getWidth() / 2, y - rollerSprite.getHeight()/2);
			// Player shots are tested before the arrival check. A roller destroyed here is hidden,
			// so the arrival block below is skipped for it.
			testCollideBullet();

			// The vertical test allows 12 px more than the bullet test does.
			if (curH <= 0 && rollerSprite.isVisible()) {
				if (Math.abs(myGameScreen.mainCharacter.getCenterX() - x) < rollerSprite
						.getWidth() / 2 + myGameScreen.mainCharacter.getRadiusX()
						&& Math.abs(myGameScreen.mainCharacter.getCenterY() - y) < rollerSprite
								.getHeight() / 2 + 12.0f + myGameScreen.mainCharacter.getRadiusY()) {
					// Explosion and sound only follow when getCollision returns true; the roller
					// is hidden either way.
					if (myGameScreen.mainCharacter.getCollision()) {
						expSprite.setVisible(true);
						expSprite.setPosition(
								rollerSprite.getX() + rollerSprite.getWidth()
										/ 2 - expSprite.getWidth() / 2,
								rollerSprite.getY() + rollerSprite.getHeight()
										/ 2 - expSprite.getHeight() / 2);
						expSprite.setCurrentTileIndex(0);
						expSprite.animate(ANIMATE_EXP, 0, 6, true);
						myGameScreen.soundExplode.play();
					}
				}
				rollerSprite.setVisible(false);
			}
		}
	}

	/**
	 * For each slot i, a player shot is tested only if its curH value lies within 500 of 1024 −
	 * curH and its YaBullet value is below deltaY; at roller curH 824 that accepts curH values
	 * strictly between −300 and 700. bullet_MS1 and bullet_R share the curH1 and YaBullet1 gate.
	 */
	private void testCollideBullet() {
		for(int i = 0; i < MainCharacter3D.nBullet; i++) {
			if(Math.abs(myGameScreen.mainCharacter.curH1[i] - 1024.0f + curH) < 500 && myGameScreen.mainCharacter.YaBullet1[i] < deltaY) {					
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);					
				}
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);					
				}
			}
			if(Math.abs(myGameScreen.mainCharacter.curH2[i] - 1024.0f + curH) < 500 && myGameScreen.mainCharacter.YaBullet2[i] < deltaY) {					
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);					
				}
			}
			if(Math.abs(myGameScreen.mainCharacter.curH3[i] - 1024.0f + curH) < 500 && myGameScreen.mainCharacter.YaBullet3[i] < deltaY) {					
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);					
				}
			}
			if(Math.abs(myGameScreen.mainCharacter.curH4[i] - 1024.0f + curH) < 500 && myGameScreen.mainCharacter.YaBullet4[i] < deltaY) {					
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);					
				}
			}
			if(Math.abs(myGameScreen.mainCharacter.curH5[i] - 1024.0f + curH) < 500 && myGameScreen.mainCharacter.YaBullet5[i] < deltaY) {					
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);					
				}
			}
		}
		// F shots are counted before the health check, so every hit this frame is included.
		testBulletF();
		// With health starting at 1 any hit triggers this; several hits in one frame only push it
		// further below zero, and one explosion is still shown.
		if(health <= 0) {
			expSprite.setVisible(true);
			expSprite.setPosition(rollerSprite.getX() + rollerSprite.getWidth()/2 - expSprite.getWidth()/2, rollerSprite.getY() + rollerSprite.getHeight()/2 - expSprite.getHeight()/2);
			expSprite.setCurrentTileIndex(0);
			expSprite.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			rollerSprite.setVisible(false);
		}
	}
	
	/**
	 * Special handling for the F-type shot: its hit point is offset 24 px from the sprite centre
	 * along an angle of tile index × ±45 degrees. The sign depends on the horizontal flip.
	 */
	private void testBulletF() {
		for(int i = 0; i < MainCharacter3D.nBullet; i ++) {
			if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				// Uses the same depth and YaBullet1 gate as the MS1 slot.
				if(Math.abs(myGameScreen.mainCharacter.curH1[i] - 1024.0f + curH) < 500 && myGameScreen.mainCharacter.YaBullet1[i] < deltaY) {
					float pX, pY;
					int alpha;
					
					if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) alpha = 45;
					else alpha = -45;
					
					pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2;
					// Example: tile 1, not flipped, gives −45 degrees, an offset of about (17,
					// −17) px since 24 × cos 45° ≈ 17.
					pX += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*alpha*Math.PI/180)*24;
					pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()/2;
					pY += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*alpha*Math.PI/180)*24;
					
					// Inclusive test with a fixed 8 px margin, unlike testBulletSprite, which adds
					// half the shot's size.
					if(Math.abs(getCenterX() - pX) <= getRadiusX() + 8
							&& Math.abs(getCenterY() - pY) <= getRadiusY() + 8) {
						health -= 1;
						myGameScreen.mainCharacter.explodeBullet(pX, pY);
						myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * Centre of the roller's current bounds; meaningful only after update has sized and placed it.
	 */
	private float getCenterX() {
		return rollerSprite.getX() + rollerSprite.getWidth() / 2;
	}

	private float getCenterY() {
		return rollerSprite.getY() + rollerSprite.getHeight() / 2;
	}

	/**
	 * The horizontal hit radius is 40% of the width, narrower than the half height used
	 * vertically.
	 */
	private float getRadiusX() {
		return rollerSprite.getWidth() * 0.4f;
	}

	private float getRadiusY() {
		return rollerSprite.getHeight() / 2;
	}

	/**
	 * Hidden shots never hit. A hit lowers health and calls explodeBullet at the shot's centre;
	 * the caller hides the shot when true is returned.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if(pSprite.isVisible()) {
			if(Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - getCenterX()) < getRadiusX() + pSprite.getWidth()/2
					&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2 - getCenterY()) < getRadiusY() + pSprite.getHeight()/2) {	
				health -= 1;
				myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth()/2, pSprite.getY() + pSprite.getHeight()/2);
				return true;
			}
		}
		return false;
	}
}
