/*
 * Runs a two-phase boss fight. In the first phase it only updates four pearl enemies and two gun
 * enemies; once every pearl reports death, an animated eye appears and sweeps left and right. The
 * eye drops bullets from a pool of ten, and each bullet drifts toward the main character's x while
 * falling. Each frame while the eye is visible, the main character's bullets are tested against
 * the eye and against the boss bullets, and each eye hit costs one health. Health at or below zero
 * triggers the explosion, destroyMap and destruction of both guns. Calls must come in this order:
 * the constructor loads textures, create builds the sprites, then create2 and the per-frame update
 * run, and unload comes last.
 */
package rennovel.contra.contra;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Boss2 {
	/**
	 * Six frames at 100 ms each, one per tile of the 6x1 eye region, looped over tiles 0 to 5.
	 */
	private static final long[] ANIMATE_EYE = new long[] { 100, 100, 100, 100,
			100, 100 };
	/**
	 * Seven durations for tiles 0 to 6; the long hold on tile 6 gives the per-frame checks for
	 * tile index 6 time to hide the explosion before the loop restarts.
	 */
	private static final long[] ANIMATE_EXP = new long[] { 75, 75, 75, 75, 75,
			75, 7500 };
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = 2;

	/**
	 * Phase codes for myStt: pearls phase first, eye phase after all pearls die.
	 */
	private static final int STT_EYE = 2;
	private static final int STT_PEARL = 1;

	// start on o(x0;y0) with length
	private float x0, y0, length;

	// hitpoint of boss2
	public int health = 40;

	// pearls & guns of the boss
	private Enemy2DStatic pearl[] = new Enemy2DStatic[4], gun[] = new Enemy2DStatic[2];

	// eye to shoot bullet, & explode (exp)
	private AnimatedSprite mySprite, expSprite;
	private TiledTextureRegion myRegion; // eye
	private BitmapTextureAtlas myAtlas; // eye

	// bullet
	private AnimatedSprite bulletSprite[] = new AnimatedSprite[10],
			bulletExpSprite[] = new AnimatedSprite[10];
	private TiledTextureRegion bulletRegion;
	private BitmapTextureAtlas bulletAtlas;
	/**
	 * Ring cursor into the bullet pool; getIndex advances it before returning, so the first shot
	 * uses slot 1.
	 */
	private int lastIndex;

	/**
	 * horizontal and vertical step per update
	 */
	private static final int addX = 2, addY = 3;

	// STT_PEARL until all pearls die, then STT_EYE
	private int myStt = STT_PEARL;
	private int direction = DIRECTION_RIGHT; // left or right?
	/**
	 * Fire counter that runs modulo countWaitMax; a shot fires only when it lands exactly on half
	 * of countWaitMax.
	 */
	private int countWait;

	// random to pop bullet
	private Random rd = new Random();
	/**
	 * nBullet bounds the boss pools and also the main character's bullet arrays indexed in
	 * testCollideBullet and testBulletF, so those arrays need at least ten entries.
	 */
	private static final int nBullet = 10, countWaitMax = 50;

	// access to main class of game
	private GameScreen2D myGameScreen;

	// constructor: onloadResource
	public Boss2(GameScreen2D myGameScreen) {
		this.myGameScreen = myGameScreen;
		onloadResource();
	}

	// onloadResource: resource_atlas(bullet + eye)
	private void onloadResource() {
		// bullet
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("boss/");
		// A 62x62 atlas holding the bullet as a single 1x1 tile.
		bulletAtlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 62, 62,
				TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletAtlas,
						myGameScreen.mainGame.getAssets(), "boss2-bullet.png",
						0, 0, 1, 1);
		bulletAtlas.load();

		// eye
		myAtlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 288, 50,
				TextureOptions.BILINEAR);
		// The eye strip is cut into 6 columns and 1 row, giving the tiles 0 to 5 that ANIMATE_EYE
		// plays.
		myRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(myAtlas, myGameScreen.mainGame
						.getAssets(), "boss2-eye.png", 0, 0, 6, 1);
		myAtlas.load();
	}

	// create: static_pearl + static_gun
	public void create(float pX, float pY) {
		// Eye sweep bounds: x runs from pX+145 to pX+145+172 = pX+317, at fixed y pY+85.
		x0 = 145 + pX;
		y0 = 85 + pY;
		length = 172;
		pearl[0] = new Enemy2DStatic(myGameScreen, pX + 128, pY + 240, 14);
		pearl[1] = new Enemy2DStatic(myGameScreen, pX + 224, pY + 144, 14);
		pearl[2] = new Enemy2DStatic(myGameScreen, pX + 224, pY + 240, 14);
		pearl[3] = new Enemy2DStatic(myGameScreen, pX + 320, pY + 240, 14);

		gun[0] = new Enemy2DStatic(myGameScreen, pX + 128, pY + 144, 15);
		gun[1] = new Enemy2DStatic(myGameScreen, pX + 320, pY + 144, 15);

		// Every sprite is attached once and hidden; visibility serves as the alive flag
		// throughout, and sprites are never detached or recreated here.
		mySprite = new AnimatedSprite(pX, pY, myRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.setVisible(false);

		expSprite = new AnimatedSprite(pX, pY, myGameScreen.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);

		// Bullet and bullet-explosion sprites are paired by index, so a bullet's explosion always
		// uses the same slot.
		for (int i = 0; i < nBullet; i++) {
			bulletSprite[i] = new AnimatedSprite(pX, pY, bulletRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
			bulletSprite[i].setVisible(false);

			// explode effect of bullet
			bulletExpSprite[i] = new AnimatedSprite(pX, pY,
					myGameScreen.explodeRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletExpSprite[i]);
			bulletExpSprite[i].setVisible(false);
		}
	}

	// create2: gun[0] + gun[1] -> create2()
	public void create2(float pX, float pY) {
		// The coordinates are ignored; only both guns are forwarded create2.
		gun[0].create2();
		gun[1].create2();
	}


	// method to update the status of enemy
	public void update() {
		// The pieces are updated every frame in both phases, so guns keep acting during the eye
		// phase.
		gun[0].update();
		gun[1].update();
		pearl[0].update();
		pearl[1].update();
		pearl[2].update();
		pearl[3].update();
		
		if (myStt == STT_PEARL) {
			// This branch runs at most once, because myStt never returns to STT_PEARL; the eye
			// starts at the left bound and moves right.
			if (pearl[0].isDie() == true && pearl[1].isDie() == true
					&& pearl[2].isDie() == true && pearl[3].isDie() == true) {
				myStt = STT_EYE;
				mySprite.setVisible(true);
				mySprite.animate(ANIMATE_EYE, 0, 5, true);
				mySprite.setPosition(x0, y0);
			}
		} else {
			updateEye();
		}
	}


	// update Eye & Bullet
	private void updateEye() {
		if (mySprite.isVisible() == true) {
			if (direction == DIRECTION_RIGHT) {
				// On the frame the eye passes a bound it does not move, only flips direction.
				// Example: with x0 = 145, from x = 317 the eye steps to 319, which is not below
				// 317, so the next frame sets DIRECTION_LEFT.
				if (mySprite.getX() < x0 + length) {
					mySprite.setPosition(mySprite.getX() + addX, mySprite
							.getY());
				} else {
					direction = DIRECTION_LEFT;
				}
			} else {
				if (mySprite.getX() > x0) {
					mySprite.setPosition(mySprite.getX() - addX, mySprite
							.getY());
				} else {
					direction = DIRECTION_RIGHT;
				}
			}

			// The counter grows by 1 or 2 per frame, so it may jump over 25 and wait another lap,
			// which randomizes the fire interval. Example: 23 + 2 = 25 fires, while 24 + 2 = 26
			// skips.
			countWait = (countWait + 1 + rd.nextInt(2)) % countWaitMax;
			if (countWait == countWaitMax / 2) {
				// A slot still in flight is simply reused and teleported to the eye.
				int index = getIndex();
				bulletSprite[index].setVisible(true);
				bulletSprite[index].setPosition(mySprite);
			}
			testCollideBullet();
		} else {
			// The eye is hidden once health is gone; the explosion hides itself on reaching tile
			// 6.
			if (expSprite.isVisible() == true) {
				if (expSprite.getCurrentTileIndex() == 6) {
					expSprite.setVisible(false);
				}
			}
		}
		// Bullets keep moving and hitting even after the eye is destroyed.
		updateBullet();
	}

	// update bullet
	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (bulletSprite[i].isVisible() == true) {
				// The bullet's x moves 2 px toward the character's center x each frame while y
				// falls 3 px, giving a homing descent.
				if (bulletSprite[i].getX() + bulletSprite[i].getWidth() / 2 < myGameScreen.mainCharacter
						.getCenterX()) {
					bulletSprite[i].setPosition(
							bulletSprite[i].getX() + addX * 1, bulletSprite[i]
									.getY()
									+ addY * 1);
				} else {
					bulletSprite[i].setPosition(
							bulletSprite[i].getX() - addX * 1, bulletSprite[i]
									.getY()
									+ addY * 1);
				}
				bulletSprite[i].setRotation(bulletSprite[i].getRotation() + 30);

				// check if it collides with the main character
				if (Math.abs(bulletSprite[i].getX()
						+ bulletSprite[i].getWidth() / 2
						- myGameScreen.mainCharacter.getCenterX()) < 2
						* bulletSprite[i].getWidth() / 5
						+ myGameScreen.mainCharacter.getRadiusX()
						&& Math
								.abs(bulletSprite[i].getY()
										+ bulletSprite[i].getHeight() / 2
										- myGameScreen.mainCharacter
												.getCenterY()) < 2 * bulletSprite[i]
										.getHeight()
										/ 5
										+ myGameScreen.mainCharacter
												.getRadiusY()) {
					// The hit test compares centers, using 2/5 of the bullet's size rather than
					// half, so a hit must overlap more than the sprite edges touching.
					bulletSprite[i].setVisible(false);
					bulletExpSprite[i].setVisible(true);
					bulletExpSprite[i].setPosition(bulletSprite[i]);
					// Resetting to tile 0 stops the tile-6 check from hiding a reused explosion at
					// once.
					bulletExpSprite[i].setCurrentTileIndex(0);
					bulletExpSprite[i].animate(ANIMATE_EXP, 0, 6, true);
					myGameScreen.soundExplode.play();
					myGameScreen.mainCharacter.getCollision();
				}

				// visible false
				if (bulletSprite[i].getY() > myGameScreen.getCamera()
						.getYMax()) {
					// The bullet is discarded once its top passes the camera's bottom edge.
					bulletSprite[i].setVisible(false);
				}
			} else {
				if (bulletExpSprite[i].isVisible() == true) {
					if (bulletExpSprite[i].getCurrentTileIndex() == 6) {
						bulletExpSprite[i].setVisible(false);
					}
				}
			}
		}
	}


	// get index
	private int getIndex() {
		// Wraps 9 back to 0, so the pool is reused round robin.
		lastIndex = (lastIndex + 1) % nBullet;
		return lastIndex;
	}

	// if collide obj
	private void testCollideBullet() {
		for (int i = 0; i < nBullet; i++) {
			// testBulletSprite returns true when the shot hit the eye or a boss bullet, so each
			// player shot is consumed by one hit.
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}
		testBulletF();

		// if die
		if (health <= 0) {
			// This runs only while the eye is visible, and hiding it stops later calls, so the
			// death sequence fires once.
			mySprite.setVisible(false);
			expSprite.setVisible(true);
			expSprite.setPosition(mySprite);
			expSprite.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();

			// boss defeated: destroy the map
			myGameScreen.destroyMap();

			// erase the 2 guns
			gun[0].destroy();
			gun[1].destroy();
		}
	}

	/**
	 * Handles the F bullets, whose hit point sits 24 px from the sprite center at angle
	 * tileIndex*alpha degrees, with alpha +45 when flipped and -45 otherwise. Example: tile 2
	 * unflipped gives -90°, so pY drops by 24 and pX is unchanged. The hit point hurts the eye by
	 * one, or else destroys every visible boss bullet within 8 px plus half its size.
	 */
	private void testBulletF() {
		for (int i = 0; i < nBullet; i++) {
			if (mySprite.isVisible() == true) {
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible() == true) {
					int alpha;
					if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.isFlippedHorizontal() == true) {
						alpha = 45;
					} else {
						alpha = -45;
					}

					float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getX()
							+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.getWidth() / 2;
					pX += 24 * Math
							.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.getCurrentTileIndex()
									* alpha * Math.PI / 180);

					float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getY()
							+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.getHeight() / 2;
					pY += 24 * Math
							.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.getCurrentTileIndex()
									* alpha * Math.PI / 180);

					// The bounds are inclusive: 8 px of slack plus the eye's half extents.
					if (Math.abs(getCenterX() - pX) <= 8 + getRadiusX()
							&& Math.abs(getCenterY() - pY) <= 8 + getRadiusY()) {
						health--;
						myGameScreen.mainCharacter.explodeBullet(pX, pY);
						myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.setVisible(false);
					} else {
						// Reached only when the eye was missed; one F shot can destroy several
						// boss bullets in this loop.
						for (int it = 0; it < nBullet; it++) {
							/*
							 * If collide together ->> disappear both
							 */
							if (bulletSprite[it].isVisible() == true
									&& Math
											.abs(pX
													- bulletSprite[it].getX()
													- bulletSprite[it]
															.getWidth() / 2) < bulletSprite[it]
											.getWidth() / 2 + 8
									&& Math
											.abs(pY
													- bulletSprite[it].getY()
													- bulletSprite[it]
															.getHeight() / 2) < bulletSprite[it]
											.getHeight() / 2 + 8) {
								bulletSprite[it].setVisible(false);
								bulletExpSprite[it].setVisible(true);
								bulletExpSprite[it]
										.setPosition(bulletSprite[it]);
								bulletExpSprite[it].setCurrentTileIndex(0);
								bulletExpSprite[it].animate(ANIMATE_EXP, 0, 6,
										true);
								myGameScreen.soundExplode.play();
								myGameScreen.mainCharacter
										.explodeBullet(pX, pY);
								myGameScreen.mainCharacter.bullet_F_Sprite[i]
										.setVisible(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true and applies the effect when a visible player shot overlaps the eye (one health
	 * lost) or the first overlapping boss bullet (which explodes); returns false while the eye is
	 * hidden.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if (pSprite.isVisible() == true && mySprite.isVisible() == true) {
			// Axis-aligned box overlap: center distance below the sum of the half extents on both
			// axes.
			if (Math
					.abs(pSprite.getX() + pSprite.getWidth() / 2
							- getCenterX()) < getRadiusX()
					+ pSprite.getWidth() / 2
					&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2
							- getCenterY()) < getRadiusY()
							+ pSprite.getHeight() / 2) {
				/*
				 * the eye was hit by a bullet of the main character
				 */
				health--;
				myGameScreen.mainCharacter.explodeBullet(pSprite.getX()
						+ pSprite.getWidth() / 2, pSprite.getY()
						+ pSprite.getHeight() / 2);
				return true;
			}
			// Boss bullets are checked only after an eye miss, so one shot never both damages the
			// eye and cancels a bullet.
			for (int i = 0; i < nBullet; i++) {
				if (bulletSprite[i].isVisible() == true
						&& Math
								.abs((pSprite.getX() + pSprite.getWidth() / 2)
										- bulletSprite[i].getX()
										- bulletSprite[i].getWidth() / 2) < bulletSprite[i]
								.getWidth()
								/ 2 + pSprite.getWidth() / 2
						&& Math
								.abs((pSprite.getY() + pSprite.getHeight() / 2)
										- bulletSprite[i].getY()
										- bulletSprite[i].getHeight() / 2) < bulletSprite[i]
								.getHeight()
								/ 2 + pSprite.getHeight() / 2) {
					/*
					 * Visible = false to bullet right here
					 */
					bulletSprite[i].setVisible(false);
					bulletExpSprite[i].setVisible(true);
					bulletExpSprite[i].setPosition(bulletSprite[i]);
					bulletExpSprite[i].setCurrentTileIndex(0);
					bulletExpSprite[i].animate(ANIMATE_EXP, 0, 6, true);
					myGameScreen.soundExplode.play();
					myGameScreen.mainCharacter.explodeBullet(pSprite.getX()
							+ pSprite.getWidth() / 2, pSprite.getY()
							+ pSprite.getHeight() / 2);
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * The eye's half width and height plus its center give the box used in every hit test against
	 * it.
	 */
	private float getRadiusX() {
		return mySprite.getWidth() / 2;
	}

	private float getRadiusY() {
		return mySprite.getHeight() / 2;
	}

	private float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}

	private float getCenterY() {
		return mySprite.getY() + mySprite.getHeight() / 2;
	}

	// unload
	public void unload() {
		// After this the pools are null, so update and create must not run again.
		pearl = null;
		gun = null;
		
		if(myAtlas != null){
			myAtlas.unload();
		}
		if(bulletAtlas != null){
			bulletAtlas.unload();
		}
		
		mySprite = null;
		expSprite = null;
		bulletSprite = null;
		bulletExpSprite = null;
		rd = null;
	}
}
