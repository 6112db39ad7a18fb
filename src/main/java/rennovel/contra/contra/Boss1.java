/*
 * Drives a stationary boss made of layered sprites: two guns and a flashing core, each with its
 * own health counter, plus a static physics box. The constructor loads textures, create and
 * create2 build the upper and lower halves, and update must then run once per frame. Each frame
 * fires pooled physics bullets, tests the player's shots against the three targets and plays
 * explosions. When the core's health reaches zero, both guns die and the boss dies; once eight
 * final explosions finish, isEnd becomes true and the body is switched off. unload releases
 * textures and nulls fields.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import java.util.Random;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Boss1 {
	private BitmapTextureAtlas frameAtlas, armorTopAtlas, armorDownAtlas,
			gunAtlas, flashAtlas, bulletAtlas;
	private TiledTextureRegion frameRegion, armorTopRegion, armorDownRegion,
			gunRegion, flashRegion, bulletRegion;
	private AnimatedSprite frameTopSprite, frameDownSprite, armorTopSprite,
			armorDownSprite, gunLeftSprite, gunRightSprite, flashSprite,
			expGun1Sprite, expGun2Sprite, expFlashSprite;
	/**
	 * Hits each target can take. testBulletSprite and testBulletF remove one per hit, and a gun or
	 * the boss dies once its value is at or below zero. Both guns are forced to -1 when the core
	 * dies.
	 */
	private int healthGun1 = 10, healthGun2 = 10, healthFlash = 15;
	/**
	 * expSprite holds the eight final explosions laid out in create2. bulletSprite, bulletBody and
	 * expBullet are parallel pools indexed by the same slot, each sized nBullet.
	 */
	private AnimatedSprite[] expSprite = new AnimatedSprite[8],
			bulletSprite = new AnimatedSprite[10],
			expBullet = new AnimatedSprite[10];
	private Body myBody;
	private GameScreen2D myGameScreen;
	private Body[] bulletBody = new Body[10];
	/**
	 * isBossDie switches update into its death sequence; the gun flags make each gun's explosion
	 * start only once.
	 */
	private boolean isBossDie, isGun1Die, isGun2Die;
	/**
	 * Firing counters kept in 0..countWaitMax-1. Starting them at 0 and 5 keeps the two guns out
	 * of step.
	 */
	private int timeGun1 = 0;
	private Random rd = new Random();
	private int timeGun2 = 5;
	public boolean isEnd;
	/**
	 * Last slot handed out by checkBullet, so the first shot uses slot 1.
	 */
	private int lastIndex = 0;
	/**
	 * Per-bullet filter data read from each bullet fixture in create2.
	 */
	Filter[] filter = new Filter[10];
	/**
	 * Base bullet speeds: 7 * 0.4 = 2.8 horizontally and 5.5 * 0.4 = 2.2 vertically, before the
	 * random extras are subtracted.
	 */
	private static final float AddVx = 7 * 0.4f;
	private static final float AddVy = 5.5f * 0.4f;
	/**
	 * Seven frame durations for explosion tiles 0..6. The last tile is held for 6000 ms, so update
	 * can see tile 6 and hide the looping sprite before it restarts.
	 */
	private static final long[] ANIMATED_EXPLODE = { 60, 60, 60, 60, 60, 60, 6000 };
	private static final long[] ANIMATED_FLASH = { 100, 100 };
	private static final int nBullet = 10;
	/**
	 * Modulus of the gun timers; a gun fires only when its counter lands exactly on 0.
	 */
	private static final int countWaitMax = 10;

	public Boss1(GameScreen2D pGameScreen) {
		myGameScreen = pGameScreen;
		// Regions must exist before create or create2 build sprites from them.
		onLoadResource();

	}

	/**
	 * Builds the lower half: frame, armor, looping flash core, hidden explosion sprites and the
	 * ten-slot bullet pool. Bullet bodies are dynamic circles of radius 10. Their connectors copy
	 * body position and rotation onto the sprites each physics step. The bodies start inactive and
	 * asleep, so they neither move nor collide until a gun fires them.
	 */
	public void create2(float pX, float pY) {

		frameDownSprite = new AnimatedSprite(pX + 110, pY + 210, frameRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(frameDownSprite);
		armorDownSprite = new AnimatedSprite(pX + 3, pY + 209, armorDownRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(armorDownSprite);
		flashSprite = new AnimatedSprite(pX + 19, pY + 243, flashRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(flashSprite);
		// Loops tiles 0 and 1 at 100 ms each.
		flashSprite.animate(ANIMATED_FLASH, 0, 1, true);

		// Placed 6 px left of the flash core and shown only when the core dies.
		expFlashSprite = new AnimatedSprite(pX + 19 - 6, pY + 243,
				myGameScreen.explodeRegion, myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expFlashSprite);
		expFlashSprite.setVisible(false);
		// Each gun explosion sits 28 px up and left of that gun's hit-test center, which is the
		// gun origin plus (12, 6).
		expGun1Sprite = new AnimatedSprite(pX + 9 + 12 - 28, pY + 180 + 6
				- 28, myGameScreen.explodeRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expGun1Sprite);
		expGun1Sprite.setVisible(false);
		expGun2Sprite = new AnimatedSprite(pX + 51 + 12 - 28, pY + 180 + 6
				- 28, myGameScreen.explodeRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expGun2Sprite);
		expGun2Sprite.setVisible(false);
		// Eight explosions in a 4x2 grid at 64 px steps, starting 256 px below pY. For example, i
		// = 5 lands at (pX + 64, pY + 320).
		for (int i = 0; i < 8; i++) {
			expSprite[i] = new AnimatedSprite(pX + 64 * (i % 4), pY + 256 + 64
					* (i / 4), myGameScreen.explodeRegion, myGameScreen
					.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(expSprite[i]);
			expSprite[i].setVisible(false);
		}
		for (int i = 0; i < nBullet; i++) {
			expBullet[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(expBullet[i]);
			expBullet[i].setVisible(false);
			bulletSprite[i] = new AnimatedSprite(100, 100, bulletRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
			bulletSprite[i].setVisible(false);
			// The bullet texture is a 30x30 tile but is drawn at 24x24, so SIZE_BULLET_R / 2 = 12
			// is the offset from the sprite's corner to its center.
			bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
			bulletBody[i] = PhysicsFactory.createCircleBody(
					myGameScreen.getPhysicsWorld(), 0, 0, 10,
					BodyDef.BodyType.DynamicBody, myGameScreen.BOX_FIXTURE_DEF);
			myGameScreen.getPhysicsWorld().registerPhysicsConnector(
					new PhysicsConnector(bulletSprite[i], bulletBody[i], true,
							true) {

						@Override
						public void onUpdate(float pSecondsElapsed) {
							super.onUpdate(pSecondsElapsed);
						}
					});
		}

		boolean test = false;
		// With test false, every bullet fixture takes GameScreen2D.MASKBITS_CIRCLE as its mask
		// bits, which restricts the fixture categories it can touch.
		for (int i = 0; i < nBullet; i++) {
			filter[i] = bulletBody[i].getFixtureList().get(0)
					.getFilterData();
			filter[i].maskBits = test ? (short) 7
					: GameScreen2D.MASKBITS_CIRCLE;
			bulletBody[i].getFixtureList().get(0)
					.setFilterData(filter[i]);
			// Inactive bodies stay out of the simulation until a gun reactivates their slot.
			bulletBody[i].setActive(false);
			bulletBody[i].setAwake(false);
		}
	}

	/**
	 * Builds the upper half and the boss's static collision box, 224x384 px, starting 13 px left
	 * of pX. Children are drawn in attach order, so armorTopSprite covers the left gun and sits
	 * under the right one.
	 */
	public void create(float pX, float pY) {
		Rectangle rect = new Rectangle(pX - 13, pY, 224, 384, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(),
				rect, BodyDef.BodyType.StaticBody, myGameScreen.BOX_FIXTURE_DEF2);
		frameTopSprite = new AnimatedSprite(pX + 110, pY + 36, frameRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(frameTopSprite);
		gunLeftSprite = new AnimatedSprite(pX + 9, pY + 180, gunRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(gunLeftSprite);
		armorTopSprite = new AnimatedSprite(pX + 1, pY + 18, armorTopRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(armorTopSprite);
		gunRightSprite = new AnimatedSprite(pX + 51, pY + 180, gunRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(gunRightSprite);

	}

	/**
	 * Per-frame step. While the boss is alive, the guns fire and the player's shots are tested.
	 * After death, it hides the gun explosions, then the core explosion, then runs eight final
	 * blasts, setting isEnd when they all reach their last tile. Enemy bullets already in flight
	 * are updated in both states.
	 */
	public void update() {
		if (isBossDie) {
			if (expGun1Sprite.isVisible()) {
				if (expGun1Sprite.getCurrentTileIndex() == 6) {
					expGun1Sprite.setVisible(false);
				}
			}
			if (expGun2Sprite.isVisible()) {
				if (expGun2Sprite.getCurrentTileIndex() == 6) {
					expGun2Sprite.setVisible(false);
				}
			}
			// When the core explosion reaches tile 6, the lower frame and armor switch to their
			// second tile and the eight final explosions begin. The sound plays once per
			// explosion, eight times in all.
			if (expFlashSprite.isVisible()) {
				if (expFlashSprite.getCurrentTileIndex() == 6) {
					expFlashSprite.setVisible(false);
					armorDownSprite.setCurrentTileIndex(1);
					frameDownSprite.setCurrentTileIndex(1);

					for (int i = 0; i < 8; i++) {
						expSprite[i].setVisible(true);
						expSprite[i].setCurrentTileIndex(0);
						expSprite[i].animate(ANIMATED_EXPLODE, 0, 6, true);
						myGameScreen.soundExplode.play();
					}
				}
			} else {
				// Runs only after the core explosion is hidden. Sprites already hidden keep tile
				// 6, so check stays true for them, and isEnd flips on the frame the last one
				// reaches it.
				if (!isEnd) {
					boolean check = true;
					for (int i = 0; i < 8; i++) {
						if (expSprite[i].getCurrentTileIndex() == 6) {
							expSprite[i].setVisible(false);
						} else
							check = false;
					}
					if (check) {
						isEnd = true;
						myBody.setActive(false);
						myBody.setAwake(false);

					}
				}
			}
		} else {
			// A dead gun stops firing, but its explosion still needs hiding when it reaches tile
			// 6.
			if (!isGun1Die)
				updateGun1();
			else {
				if (expGun1Sprite.getCurrentTileIndex() == 6) {
					expGun1Sprite.setVisible(false);
				}
			}
			if (!isGun2Die)
				updateGun2();
			else {
				if (expGun2Sprite.getCurrentTileIndex() == 6) {
					expGun2Sprite.setVisible(false);
				}
			}
			updateFlash();

			// Applies hits and deaths after the guns have fired, so a gun killed here stops firing
			// from the next frame.
			testCollideBullet();
		}

		updateBullet();

	}

	/**
	 * Advances the counter by 1 or 2 and fires only on an exact 0, so the gap varies and a wrap
	 * can skip 0. From 8, +2 gives 0 and the gun fires; from 9, +2 gives 1 and it waits another
	 * lap. Firing also needs the player's center to be within 384 px horizontally of the gun.
	 */
	private void updateGun1() {
		timeGun1 = (timeGun1 + 1 + rd.nextInt(2)) % countWaitMax;
		if (timeGun1 == 0)
			if (Math
					.abs((myGameScreen.mainCharacter.getCenterX() - gunLeftSprite
							.getX())) <= 384) {
				// checkBullet always returns a slot in 0..9, reusing one still in flight if
				// needed.
				int index = checkBullet();
				if (index >= 0) {
					bulletSprite[index].setVisible(true);
					// Centers the 24 px sprite on the gun's top-left corner.
					bulletSprite[index].setPosition(gunLeftSprite.getX()
							- (SIZE_BULLET_R / 2),
							gunLeftSprite.getY() - (SIZE_BULLET_R / 2));
					// The body is deactivated while it is moved, then woken and reactivated. The
					// transform converts the sprite center from pixels to meters.
					bulletBody[index].setActive(false);
					bulletBody[index].setAwake(false);
					bulletBody[index].setTransform(
							(bulletSprite[index].getX() + (SIZE_BULLET_R / 2))
									/ PIXEL_TO_METER_RATIO_DEFAULT,
							(bulletSprite[index].getY() + (SIZE_BULLET_R / 2))
									/ PIXEL_TO_METER_RATIO_DEFAULT,
							0);
					bulletBody[index].setAwake(true);
					bulletBody[index].setActive(true);
					// Velocity x is -2.8 minus 0 to 5.9, so -2.8 to -8.7; y is -2.2 minus 0 to
					// 0.4, in meters per second.
					bulletBody[index].setLinearVelocity(
							(-AddVx - (0.1f * rd.nextInt(60))),
							-AddVy - (0.1f * rd.nextInt(5)));

				}
			}
	}

	/**
	 * Works like updateGun1 for the right gun, using its own counter, which starts offset at 5.
	 */
	private void updateGun2() {
		timeGun2 = (timeGun2 + 1 + rd.nextInt(2)) % countWaitMax;
		if (timeGun2 == 0)
			if (Math
					.abs((myGameScreen.mainCharacter.getCenterX() - gunRightSprite
							.getX())) <= 384) {
				int i = checkBullet();
				if (i >= 0) {
					bulletSprite[i].setVisible(true);
					bulletSprite[i].setPosition(gunRightSprite.getX()
							- (SIZE_BULLET_R / 2),
							gunRightSprite.getY() - (SIZE_BULLET_R / 2));
					bulletBody[i].setActive(false);
					bulletBody[i].setAwake(false);
					bulletBody[i].setTransform(
							(bulletSprite[i].getX() + (SIZE_BULLET_R / 2))
									/ PIXEL_TO_METER_RATIO_DEFAULT,
							(bulletSprite[i].getY() + (SIZE_BULLET_R / 2))
									/ PIXEL_TO_METER_RATIO_DEFAULT,
							0);
					bulletBody[i].setAwake(true);
					bulletBody[i].setActive(true);
					bulletBody[i].setLinearVelocity(
							(-AddVx - (0.1f * rd.nextInt(60))),
							-AddVy - (0.1f * rd.nextInt(5)));

				}
			}
	}

	/**
	 * For each visible enemy bullet: if its center overlaps the player's box, getCollision is
	 * called and an explosion starts at the bullet's position. If the bullet leaves the camera
	 * bounds, judged by the sprite's top-left corner, it is hidden and its body disabled.
	 * Explosions are hidden once they reach tile 6.
	 */
	private void updateBullet() {

		for (int i = 0; i < nBullet; i++) {
			if (bulletSprite[i].isVisible()) {
				// Box test using half sizes plus 12 px. For example, with a player radiusX of 20,
				// a bullet hits when its center is within 32 px horizontally of the player's
				// center.
				if (Math.abs(bulletSprite[i].getX() + (SIZE_BULLET_R / 2)
						- myGameScreen.mainCharacter.getCenterX()) < (myGameScreen.mainCharacter
						.getRadiusX() + (SIZE_BULLET_R / 2))
						&& Math.abs(bulletSprite[i].getY()
								+ (SIZE_BULLET_R / 2)
								- myGameScreen.mainCharacter.getCenterY()) < (myGameScreen.mainCharacter
								.getRadiusY() + (SIZE_BULLET_R / 2))) {
					myGameScreen.mainCharacter.getCollision();
					expBullet[i].setVisible(true);
					expBullet[i].setPosition(bulletSprite[i]);
					expBullet[i].setCurrentTileIndex(0);
					expBullet[i].animate(ANIMATED_EXPLODE, 0, 6, true);

				}
				if (bulletSprite[i].getX() < myGameScreen.getCamera()
						.getXMin()
						|| bulletSprite[i].getX() > myGameScreen.getCamera()
								.getXMax()
						|| bulletSprite[i].getY() < myGameScreen.getCamera()
								.getYMin()
						|| bulletSprite[i].getY() > myGameScreen.getCamera()
								.getYMax()) {
					bulletSprite[i].setVisible(false);
					bulletBody[i].setActive(false);
					bulletBody[i].setAwake(false);
				}
			}

			if (expBullet[i].isVisible()
					&& expBullet[i].getCurrentTileIndex() == 6)
				expBullet[i].setVisible(false);
		}
	}

	private void updateFlash() {

	}

	/**
	 * Loads six atlases, each sized to hold its image split into the given columns. Two-column
	 * regions give tiles half the atlas width; for example, the 52x12 gun atlas yields two 26x12
	 * tiles.
	 */
	private void onLoadResource() {
		String urlTexture = "boss/";
		// The base path is a static setting of the factory, so later asset loads also resolve
		// under boss/ until it is set again.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(urlTexture);

		bulletAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 30, 30, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss1-bullet.png", 0, 0, 1, 1);
		bulletAtlas.load();

		frameAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 228, 174, TextureOptions.BILINEAR);
		frameRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(frameAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss1-frame.png", 0, 0, 2, 1);
		frameAtlas.load();
		armorTopAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 110, 192, TextureOptions.BILINEAR);
		armorTopRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(armorTopAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss1-armorTop.png", 0, 0, 1, 1);
		armorTopAtlas.load();
		armorDownAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 216, 176, TextureOptions.BILINEAR);
		armorDownRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(armorDownAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss1-armorDown.png", 0, 0, 2, 1);
		armorDownAtlas.load();
		gunAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 52, 12, TextureOptions.BILINEAR);
		gunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				gunAtlas, myGameScreen.mainGame.getAssets(),
				"boss1-gun.png", 0, 0, 2, 1);
		gunAtlas.load();
		flashAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 88, 58, TextureOptions.BILINEAR);
		flashRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(flashAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss1-flash.png", 0, 0, 2, 1);
		flashAtlas.load();

	}

	/**
	 * Tests each slot of the player's six sprite bullet kinds against the guns and core, hiding
	 * each one that hits, then tests the F bullets. On core death, both gun healths are set to -1,
	 * so the gun blocks below start their explosions in the same call unless a gun is already
	 * dead. update calls this only while the boss is alive, so the death block runs once.
	 */
	private void testCollideBullet() {

		for (int i = 0; i < MainCharacter2D.nBullet; i++) {

			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i]
						.setVisible(false);

			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i]
						.setVisible(false);

			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i]
						.setVisible(false);

			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i]
						.setVisible(false);

			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i]
						.setVisible(false);

			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
		}

		testBulletF();
		if (healthFlash <= 0) {
			isBossDie = true;
			flashSprite.setVisible(false);
			expFlashSprite.setVisible(true);
			expFlashSprite.setCurrentTileIndex(0);
			expFlashSprite.animate(ANIMATED_EXPLODE, 0, 6, true);
			myGameScreen.soundExplode.play();
			healthGun1 = -1;
			healthGun2 = -1;
		}

		if (healthGun1 <= 0) {
			if (!isGun1Die) {

				gunLeftSprite.setVisible(false);
				expGun1Sprite.setVisible(true);
				expGun1Sprite.setCurrentTileIndex(0);
				expGun1Sprite.animate(ANIMATED_EXPLODE, 0, 6, true);
				myGameScreen.soundExplode.play();
				isGun1Die = true;
			}
		}
		if (healthGun2 <= 0) {
			if (!isGun2Die) {

				isGun2Die = true;
				gunRightSprite.setVisible(false);
				expGun2Sprite.setVisible(true);
				expGun2Sprite.setCurrentTileIndex(0);
				expGun2Sprite.animate(ANIMATED_EXPLODE, 0, 6, true);
				myGameScreen.soundExplode.play();
			}
		}

	}

	/**
	 * An F bullet is tested at a point 24 px from its center, at an angle of tile index times 45
	 * degrees, negated when the sprite is not flipped. For example, tile 2 unflipped gives -90
	 * degrees, cos 0 and sin -1, so py drops by 24.
	 */
	private void testBulletF() {
		for (int i = 0; i < MainCharacter2D.nBullet; i++) {

			if (!isBossDie) {
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
					int alpha;

					if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.isFlippedHorizontal()) {
						alpha = 45;
					} else
						alpha = -45;

					float px = myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getX()
							+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.getWidth() / 2;
					px += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getCurrentTileIndex()
							* alpha * Math.PI / 180)
							* 24;
					float py = myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getY()
							+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.getHeight() / 2;
					py += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getCurrentTileIndex()
							* alpha * Math.PI / 180)
							* 24;

					// Targets are tried in the order gun1, gun2, core, with one hit per bullet per
					// frame. Tolerances add 8 px, or 10 vertically for the guns, so a gun accepts
					// points within 20 by 16 px of its center.
					if (!isGun1Die
							&& Math.abs(gunLeftSprite.getX()
									+ getRadiusGunX() - px) <= getRadiusGunX() + 8
							&& Math.abs(gunLeftSprite.getY()
									+ getRadiusGunY() - py) <= getRadiusGunY() + 10) {
						healthGun1--;
						myGameScreen.mainCharacter.explodeBullet(px, py);
						myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.setVisible(false);
					} else if (!isGun2Die
							&& Math.abs(gunRightSprite.getX()
									+ getRadiusGunX() - px) <= getRadiusGunX() + 8
							&& Math.abs(gunRightSprite.getY()
									+ getRadiusGunY() - py) <= getRadiusGunY() + 10) {
						healthGun2--;
						myGameScreen.mainCharacter.explodeBullet(px, py);
						myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.setVisible(false);
					} else if (Math.abs(flashSprite.getX()
							+ getRadiusFlashX() - px) <= getRadiusFlashX() + 8
							&& Math.abs(flashSprite.getY()
									+ getRadiusFlashY() - py) <= getRadiusFlashY() + 8) {
						healthFlash--;
						myGameScreen.mainCharacter.explodeBullet(px, py);
						myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.setVisible(false);
					}

				}
			}
		}
	}

	/**
	 * Box overlap between the bullet's center and each target's center, strictly below the summed
	 * half sizes, tried in the order gun1, gun2, core. A hit removes one health point, explodes at
	 * the bullet's center and returns true so the caller hides the bullet. Invisible bullets and a
	 * dead boss return false.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if (pSprite.isVisible()) {
			if (!isBossDie) {
				if (!isGun1Die
						&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2
								- gunLeftSprite.getX() - getRadiusGunX()) < getRadiusGunX()
								+ pSprite.getWidth() / 2
						&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2
								- gunLeftSprite.getY() - getRadiusGunY()) < getRadiusGunY()
								+ pSprite.getHeight() / 2) {

					healthGun1--;
					myGameScreen.mainCharacter.explodeBullet(
							pSprite.getX() + pSprite.getWidth() / 2,
							pSprite.getY() + pSprite.getHeight() / 2);
					return true;

				} else if (!isGun2Die
						&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2
								- gunRightSprite.getX() - getRadiusGunX()) < getRadiusGunX()
								+ pSprite.getWidth() / 2
						&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2
								- gunRightSprite.getY() - getRadiusGunY()) < getRadiusGunY()
								+ pSprite.getHeight() / 2) {

					healthGun2--;
					myGameScreen.mainCharacter.explodeBullet(
							pSprite.getX() + pSprite.getWidth() / 2,
							pSprite.getY() + pSprite.getHeight() / 2);
					return true;

				} else if (Math.abs(pSprite.getX() + pSprite.getWidth() / 2
						- flashSprite.getX() - getRadiusFlashX()) < getRadiusFlashX()
						+ pSprite.getWidth() / 2
						&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2
								- flashSprite.getY() - getRadiusFlashY()) < getRadiusFlashY()
								+ pSprite.getHeight() / 2) {
					healthFlash--;
					myGameScreen.mainCharacter.explodeBullet(
							pSprite.getX() + pSprite.getWidth() / 2,
							pSprite.getY() + pSprite.getHeight() / 2);
					return true;

				}
			}
		}
		return false;
	}

	/**
	 * Hit-test half sizes measured from each target's top-left: the 26x12 gun tile is treated as
	 * 24x12, while the core's 22 and 29 are half its 44x58 tile.
	 */
	private int getRadiusGunX() {
		return 12;
	}

	private int getRadiusGunY() {
		return 6;
	}

	private int getRadiusFlashX() {
		return 22;
	}

	private int getRadiusFlashY() {
		return 29;
	}

	private static final float ADD_XY_BULLET = 3.4666667f;
	private static final int SIZE_BULLET_R = 24;

	// Bullet slots are reused in round-robin order.
	private int checkBullet() {
		// Advanced before returning, so the same slot never comes back twice in a row.
		lastIndex = (lastIndex + 1) % nBullet;
		return lastIndex;

	}

	/**
	 * Unloads only the atlases that were created, then drops references; update must not run
	 * afterwards, because it dereferences these fields.
	 */
	public void unload() {
		if (frameAtlas != null)
			frameAtlas.unload();
		if (armorTopAtlas != null)
			armorTopAtlas.unload();
		if (armorDownAtlas != null)
			armorDownAtlas.unload();
		if (gunAtlas != null)
			gunAtlas.unload();
		if (flashAtlas != null)
			flashAtlas.unload();
		if (bulletAtlas != null)
			bulletAtlas.unload();
		myBody = null;
		expGun1Sprite = null;
		expGun2Sprite = null;

		expFlashSprite = null;
		expSprite = null;
		bulletSprite = null;
		rd = null;

	}
}
