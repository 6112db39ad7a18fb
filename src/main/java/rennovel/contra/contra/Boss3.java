/*
 * Runs a two-sided hanging boss. The constructor loads its textures. create places the mirrored
 * body, head, mouth, eye and door sprites, and create2 builds two five-segment swinging ropes plus
 * pools of explosion and bullet sprites. Both must run before update, which advances everything
 * one step per call once the camera reaches the boss. The angle arrays drive both ropes. Bullet
 * slots 0–6 are moved by hand and fired from the rope ends, while slots 7–9 follow Box2D bodies
 * and are fired from the mouth. Player hits lower health, healthLeftRope and healthRightRope, and
 * each part at zero is swapped for explosions.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.Arrays;
import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Boss3 {

	/**
	 * Each rope's fire counter wraps at 180 and fires on reaching 90. It advances by 1 or 2 per
	 * update, so it can step over 90 on a pass, which makes rope shots irregular.
	 */
	private static final int countFireMax = 180;
	private static final int countRopeMax = 40;
	/**
	 * The eyes show only when countEye equals 1, so they flash for one update out of every 10.
	 */
	private static final int countEyeMax = 10;
	private static final int countAngleMax = 2;
	/**
	 * The mouth cycle lasts 100 updates: it opens and launches bullets at count 1 and closes at
	 * count 25.
	 */
	private static final int countMouthMax = 100;

	/**
	 * Rope bullets move 1 px sideways toward the player and fall 1.5 px on every update.
	 */
	private static final float addX = 1.0f;
	private static final float addY = 1.5f;
	/**
	 * Degrees per update that the first rope segment turns when a random swing direction is
	 * picked.
	 */
	private static final int ADD_ANGLE = 6;
	/**
	 * Frame times in milliseconds for explosion tiles 0–6. The update loops hide an explosion as
	 * soon as its tile reaches 6, so the long last entry keeps it from looping back before that
	 * check runs.
	 */
	private static final long[] ANIMATE_EXP = { 75, 75, 75, 75, 75, 75, 7500 };

	private GameScreen2D myGameScreen;

	// Animated Linh kien
	private AnimatedSprite bodyLeftSprite, headLeftSprite, headExpLeftSprite, mouthLeftSprite, eyeLeftSprite,
			doorLeftSprite;
	private AnimatedSprite bodyRightSprite, headRightSprite, headExpRightSprite, mouthRightSprite, eyeRightSprite,
			doorRightSprite;
	/**
	 * explodeSprite slots 0–4 belong to the left rope segments, 5–9 to the right rope and 10 to
	 * the head. bulletSprite slots 0–6 are rope bullets and slots 7–9 are mouth bullets.
	 */
	private AnimatedSprite[] ropeLeftSprite = new AnimatedSprite[5], ropeRightSprite = new AnimatedSprite[5],
			explodeSprite = new AnimatedSprite[12], bulletSprite = new AnimatedSprite[10];

	/**
	 * One Box2D body per bullet slot. Only bodies 7–9 are tied to their sprites by a physics
	 * connector.
	 */
	private Body[] bulletBody = new Body[10];

	// bitmapAtlas of Boss 3
	private BitmapTextureAtlas bodyAtlas, headAtlas, headExpAtlas, mouthAtlas, eyeAtlas, ropeAtlas, doorAtlas,
			bulletAtlas;

	// region cua Boss 3
	private TiledTextureRegion bodyRegion, headRegion, headExpRegion, mouthRegion, eyeRegion, ropeRegion, doorRegion,
			bulletRegion;

	/**
	 * Rope pivot points in pixels, set to the centre of each rope's top segment. The other
	 * segments swing around them.
	 */
	private float centerRopeLeftX, centerRopeRightX, centerRopeLeftY, centerRopeRightY;
	private boolean isUseBullet[] = new boolean[10];
	/**
	 * Per-segment angle in degrees for segments 1–4 of both ropes; the shared array makes the
	 * ropes swing as mirror images.
	 */
	private float[] angle = new float[4];
	/**
	 * Per-segment angular speed in degrees per update. Only index 0 is chosen at random, and the
	 * rest follow it.
	 */
	private float[] angleAdd = new float[4];
	/**
	 * Each flag is true while its part is alive and is cleared exactly once in testCollideBullet;
	 * update2 then stops animating that part.
	 */
	private boolean isRopeLeft = true, isRopeRight = true, isHead = true;
	private int countEye = 0, countMouth = 0, countRope = 0, countAngle = 0;
	private Random rd = new Random();

	/**
	 * Round-robin cursor over rope bullet slots 0–6, advanced by getIndex.
	 */
	private int lastIndex = 0;
	private int countFire1 = 0, countFire2 = 0;

	/**
	 * Each player hit lowers the matching value by 1. A rope breaks at 0 or below, and the head
	 * breaks when health reaches 0; destroying the head also zeroes both rope values.
	 */
	public int healthLeftRope = 8;
	public int healthRightRope = 8;
	public int health = 16;

	/**
	 * Every angle starts at 270°, so cos is 0 and sin is −1, and each rope hangs straight down
	 * from its pivot until the first swing is picked.
	 */
	public Boss3(GameScreen2D myGameScreen) {
		Arrays.fill(angle, 270);
		Arrays.fill(angleAdd, 0);
		this.myGameScreen = myGameScreen;
		onloadResource();
	}

	/**
	 * Gives each part its own atlas with a single tile at (0,0). The asset base path set here
	 * stays in force for later asset loads that run through the same static factory.
	 */
	private void onloadResource() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("boss/");

		// body
		bodyAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 224, 320,
				TextureOptions.BILINEAR);

		bodyRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bodyAtlas,
				myGameScreen.mainGame.getAssets(), "boss3-body.png", 0, 0, 1, 1);
		bodyAtlas.load();

		// head
		headAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 96, 128,
				TextureOptions.BILINEAR);

		headRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(headAtlas,
				myGameScreen.mainGame.getAssets(), "boss3-head.png", 0, 0, 1, 1);
		headAtlas.load();

		// headExp
		headExpAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 64, 64,
				TextureOptions.BILINEAR);

		headExpRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(headExpAtlas,
				myGameScreen.mainGame.getAssets(), "boss3-headExp.png", 0, 0, 1, 1);
		headExpAtlas.load();

		// mouth
		mouthAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 32, 96,
				TextureOptions.BILINEAR);

		mouthRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mouthAtlas,
				myGameScreen.mainGame.getAssets(), "boss3-mouth.png", 0, 0, 1, 1);
		mouthAtlas.load();

		// eye
		eyeAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 32, 32, TextureOptions.BILINEAR);

		eyeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(eyeAtlas,
				myGameScreen.mainGame.getAssets(), "boss3-eye.png", 0, 0, 1, 1);
		eyeAtlas.load();

		// rope
		ropeAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 32, 64,
				TextureOptions.BILINEAR);

		// The rope atlas holds two tiles stacked 32×32: tile 0 is a plain segment and tile 1 is
		// the end piece used by segment 4.
		ropeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(ropeAtlas,
				myGameScreen.mainGame.getAssets(), "boss3-rope.png", 0, 0, 1, 2);
		ropeAtlas.load();

		// door
		doorAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 64, 192,
				TextureOptions.BILINEAR);

		doorRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(doorAtlas,
				myGameScreen.mainGame.getAssets(), "boss3-door.png", 0, 0, 1, 1);
		doorAtlas.load();

		// bullet
		bulletAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 36, 36,
				TextureOptions.BILINEAR);

		bulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletAtlas,
				myGameScreen.mainGame.getAssets(), "boss3-bullet.png", 0, 0, 1, 1);
		bulletAtlas.load();
	}

	/**
	 * All offsets are relative to (pX, pY). The right half sits 224 px further right and is
	 * flipped horizontally to mirror the left half. Head explosion, mouth, eye and door sprites
	 * start hidden.
	 */
	public void create(float pX, float pY) {

		// body
		bodyLeftSprite = new AnimatedSprite(pX, pY + 64, bodyRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(bodyLeftSprite);

		bodyRightSprite = new AnimatedSprite(pX + 224, pY + 64, bodyRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(bodyRightSprite);
		bodyRightSprite.setFlippedHorizontal(true);

		// head
		headLeftSprite = new AnimatedSprite(pX + 128, pY, headRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(headLeftSprite);

		headRightSprite = new AnimatedSprite(pX + 224, pY, headRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(headRightSprite);
		headRightSprite.setFlippedHorizontal(true);

		// headExp
		headExpLeftSprite = new AnimatedSprite(pX + 160, pY + 64, headExpRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(headExpLeftSprite);

		headExpRightSprite = new AnimatedSprite(pX + 224, pY + 64, headExpRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(headExpRightSprite);
		headExpRightSprite.setFlippedHorizontal(true);

		headExpLeftSprite.setVisible(false);
		headExpRightSprite.setVisible(false);

		// mouth

		mouthLeftSprite = new AnimatedSprite(pX + 192, pY + 64, mouthRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mouthLeftSprite);
		mouthLeftSprite.setVisible(false);

		mouthRightSprite = new AnimatedSprite(pX + 224, pY + 64, mouthRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mouthRightSprite);
		mouthRightSprite.setFlippedHorizontal(true);
		mouthRightSprite.setVisible(false);

		// eye
		eyeLeftSprite = new AnimatedSprite(pX + 160, pY + 32, eyeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(eyeLeftSprite);
		eyeLeftSprite.setVisible(false);

		eyeRightSprite = new AnimatedSprite(pX + 32 + 224, pY + 32, eyeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(eyeRightSprite);
		eyeRightSprite.setFlippedHorizontal(true);
		eyeRightSprite.setVisible(false);

		// door
		doorLeftSprite = new AnimatedSprite(pX + 160, 192 + pY, doorRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorLeftSprite);
		doorLeftSprite.setVisible(false);

		doorRightSprite = new AnimatedSprite(pX + 224, 192 + pY, doorRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorRightSprite);
		// The right door is not flipped here; it is flipped only when the head is destroyed.
		doorRightSprite.setFlippedHorizontal(false);
		doorRightSprite.setVisible(false);

	}

	/**
	 * Example with pX = pY = 0: the left pivot is (112, 144), the centre of segment 0, whose
	 * top-left is (96, 128). The right pivot is 224 px further right at (336, 144).
	 */
	public void create2(float pX, float pY) {

		centerRopeLeftX = pX + 96 + 16;
		centerRopeLeftY = pY + 128 + 16;

		centerRopeRightX = pX + 224 + 96 + 16;
		centerRopeRightY = pY + 128 + 16;

		// Segments 0–3 are stacked 32 px apart. From the first rope update onward, segments 1–4
		// are repositioned from the angles, and only segment 0 keeps its place.
		for (int i = 0; i < 4; i++) {
			ropeLeftSprite[i] = new AnimatedSprite(pX + 96, pY + 128 + i * 32, ropeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(ropeLeftSprite[i]);

			ropeRightSprite[i] = new AnimatedSprite(pX + 224 + 96, pY + 128 + i * 32, ropeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(ropeRightSprite[i]);
		}

		ropeLeftSprite[4] = new AnimatedSprite(pX + 96, pY + 128 + 128, ropeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(ropeLeftSprite[4]);
		// Segment 4 shows the end-piece tile. It is also the only segment that player shots can
		// hit.
		ropeLeftSprite[4].setCurrentTileIndex(1);

		ropeRightSprite[4] = new AnimatedSprite(pX + 224 + 96, pY + 128 + 128, ropeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(ropeRightSprite[4]);
		ropeRightSprite[4].setCurrentTileIndex(1);

		// Explode
		for (int i = 0; i < 12; i++) {
			explodeSprite[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(explodeSprite[i]);
			explodeSprite[i].setVisible(false);
		}
		// Bullet
		for (int i = 0; i < 10; i++) {

			bulletSprite[i] = new AnimatedSprite(0, 0, bulletRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);

			// Each bullet gets an 8×8 px dynamic box at the origin. It is moved to the mouth
			// before each launch.
			bulletBody[i] = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), 0, 0, 8, 8,
							BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);
			
			// Only slots 7–9 get a connector, which copies body position to the sprite but not
			// rotation. Slots 0–6 keep idle bodies and move without physics.
			if(i>=7){
					// Để 3 viên đạn này theo vật lý
					myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(bulletSprite[i],
									bulletBody[i], true, false) {
								@Override
								public void onUpdate(float pSecondsElapsed) {
									// Any exception from the base position update is caught and
									// discarded.
									try {
										super.onUpdate(pSecondsElapsed);
									} catch (Exception e) {
									}
								}
					});
			}
			// Every body starts asleep and inactive, and every sprite starts hidden. A hidden
			// bullet sprite counts as a free slot.
			bulletBody[i].setActive(false);
			bulletBody[i].setAwake(false);
			bulletSprite[i].setVisible(false);

		}
	}

	public void update() {
		// Boss logic runs only while the camera's top edge is above y = 448. update must not be
		// called after unload, because every sprite reference is null by then.
		if (myGameScreen.getCamera().getYMin() < 448) {
			
			update2();
		}
	}

	/**
	 * The order is: mouth or head-explosion cleanup, swing angles, ropes, bullets, eye blink, then
	 * hits from player shots. Damage therefore changes state at the end of the step, and the next
	 * call sees the result.
	 */
	private void update2() {
		// Cap nhap mouth
		if (isHead) {

			updateMouth();
		} else {
			// The head explosion loops, so it is hidden here as soon as it reaches its last tile.
			if (explodeSprite[10].isVisible() && explodeSprite[10].getCurrentTileIndex() == 6) {
				explodeSprite[10].setVisible(false);
			}
		}
		// Cap nhat thanh treo
		updateAngle();
		if (isRopeLeft) {
			updateRopeLeft();
		} else {
			// Once the left rope is gone, its five explosions are hidden one by one as each
			// reaches tile 6.
			for (int i = 0; i < 5; i++) {
				if (explodeSprite[i].isVisible() && explodeSprite[i].getCurrentTileIndex() == 6) {
					explodeSprite[i].setVisible(false);
				}
			}

		}
		if (isRopeRight) {
			updateRopeRight();
		} else {
			for (int i = 5; i < 10; i++) {
				if (explodeSprite[i].isVisible() && explodeSprite[i].getCurrentTileIndex() == 6) {
					explodeSprite[i].setVisible(false);
				}
			}

		}

		updateBullet();
		if (isHead) {

			// Eye blinking runs only while the head is alive. countEye goes 1, 2, …, 9, 0, so the
			// eyes are visible on one update in ten.
			countEye = (countEye + 1) % countEyeMax;
			if (countEye == 1) {
				eyeLeftSprite.setVisible(true);
				eyeRightSprite.setVisible(true);
			} else {
				eyeLeftSprite.setVisible(false);
				eyeRightSprite.setVisible(false);
			}

		}

		testCollideBullet();
	}

	/**
	 * Only segment 0 picks a direction. Each of segments 1–3 then moves halfway toward the speed
	 * of the segment above it, so a swing ripples down the rope with lag.
	 */
	private void updateAngle() {
		countAngle = (countAngle + 1) % 2;

		// angle[0] starts at 270 and changes only in steps of ±6, and wrapping adds or subtracts
		// 360, so it stays a multiple of 6. While moving it lands on a multiple of 90 every 15
		// updates. There, a roll of 0 keeps the current speed, 1 turns one way and 2 turns the
		// other.
		if (((int) angle[0]) % 90 == 0) {

			int check = rd.nextInt(3);
			if (check == 1) {
				angleAdd[0] = ADD_ANGLE;
			} else if (check == 2) {
				angleAdd[0] = -ADD_ANGLE;
			}

		}
		// The loop runs from index 3 down, so each step reads the previous segment's old value.
		// Example: [6,0,0,0] becomes [6,3,0,0], then [6,4.5,1.5,0].
		for (int i = 3; i > 0; i--) {
			angleAdd[i] = (angleAdd[i] + angleAdd[i - 1]) * 0.5f;
		}

		for (int i = 0; i < 4; i++) {
			angle[i] += angleAdd[i];
			// Keeps each angle between 0 and 360 inclusive.
			if (angle[i] > 360) {
				angle[i] -= 360;
			} else if (angle[i] < 0) {
				angle[i] += 360;
			}
		}

	}

	/**
	 * Returns 1, 2, …, 6, then 0, and repeats. It does not check whether a slot is free, so a rope
	 * bullet still in flight can be taken again and moved to the new firing point.
	 */
	private int getIndex() {
		lastIndex = (lastIndex + 1) % (10 - 3);
		return lastIndex;
	}

	/**
	 * Runs only while segment 0 is visible. Segment i is placed 30·i px from the pivot along
	 * angle[i−1]. At 270°, cos is 0 and sin is −1, so the point is 30·i px straight below the
	 * pivot. Subtracting 16 turns that centre into the top-left of the 32 px tile.
	 */
	private void updateRopeLeft() {
		if (ropeLeftSprite[0].isVisible()) {
			for (int i = 1; i < 5; i++) {
				float pX = (float) (centerRopeLeftX + i * 30 * Math.cos(angle[i - 1] * Math.PI / 180));
				float pY = (float) (centerRopeLeftY - i * 30 * Math.sin(angle[i - 1] * Math.PI / 180));
				ropeLeftSprite[i].setPosition(pX - 16, pY - 16);
			}

			// Adding 1 or 2 per update makes the number of updates between shots vary.
			countFire1 = (countFire1 + 1 + rd.nextInt(2)) % countFireMax;
			if (countFire1 == countFireMax / 2) {
				System.out.println("SINGGGGGGGGGGGGGGGGGGGGGGGGGG");

				int index = getIndex();
				bulletSprite[index].setVisible(true);
				// The shot starts at the top-left of the rope's end segment.
				bulletSprite[index].setPosition(ropeLeftSprite[4]);
			}
		}
	}

	private void updateRopeRight() {
		if (ropeRightSprite[0].isVisible()) {
			for (int i = 1; i < 5; i++) {
				// Subtracting the cos term mirrors the left rope's horizontal swing, while the
				// vertical term is the same, so both ropes share one angle set.
				float pX = (float) (centerRopeRightX - i * 30 * Math.cos(angle[i - 1] * Math.PI / 180));
				float pY = (float) (centerRopeRightY - i * 30 * Math.sin(angle[i - 1] * Math.PI / 180));
				ropeRightSprite[i].setPosition(pX - 16, pY - 16);
			}

			countFire2 = (countFire2 + 1 + rd.nextInt(2)) % countFireMax;
			
			
			if (countFire2 == countFireMax / 2) {
				int index = getIndex();
				bulletSprite[index].setVisible(true);
				bulletSprite[index].setPosition(ropeRightSprite[4]);
			}
		}
	}

	/**
	 * Rope bullets spin 30° per update, step toward the player's current centre x and fall
	 * steadily. They are hidden once their top passes the camera's bottom edge.
	 */
	private void updateBullet() {

		// Cap nhat dan ban tu thanh treo
		for (int i = 0; i < 7; i++) {
			if (bulletSprite[i].isVisible()) {
				bulletSprite[i].setRotation(bulletSprite[i].getRotation() + 30);
				if (bulletSprite[i].getX() + bulletSprite[i].getWidth() / 2 < myGameScreen.mainCharacter.getCenterX()) {
					bulletSprite[i].setPosition(bulletSprite[i].getX() + addX, bulletSprite[i].getY() + addY);
				} else {
					bulletSprite[i].setPosition(bulletSprite[i].getX() - addX, bulletSprite[i].getY() + addY);
				}

				if (bulletSprite[i].getY() > myGameScreen.getCamera().getYMax()) {
					bulletSprite[i].setVisible(false);
				}

				// A hit is counted when the bullet's centre is within the summed half-sizes of the
				// bullet and the player on both axes. The bullet is hidden and the player's
				// collision handler is called.
				if (Math.abs(bulletSprite[i].getX() + bulletSprite[i].getWidth() / 2
						- myGameScreen.mainCharacter.getCenterX()) < (bulletSprite[i].getWidth() / 2
								+ myGameScreen.mainCharacter.getRadiusX())
						&& Math.abs(bulletSprite[i].getY() + bulletSprite[i].getHeight() / 2
								- myGameScreen.mainCharacter.getCenterY()) < (bulletSprite[i].getHeight() / 2
										+ myGameScreen.mainCharacter.getRadiusY())) {
					bulletSprite[i].setVisible(false);
					myGameScreen.mainCharacter.getCollision();
				}
			}
		}
		
		// Cap nhat bullet boss
				for (int i = 7; i < 10; i++) {
					if (bulletSprite[i].isVisible()) {
						bulletSprite[i].setRotation(
								bulletSprite[i].getRotation() + 30);
						if (bulletBody[i]
								.getLinearVelocity().y <= 0) {
							bulletBody[i].setAwake(
									false);
							bulletBody[i].setActive(
									false);
							bulletSprite[i].setVisible(
									false);
						}
						if (Math.abs(bulletSprite[i].getX()
								+ bulletSprite[i].getWidth()
										/ 2
								- myGameScreen.mainCharacter
										.getCenterX()) < (bulletSprite[i]
												.getWidth()
												/ 2
										+ myGameScreen.mainCharacter
												.getRadiusX())
								&& Math.abs(bulletSprite[i].getY()
										+ bulletSprite[i].getHeight()
												/ 2
										- myGameScreen.mainCharacter
												.getCenterY()) < (bulletSprite[i]
														.getHeight()
														/ 2
												+ myGameScreen.mainCharacter
														.getRadiusY())) {
							bulletSprite[i].setVisible(
									false);

							bulletBody[i].setAwake(
									false);
							bulletBody[i].setActive(
									false);

							myGameScreen.mainCharacter
									.getCollision();
						}
					}
				}
		
	}

	/**
	 * At count 1 both mouths open, and slots 7, 8 and 9 launch from the left mouth only. They are
	 * offset −10, 0 and +10 px from mouthLeft + 32 and start with horizontal speed −4, 0 and +4
	 * and vertical speed 0.2. Any bullets from the last cycle still in flight are taken back and
	 * relaunched.
	 */
	private void updateMouth() {
		countMouth = (countMouth + 1) % countMouthMax;
		if (countMouth == 1) {
			mouthLeftSprite.setVisible(true);
			mouthRightSprite.setVisible(true);

			
			for (int i = 7; i < 10; i++) {

				System.out.println("SINH VI\u00caN \u0110A\u0323N BOSS3 CO\u0301 SO\u0301 HI\u00ca\u0323U " +i);
				// The body is put to sleep and deactivated before the move, then reactivated after
				// it, so each launch starts fresh from the mouth.
				bulletBody[i].setAwake(false);
				bulletBody[i].setActive(false);
				
				// Toa do body tinh theo met (32 pixel = 1 met)
				bulletBody[i].setTransform((mouthLeftSprite.getX()+32 + (i -8)*10)/PIXEL_TO_METER_RATIO_DEFAULT, (mouthLeftSprite.getY()+32)/PIXEL_TO_METER_RATIO_DEFAULT, 0);

				bulletBody[i].setAwake(true);
				bulletBody[i].setActive(true);
				
				bulletSprite[i].setPosition(mouthLeftSprite.getX()+32+(i-8)*10, mouthLeftSprite.getY()+32);
				bulletSprite[i].setVisible(true);

				bulletSprite[i].setPosition(mouthLeftSprite.getX()+32+(i-8)*10, mouthLeftSprite.getY()+32);

				// Box2D velocity is in metres per second: −4, 0 and +4 for i = 7, 8 and 9.
				bulletBody[i].setLinearVelocity((i - 8) * 4, 0.2f);
				
				
			}

		}
		if (countMouth == 25) {
			mouthLeftSprite.setVisible(false);
			mouthRightSprite.setVisible(false);

		}
	}

	/**
	 * Each index of the player's six ordinary bullet pools is tested, and a bullet that hits is
	 * hidden. Flame-style F bullets are handled separately. The death transitions below then run
	 * once each, guarded by flags and visibility.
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

		// Xử lý các mảnh vụn boss
		if (health <= 0 && headLeftSprite.isVisible()) {
			healthLeftRope = 0;
			healthRightRope = 0;

			headLeftSprite.setVisible(false);
			headRightSprite.setVisible(false);

			headExpLeftSprite.setVisible(true);
			headExpRightSprite.setVisible(true);

			myGameScreen.destroyMap();

			explodeSprite[10].setVisible(true);
			// The head explosion is centred on the head's hit-box centre.
			explodeSprite[10].setPosition(getCenterX() - explodeSprite[10].getWidth() / 2,
					getCenterY() - explodeSprite[10].getHeight() / 2);
			explodeSprite[10].setCurrentTileIndex(0);
			explodeSprite[10].animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();

			isHead = false;
			doorLeftSprite.setVisible(true);

			doorRightSprite.setVisible(true);
			doorRightSprite.setFlippedHorizontal(true);

		}

		// Each rope segment is replaced by an explosion at its position, with one explosion sound
		// per segment.
		if (healthLeftRope <= 0 && isRopeLeft && ropeLeftSprite[0].isVisible()) {
			isRopeLeft = false;

			for (int i = 0; i < 5; i++) {
				ropeLeftSprite[i].setVisible(false);
				explodeSprite[i].setVisible(true);
				explodeSprite[i].setCurrentTileIndex(0);
				explodeSprite[i].animate(ANIMATE_EXP, 0, 6, true);
				myGameScreen.soundExplode.play();

				explodeSprite[i].setPosition(ropeLeftSprite[i]);
			}

		}
		if (healthRightRope <= 0 && isRopeRight && ropeRightSprite[0].isVisible()) {
			isRopeRight = false;
			for (int i = 0; i < 5; i++) {
				ropeRightSprite[i].setVisible(false);
				explodeSprite[i + 5].setVisible(true);
				explodeSprite[i + 5].setCurrentTileIndex(0);
				explodeSprite[i + 5].setPosition(ropeRightSprite[i]);
				explodeSprite[i + 5].animate(ANIMATE_EXP, 0, 6, true);
				myGameScreen.soundExplode.play();
			}
		}

	}

	/**
	 * Works only while the head is visible. An F bullet's tile index gives its direction in 45°
	 * steps, which are positive when flipped and negative otherwise. The hit point is 24 px from
	 * the sprite centre in that direction. Example: tile 2, not flipped, gives −90°, so cos is 0,
	 * sin is −1, and the point is 24 px above the centre.
	 */
	private void testBulletF() {
		for (int i = 0; i < MainCharacter2D.nBullet; i++) {
			// Test đạn F

			if (headRightSprite.isVisible() && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int alpha;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) {
					alpha = 45;
				} else {
					alpha = -45;
				}
				float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2;
				pX = (float) (pX
						+ Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24);

				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2;
				pY = (float) (pY
						+ Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24);

				// The head is tested first, then the left rope's end, then the right rope's end,
				// each with an 8 px margin. Each bullet damages at most one part.
				if (Math.abs(getCenterX() - pX) <= getRadiusX() + 8
						&& Math.abs(getCenterY() - pY) <= getRadiusY() + 8) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				} else {
					if (ropeLeftSprite[0].isVisible()
							&& Math.abs(
									ropeLeftSprite[4].getX() + ropeLeftSprite[4].getWidth() / 2 - pX) <= ropeLeftSprite[4]
											.getWidth() / 2 + 8
							&& Math.abs(ropeLeftSprite[4].getY() + ropeLeftSprite[4].getHeight() / 2 - pY) <= ropeLeftSprite[4]
									.getHeight() / 2 + 8) {
						healthLeftRope--;
						myGameScreen.mainCharacter.explodeBullet(pX, pY);
						myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					} else {
						if (ropeRightSprite[0].isVisible()
								&& Math.abs(ropeRightSprite[4].getX() + ropeRightSprite[4].getWidth() / 2 - pX) <= ropeRightSprite[4]
										.getWidth() / 2 + 8
								&& Math.abs(ropeRightSprite[4].getY() + ropeRightSprite[4].getHeight() / 2 - pY) <= ropeRightSprite[4]
										.getHeight() / 2 + 8) {
							healthRightRope--;
							myGameScreen.mainCharacter.explodeBullet(pX, pY);
							myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
						}
					}
				}
			}

		}

	}

	/**
	 * Damage is only possible while the head is visible, so nothing is hurt after it explodes. The
	 * first overlap returns true, with the head checked before the ropes. For a rope, only segment
	 * 4 counts.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if (pSprite.isVisible() && headRightSprite.isVisible()) {

			// Nổ đầu chính
			if (Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - getCenterX()) < getRadiusX()
					+ pSprite.getWidth() / 2
					&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2 - getCenterY()) < getRadiusY()
							+ pSprite.getHeight() / 2) {
				health--;

				myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2,
						pSprite.getY() + pSprite.getHeight() / 2);
				return true;
			}

			// Nổ Thanh treo bên trái
			if (ropeLeftSprite[0].isVisible()
					&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - ropeLeftSprite[4].getX()
							- ropeLeftSprite[4].getWidth() / 2) < (ropeLeftSprite[4].getWidth() / 2
									+ pSprite.getWidth() / 2)
					&& Math.abs((pSprite.getY() + pSprite.getHeight() / 2) - ropeLeftSprite[4].getY()
							- ropeLeftSprite[4].getHeight() / 2) < (ropeLeftSprite[4].getHeight() / 2
									+ pSprite.getHeight() / 2)) {

				healthLeftRope--;

				myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2,
						pSprite.getY() + pSprite.getHeight() / 2);
				return true;
			}

			// Nổ Thanh treo bên phải
			if (ropeRightSprite[0].isVisible()
					&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - ropeRightSprite[4].getX()
							- ropeRightSprite[4].getWidth() / 2) < (ropeRightSprite[4].getWidth() / 2
									+ pSprite.getWidth() / 2)
					&& Math.abs((pSprite.getY() + pSprite.getHeight() / 2) - ropeRightSprite[4].getY()
							- ropeRightSprite[4].getHeight() / 2) < (ropeRightSprite[4].getHeight() / 2
									+ pSprite.getHeight() / 2)) {

				healthRightRope--;
				myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2,
						pSprite.getY() + pSprite.getHeight() / 2);
				return true;
			}
		}
		return false;
	}

	// -------------------------------------------------------------------
	// Lấy tâm cho đầu chính
	// -------------------------------------------------------------------
	private float getRadiusX() {
		// The head hit box is centred on the seam between the mirrored heads. Example with pX = 0:
		// the heads are 96 px wide at 128 and 224, the centre x is 224 and the half-width is 64,
		// so the box spans 160–288.
		return headRightSprite.getWidth() * 2 / 3;
	}

	private float getRadiusY() {
		return headRightSprite.getHeight() / 2;
	}

	private float getCenterX() {
		// The left edge of the right head is the seam where the two head halves meet.
		return headRightSprite.getX();
	}

	private float getCenterY() {
		return headRightSprite.getY() + headRightSprite.getHeight() / 2;
	}

	// -------------------------------------------------------------------
	// Unload toàn bộ Resource
	// -------------------------------------------------------------------
	public void unload() {
		// kiểm tra null phòng khi BitmapTextureAtlas chưa được khởi tạo

		if (bodyAtlas != null)
			bodyAtlas.unload();

		// The null checks let unload run even if some textures were never loaded. Afterwards every
		// sprite, body and state array is null, so update, create and create2 must not be called
		// again on this instance.
		if (headAtlas != null)
			headAtlas.unload();

		if (headExpAtlas != null)
			headExpAtlas.unload();

		if (mouthAtlas != null)
			mouthAtlas.unload();

		if (eyeAtlas != null)
			eyeAtlas.unload();

		if (ropeAtlas != null)
			ropeAtlas.unload();

		if (doorAtlas != null)
			doorAtlas.unload();

		if (bulletAtlas != null)
			bulletAtlas.unload();

		bodyLeftSprite = null;
		headLeftSprite = null;
		headExpLeftSprite = null;
		mouthLeftSprite = null;
		eyeLeftSprite = null;
		doorLeftSprite = null;

		bodyRightSprite = null;
		headRightSprite = null;
		headExpRightSprite = null;
		mouthRightSprite = null;
		eyeRightSprite = null;
		doorRightSprite = null;

		ropeLeftSprite = null;
		ropeRightSprite = null;
		explodeSprite = null;
		bulletSprite = null;
		bulletBody = null;

		isUseBullet = null;
		angle = null;
		angleAdd = null;
		rd = null;
	}

}
