/*
 * Drives the player character of a pseudo-3D stage: it loads the character and bullet textures,
 * ties the character sprite to a Box2D body that the camera chases, turns input into a state
 * machine (stand, run ahead, run sideways, jump, lie, die) and fires pooled bullets that fly along
 * straight near-to-far paths. update is the per-frame entry point and throttles work by wall-clock
 * time: the screen's updateOther every 32 ms, updateOther2 plus updateBullet every 11 ms, and
 * getKey followed by action every TIME_UPDATE ms. The constructor loads textures. create and
 * create2 build the sprite, the body and the bullet pools that update and fire use. Bullet state
 * lives in parallel arrays indexed by slot, with path endpoints kept relative to the camera centre
 * and a depth value that grows toward 1024.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class MainCharacter3D {

	// -----------------------DINH NGHIA CAC HANG SO------------------------------
	private final static int WIDTH_SPRITE = 64;
	private final static int HEIGHT_SPRITE = WIDTH_SPRITE * 2;
	/**
	 * Number of bullet slots; every per-bullet array is sized by it, and testBullet hands slots
	 * out round-robin, so the eleventh shot in a row reuses the slot of the first.
	 */
	public final static int nBullet = 10;
	/**
	 * State codes held in myStt; action dispatches on them and setAnimateSprite picks tiles by
	 * them.
	 */
	private final static int STT_STAND = 1;
	private final static int STT_RUN_AHEAD = 2;
	private final static int STT_RUN_HORIZON = 3;
	private final static int STT_JUMP = 4;
	private final static int STT_LIE = 5;
	private final static int STT_DIE = 6;
	private final static int DIRECTION_LEFT = 1;
	private final static int DIRECTION_RIGHT = 2;
	/**
	 * Frame durations in ms for AnimatedSprite.animate. The stand and lie arrays are empty because
	 * those states show a fixed tile through stopAnimation.
	 */
	private final static long[] ANIMATE_STAND = new long[] {};
	private final static long[] ANIMATE_RUN_AHEAD = new long[] { 150, 150 };
	private final static long[] ANIMATE_RUN_HORIZON = new long[] { 75, 75, 75,
			75 };
	private final static long[] ANIMATE_JUMP = new long[] { 75, 75, 75, 75 };
	private final static long[] ANIMATE_LIE = new long[] {};
	/**
	 * Death animation over tiles 6 and 7; tile 7 is held for 7.5 s, which gives actionDie time to
	 * see tile 7 on a later action tick.
	 */
	private final static long[] ANIMATE_DIE = new long[] { 300, 7500 };

	// 0 : normal gun S: shooter gun M: mortel gun F: flame throw gun
	private final static int TYPE_GUN_R = 10;// 0: normal gun
	/**
	 * Gun codes stored in myGunType and copied into typeBullet when a shot is fired; getReward
	 * selects M, F, L or S.
	 */
	private final static int TYPE_GUN_F = 20;
	private final static int TYPE_GUN_M = 30;
	private final static int TYPE_GUN_S = 40;
	private final static int TYPE_GUN_L = 50;
	private final static int Y_STT_UP = 1;
	private final static int Y_STT_TRANSITION = 2;
	private final static int Y_STT_TRANSITION2 = 3;
	private final static int Y_STT_TRANSITION3 = 4;
	private final static int Y_STT_TRANSITION4 = 5;
	private final static int Y_STT_TRANSITION5 = 6;
	/**
	 * Y_STT_DOWN shares the value 3 with Y_STT_TRANSITION2; updateInfo caps its counter here, so
	 * updateInfo never takes myYStt past 3.
	 */
	private final static int Y_STT_DOWN = 3;
	/**
	 * Milliseconds between input/action ticks in update; every count kept in action ticks
	 * (timeCreate, countFire) is measured in units of this interval.
	 */
	public final static int TIME_UPDATE = 65;
	private final static int BULLET_0 = 1;
	private final static int BULLET_L = 3;
	private final static int BULLET_M = 2;
	private final static int BULLET_S = 4;
	private final static int BULLET_F = 5;
	/**
	 * Bullet R and all MS lane sprites are resized to 12x12 px regardless of their tile size.
	 */
	private final static int SIZE_BULLET_M = 12;
	/**
	 * Depth added per bullet update; a path ends at 1024, so a normal bullet from depth 0 needs
	 * ceil(1024/25) = 41 updates, at least 41 × 11 ms.
	 */
	public final static float addHBullet = 25f;
	/**
	 * Jump impulse, applied as vy = -addVy when a jump starts.
	 */
	private final static int addVy = 14;
	/**
	 * Horizontal speed set while a left or right key is held.
	 */
	private final static int addVx = 5;
	private final static float vyChangeFall = 0.5f;
	/**
	 * Horizontal damping when no side key is held: 5 becomes 0.5 and then 0.05, which is below the
	 * 0.1 threshold in actionRunHorizon, so running stops two ticks after release (ignoring other
	 * forces).
	 */
	private final static float ATM = 0.1f;
	/**
	 * Factor applied to the body's vertical velocity at the end of each update; 1 leaves it
	 * unchanged.
	 */
	private final static float ratioY = 1f;
	/**
	 * Air damping of horizontal speed while jumping with no side key: 5 becomes 3.5, then 2.45.
	 */
	private final static float ratioXFly = 0.7f;
	private final static float ratioXLand = 0.1f;

	// ---------------------------END--------------------------------

	// ---------------------- BEGIN LIST RESOURCE-------------------------
	private BitmapTextureAtlas myAtlas;
	/**
	 * The character sheet is a 512x256 atlas cut into 8x2 tiles, each 64x128, matching
	 * WIDTH_SPRITE and HEIGHT_SPRITE; tile indices 0 to 15 index gunX and gunY.
	 */
	private TiledTextureRegion myRegion;
	private BitmapTextureAtlas bullet_R_Atlas; // bullet
	private BitmapTextureAtlas bullet_MS_Atlas;
	private BitmapTextureAtlas bullet_F_Atlas;
	private TiledTextureRegion bullet_R_Region;
	private TiledTextureRegion bullet_MS_Region;
	private TiledTextureRegion bullet_F_Region;
	private BitmapTextureAtlas bulletExplodeAtlas;
	private TiledTextureRegion bulletExplodeRegion;
	/**
	 * Eight 30 ms frames matching the eight flame tiles of bulletF.png.
	 */
	private final static long[] BULLET_ANIMATE_F = new long[] { 30, 30, 30, 30,
			30, 30, 30, 30 };
	/**
	 * Three explosion frames with the last held 7.5 s; updateExpBullet hides and frees the sprite
	 * as soon as tile 2 shows.
	 */
	private final static long[] ANIMATED_BULLET_EXP = new long[] { 75, 75, 7500 };

	// ---------------------- EDN LIST----------------------------------------

	// ---------------------BEGIN LIST VAR--------------------------
	private AnimatedSprite mySprite;
	/**
	 * Working copies of the body velocity: updateInfo refreshes them at the start of each action
	 * tick, the state handlers change them, and setLinearVelocity writes them back.
	 */
	private float vx, vy;
	/**
	 * Invulnerability countdown in action ticks; getCollision only kills at 0, and action makes
	 * the sprite translucent on odd values, which produces a blink.
	 */
	private int timeCreate = 0;
	public Body myBody;

	// 0 : normal gun S: shooter gun M: mortel gun F: flame throw gun
	public int myGunType;
	/**
	 * One normal-gun sprite per bullet slot, created hidden by create2.
	 */
	public AnimatedSprite bullet_R_Sprite[] = new AnimatedSprite[nBullet];// 0
																			// normal
																			// gun
	public AnimatedSprite bullet_MS1_Sprite[] = new AnimatedSprite[nBullet];// mortel
																			// gun
	public AnimatedSprite bullet_MS2_Sprite[] = new AnimatedSprite[nBullet];
	/**
	 * MS pools give each slot five lanes; M uses only lane 1, while S and L use all five.
	 */
	public AnimatedSprite bullet_MS3_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS4_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS5_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_F_Sprite[] = new AnimatedSprite[nBullet];

	/**
	 * Explosion pool of 50 sprites, kept separate from bullet slots and managed by isUseExp.
	 */
	public AnimatedSprite bulletExpSprite[] = new AnimatedSprite[50];

	/**
	 * Set when a slot fires; updateBullet skips slots that have never fired.
	 */
	private boolean isUse[] = new boolean[nBullet];
	/**
	 * Marks explosion sprites in use; explodeBullet and explodeBullet2 set it, and updateExpBullet
	 * clears it.
	 */
	private boolean isUseExp[] = new boolean[50];
	/**
	 * Per-lane depth along the path, the interpolation parameter that updateBulletPosition divides
	 * by 1024.
	 */
	public float curH1[] = new float[nBullet];
	public float curH2[] = new float[nBullet];
	public float curH3[] = new float[nBullet];
	public float curH4[] = new float[nBullet];
	public float curH5[] = new float[nBullet];// toa do khung hinh
	/**
	 * X1 is the near-end x, X2 the far-end x and Ya the shared y. They are stored as offsets from
	 * the camera centre at firing time plus 192 (x) or 128 (y), which updateBulletPosition undoes
	 * against the current camera.
	 */
	public float X1Bullet1[] = new float[nBullet];
	public float YaBullet1[] = new float[nBullet];// toa do diem A
	public float X2Bullet1[] = new float[nBullet];// toa do diem B
	public float X1Bullet2[] = new float[nBullet];
	public float YaBullet2[] = new float[nBullet];
	public float X2Bullet2[] = new float[nBullet];

	public float X1Bullet3[] = new float[nBullet];
	public float YaBullet3[] = new float[nBullet];
	public float X2Bullet3[] = new float[nBullet];

	public float X1Bullet4[] = new float[nBullet];
	public float YaBullet4[] = new float[nBullet];
	public float X2Bullet4[] = new float[nBullet];

	public float X1Bullet5[] = new float[nBullet];
	public float YaBullet5[] = new float[nBullet];
	public float X2Bullet5[] = new float[nBullet];

	/**
	 * Gun code per slot, captured at firing time and used by updateBullet to pick which sprites
	 * and speed a slot uses.
	 */
	private int typeBullet[] = new int[nBullet];
	private GameScreen3D myGameScreen;
	/**
	 * Counts action ticks modulo 12. The M gun fires on even counts and the others on multiples of
	 * 4; 12 divides by both, so the rhythm holds across the wrap. At 65 ms per tick that is one
	 * shot per 130 ms or 260 ms at best.
	 */
	private int countFire = 0;// cong viec nay se la bo dem dem so lan goi ra
	/**
	 * Landing flag, set by setCollideDown or by actionJump on a settled fall, and consumed only by
	 * actionJump.
	 */
	private boolean isCollideDown = false;
	private int lastIndexBullet = 0;
	private long lastTime; // last time update everything
	private long lastTimeBullet;
	/**
	 * Vertical phase counter kept by updateInfo; actionJump treats Y_STT_DOWN as falling long
	 * enough to land.
	 */
	private int myYStt = Y_STT_TRANSITION;
	/**
	 * The character starts airborne so that actionJump detects the first landing.
	 */
	private int myStt = STT_JUMP;
	private int myDirection = DIRECTION_RIGHT;
	/**
	 * Starting at 0 makes the first 32 ms check in update pass at once.
	 */
	private long lastTimeOther = 0;
	private long timeTestVibrate;

	// ---------------------END-------------------------------------

	public MainCharacter3D(GameScreen3D myGamesScreen) {
		// The screen must be stored before onloadResource, which reaches the engine and assets
		// through it.
		this.myGameScreen = myGamesScreen;
		onloadResource();
	}

	// -----------------------BEGIN RESOURCE HANDLE------------------------
	private void onloadResource() {
		// The base path is a static setting of the factory, so "3D/" applies to the character
		// sheet and "character/" to every bullet sheet that follows.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("3D/");
		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 512, 256, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(myAtlas, myGameScreen.mainGame
						.getAssets(), "character.png", 0, 0, 8, 2);
		myAtlas.load(); // preload image file

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("character/");
		bullet_R_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 40, 40, TextureOptions.BILINEAR);
		bullet_R_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_R_Atlas, myGameScreen.mainGame
						.getAssets(), "bulletR.png", 0, 0, 1, 1);
		bullet_R_Atlas.load();

		bullet_MS_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 32, 16, TextureOptions.BILINEAR);
		// 32x16 atlas cut into two 16x16 tiles; fire shows tile 0 for the M and S guns and tile 1
		// for the L gun.
		bullet_MS_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_MS_Atlas, myGameScreen.mainGame
						.getAssets(), "bulletMS.png", 0, 0, 2, 1);
		bullet_MS_Atlas.load();

		bullet_F_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 512, 64, TextureOptions.BILINEAR);
		// 512x64 atlas cut into eight 64x64 flame tiles; flame sprites keep this size because they
		// are not resized.
		bullet_F_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_F_Atlas, myGameScreen.mainGame
						.getAssets(), "bulletF.png", 0, 0, 8, 1);
		bullet_F_Atlas.load();

		bulletExplodeAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 72, 24, TextureOptions.BILINEAR);
		// 72x24 atlas cut into three 24x24 explosion tiles.
		bulletExplodeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletExplodeAtlas, myGameScreen.mainGame
						.getAssets(), "bulletExplode.png", 0, 0, 3, 1);
		bulletExplodeAtlas.load();

	}

	// khoi tao gio tri khung hinh
	private final static int[] gunX = new int[] { 31, 0, 42, 40, 0, 31, 0, 0,
			60, 62, 64, 61, 0, 0, 0, 0 };
	/**
	 * Muzzle offsets indexed by the character's current tile. fire adds them to the sprite's
	 * top-left, mirroring x as WIDTH_SPRITE - gunX when facing left; for tile 8 that gives (x+60,
	 * y+52) facing right and (x+4, y+52) facing left. A gunX of 0 sends fire to a fixed (x+32,
	 * y+64) muzzle.
	 */
	private final static int[] gunY = new int[] { 18, 0, 28, 25, 0, 58, 0, 0,
			52, 52, 50, 52, 0, 0, 0, 0 };

	/**
	 * Builds every explosion and bullet sprite once, attached hidden at (100,100) and moved into
	 * place by fire or the explode methods. The starting gun comes from mainGame.infoGun.
	 */
	public void create2(int x, int y) {
		this.myGunType = myGameScreen.mainGame.infoGun;
		for (int i = 0; i < 50; i++) {
			bulletExpSprite[i] = new AnimatedSprite(100, 100,
					bulletExplodeRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());

			myGameScreen.getScene().attachChild(bulletExpSprite[i]);
			bulletExpSprite[i].setVisible(false);
		}

		for (int i = 0; i < nBullet; i++) {
			bullet_F_Sprite[i] = new AnimatedSprite(100, 100, bullet_F_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());

			myGameScreen.getScene().attachChild(bullet_F_Sprite[i]);
			bullet_F_Sprite[i].setVisible(false);

			bullet_R_Sprite[i] = new AnimatedSprite(100, 100, bullet_R_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());

			myGameScreen.getScene().attachChild(bullet_R_Sprite[i]);
			// Resizing to 12x12 overrides the 40x40 tile of the normal bullet and the 16x16 MS
			// tiles.
			bullet_R_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_R_Sprite[i].setVisible(false);

			bullet_MS1_Sprite[i] = new AnimatedSprite(100, 100,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());

			myGameScreen.getScene().attachChild(bullet_MS1_Sprite[i]);
			bullet_MS1_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS1_Sprite[i].setVisible(false);

			bullet_MS2_Sprite[i] = new AnimatedSprite(100, 100,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());

			myGameScreen.getScene().attachChild(bullet_MS2_Sprite[i]);
			bullet_MS2_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS2_Sprite[i].setVisible(false);

			bullet_MS3_Sprite[i] = new AnimatedSprite(100, 100,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());

			myGameScreen.getScene().attachChild(bullet_MS3_Sprite[i]);
			bullet_MS3_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS3_Sprite[i].setVisible(false);

			bullet_MS4_Sprite[i] = new AnimatedSprite(100, 100,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());

			myGameScreen.getScene().attachChild(bullet_MS4_Sprite[i]);
			bullet_MS4_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS4_Sprite[i].setVisible(false);

			bullet_MS5_Sprite[i] = new AnimatedSprite(100, 100,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());

			myGameScreen.getScene().attachChild(bullet_MS5_Sprite[i]);
			bullet_MS5_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS5_Sprite[i].setVisible(false);
		}
	}

	/**
	 * Places the sprite and a 24x24 dynamic box body at the camera centre and connects them so the
	 * body drives the sprite's position but not its rotation.
	 */
	public void create(int x, int y) {
		mySprite = new AnimatedSprite(myGameScreen.getCamera().getWidth() / 2,
				myGameScreen.getCamera().getHeight() / 2, myRegion, myGameScreen
						.getEngine().getVertexBufferObjectManager());

		myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(),
				myGameScreen.getCamera().getCenterY());

		// The fixture settings are shared with GameScreen2D through its static BOX_FIXTURE_DEF.
		final FixtureDef boxFixtureDef = GameScreen2D.BOX_FIXTURE_DEF;

		Vector2[] vectors = new Vector2[] { new Vector2(17.5f, 0),
				new Vector2(8.75f, 15),
				new Vector2(-8.75f, 15),
				new Vector2(-17.5f, 0),
				new Vector2(-8.75f, -15),
				new Vector2(8.75f, -15) };

		float ratio = 2048 / mySprite.getWidthScaled();
		for (int i = 0; i < 6; i++) {
			vectors[i].x /= ratio;
			vectors[i].y /= ratio;
		}

		myBody = PhysicsFactory.createBoxBody(myGameScreen
				.getPhysicsWorld(), myGameScreen.getCamera().getWidth() / 2,
				myGameScreen.getCamera().getHeight() / 2, 24.0f, 24.0f,
				BodyDef.BodyType.DynamicBody, boxFixtureDef);

		// The camera follows the sprite; updateChaseEntity below runs right after each physics
		// sync, so the camera tracks the new position within the same step.
		myGameScreen.getCamera().setChaseEntity(mySprite);

		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(mySprite, myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
							myGameScreen.getCamera().updateChaseEntity();
						} catch (Exception e) {

						}
					}
				});

		myGameScreen.getScene().attachChild(mySprite);
		// Starting in STT_JUMP lets actionJump detect the landing on the ground.
		myStt = STT_JUMP;
		this.setAnimateSprite(myStt, true);
		// 50 ticks of invulnerability, about 3.25 s at 65 ms per tick, shown by the blinking in
		// action.
		timeCreate = 50;
	}

	// -----------------------END RESOURCE -----------------------------

	// ----------------BEGIN UPDATE-----------------------
	private void setAnimateSprite(int stt, boolean isLoop) {
		// Flipping is applied before the state switch, so states that show a fixed tile also face
		// the current direction.
		if (myDirection == DIRECTION_LEFT) {
			mySprite.setFlippedHorizontal(true);
		} else {
			mySprite.setFlippedHorizontal(false);
		}
		switch (stt) {
		// Dying changes no tiles here because getCollision starts the death animation itself.
		case STT_DIE:
			break;
		case STT_STAND:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(0);
			break;
		case STT_RUN_AHEAD:
			// Tiles 2 to 3 for running ahead, 8 to 11 for running sideways and 12 to 15 for
			// jumping; standing shows tile 0 and lying shows tile 5.
			mySprite.animate(ANIMATE_RUN_AHEAD, 2, 3, isLoop);
			break;

		case STT_RUN_HORIZON:
			mySprite.animate(ANIMATE_RUN_HORIZON, 8, 11, isLoop);
			break;
		case STT_JUMP:
			mySprite.animate(ANIMATE_JUMP, 12, 15, isLoop);
			break;
		case STT_LIE:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(5);
			break;

		default:
			break;
		}
	}

	public void update(boolean isLeft, boolean isRight, boolean isUp,
			boolean isDown, boolean isFire, boolean isJump) {
		// bat dau
		System.out.println("======================================");
		// Prints the camera, character and jump-button positions to standard output on every call.
		System.out.println("CAMERA X = " + myGameScreen.getCamera().getCenterX());
		System.out.println("CAMERA Y = " + myGameScreen.getCamera().getCenterY());
		System.out.println("======================================");

		System.out.println("======================================");
		System.out.println("CHARACTER X = " + mySprite.getX());
		System.out.println("CHARACTER Y = " + mySprite.getY());
		System.out.println("======================================");

		System.out.println("======================================");
		System.out.println("JUMPBUTTON X = "
				+ myGameScreen.buttonA.getX());
		System.out.println("JUMPBUTTON Y = "
				+ myGameScreen.buttonA.getY());
		System.out.println("======================================");

		// testTime starts false, so the first call only seeds the timers and moves the body to the
		// camera centre. Pixels are converted to meters by PIXEL_TO_METER_RATIO_DEFAULT. The body
		// is deactivated and put to sleep during the move, then woken.
		if (!testTime) {
			lastTime = System.currentTimeMillis();
			lastTimeBullet = System.currentTimeMillis();
			testTime = true;
			timeTestVibrate = System.currentTimeMillis();

			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(myGameScreen.getCamera().getCenterX() / PIXEL_TO_METER_RATIO_DEFAULT, 
					myGameScreen.getCamera().getCenterY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
			
			myBody.setAwake(true);
			myBody.setActive(true);
			
		} else {
			// The three throttled jobs run on separate clocks; a job due on this call runs once,
			// however much time has passed.
			if (System.currentTimeMillis() - lastTimeOther >= 32) {
				myGameScreen.updateOther();
				lastTimeOther = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - lastTimeBullet >= 11) {
				myGameScreen.updateOther2();
				updateBullet();
				lastTimeBullet = System.currentTimeMillis();
			}
			// ---------------
			if (System.currentTimeMillis() - lastTime >= TIME_UPDATE) {
				// getKey must come before action, because the state handlers read the key fields
				// it sets.
				getKey(isLeft, isRight, isUp, isDown, isFire, isJump);
				action();
				lastTime = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - timeTestVibrate >= 60) {
				timeTestVibrate = System.currentTimeMillis();
			}
		}

		if (System.currentTimeMillis() - timeTestVibrate >= 60) {
			timeTestVibrate = System.currentTimeMillis();
		}
		// Applied on every call, throttled or not.
		myBody.setLinearVelocity(myBody.getLinearVelocity().x, 
				myBody.getLinearVelocity().y * ratioY);
	}

	private void action() {
		// Reloads vx and vy from the body so that handlers work from the velocity physics produced
		// since the last tick.
		updateInfo();

		// update create
		if (timeCreate > 0) {
			// The countdown stops at 0. With timeCreate 50 the first tick makes it 49 (odd, alpha
			// 0.56) and the next makes it 48 (alpha 1); at 0 the sprite stays opaque.
			timeCreate--;
		}
		if (timeCreate % 2 == 0) {
			mySprite.setAlpha(1f);
		} else {
			mySprite.setAlpha(0.56f);
		}

		switch (myStt) {

		case STT_STAND:
			actionStand();
			break;
		case STT_RUN_AHEAD:
			actionRun();
			break;
		case STT_RUN_HORIZON:
			actionRunHorizon();
			break;
		case STT_JUMP:
			actionJump();
			break;
		case STT_LIE:
			actionLie();
			break;
		case STT_DIE:
			actionDie();
			break;
		default:
			break;
		}
		// Firing is automatic: the isFire value copied from input by getKey is replaced with true,
		// then cleared while running sideways or dying.
		isFire = true;
		if (myStt == STT_RUN_HORIZON || myStt == STT_DIE) {
			isFire = false;
		}
		if (myStt == STT_RUN_AHEAD) {
			// While running ahead and the screen's frontSprite shows tile 0, the character freezes
			// on tile 1, stops moving and does not fire this tick.
			if (myGameScreen.frontSprite.getCurrentTileIndex() == 0) {
				mySprite.stopAnimation();
				mySprite.setCurrentTileIndex(1);
				isFire = false;
			
				myBody.setLinearVelocity(0, 0);
			}
		}
		// countFire is read before it advances on the line below, so the first tick after it wraps
		// to 0 fires.
		if (isGunM()) {
			if (countFire % 2 == 0) {
				fire();
				// nhu vay da ban
				isFire = false;
				// The screen's fire state is reset only on ticks that attempted a shot.
				myGameScreen.resetFire();
			}
		} else {
			if (countFire % 4 == 0) {
				fire();
				// nhu vay da ban
				isFire = false;
				myGameScreen.resetFire();
			}
		}

		countFire = (countFire + 1) % 12;
		updateExpBullet();
		resetKey();
	}

	private void updateExpBullet() {
		for (int i = 0; i < 50; i++) {
			// Tile 2 is the last explosion frame; reaching it returns the sprite to the pool.
			if (bulletExpSprite[i].getCurrentTileIndex() == 2) {
				isUseExp[i] = false;
				bulletExpSprite[i].setVisible(false);
			}
		}
	}

	private void resetKey() {
		myGameScreen.resetKey();
	}

	// ---------BEGIN ACTION DETAIELE FOR CHARAXTER-----------------------

	private void actionStand() {
		// Exactly one of left or right counts as a horizontal press; both together are treated as
		// none. A press sets direction and vx = ±5 and, with jump, also vy = -14.
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			// nhan qua huong trai
			if (isLeft && !isRight) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}

			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
			} else {
				myStt = STT_RUN_HORIZON;
			}
			setAnimateSprite(myStt, true);// bat dau thay doi luon
		} else {
			// With no horizontal press, jump wins over up, and up or down alone switches to
			// running ahead or lying; up with down keeps standing.
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				setAnimateSprite(myStt, true);// bat dau thay doi luon

			} else {
				if (isUp) {
					if (!isDown) {
						myStt = STT_RUN_AHEAD;

						setAnimateSprite(myStt, true);// bat dau thay doi luon
					}

				} else {
					if (isDown) {
						myStt = STT_LIE;

						setAnimateSprite(myStt, true);// bat dau thay doi luon

					}

				}

			}

			vx *= ATM;
		}
		// The vy written here is the body's own value unless a jump set it, so standing still does
		// not cancel falling.
		myBody.setLinearVelocity(vx, vy);

	}

	private void actionRunHorizon() {

		// isTrans records whether the animation has to restart: a direction flip, a jump start or
		// a state change.
		boolean isTrans = false;
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			// nhan qua huong trai
			if (isLeft && !isRight) {
				if (myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					isTrans = true;
				}
				vx = -addVx;

			} else {
				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isTrans = true;

				}
				vx = addVx;
			}

			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				isTrans = true;

			}

			if (isTrans) {
				setAnimateSprite(myStt, true);// bat dau thay doi luon

			}

		} else {

			vx *= ATM;

		}
		myBody.setLinearVelocity(vx, vy);
		// With vx starting at 5 and no side key, it drops to 0.5 and then 0.05, so the switch to
		// standing happens two ticks after release.
		if (myStt != STT_JUMP) {
			if (Math.abs(vx) < 0.1) {
				myStt = STT_STAND;
				isTrans = true;

			}
		}
		// This check runs after the jump and stand checks, so up without down ends in
		// STT_RUN_AHEAD even on a tick that started a jump; the vy already written still applies.
		if (isUp) {
			if (!isDown) {
				myStt = STT_RUN_AHEAD;

				isTrans = true;
			}

		}
		if (isTrans)
			setAnimateSprite(myStt, true);// bat dau thay doi luon

	}

	private void actionRun() {
		boolean isTrans = false;
		// The screen's updateScreen runs on every tick spent running ahead.
		myGameScreen.updateScreen();
		if (isJump) {
			myStt = STT_JUMP;
			isTrans = true;
			vy = -addVy;
		} else {

			// Running ahead lasts only while up is held without down; side keys turn the character
			// and set vx but do not leave the state.
			if (isUp && !isDown) {

				if ((isLeft && !isRight) || (!isLeft && isRight)) {
					if (isLeft && !isRight) {
						if (myDirection == DIRECTION_RIGHT) {
							myDirection = DIRECTION_LEFT;
							isTrans = true;

						}
						vx = -addVx;

					} else {
						if (myDirection == DIRECTION_LEFT) {
							myDirection = DIRECTION_RIGHT;
							isTrans = true;

						}
						vx = addVx;
					}
				} else {
					vx *= ATM;
				}

			} else {
				// camera di chuyen hoac stand
				myStt = STT_STAND;
				vx *= ATM;
				isTrans = true;

			}

		}
		myBody.setLinearVelocity(vx, vy);
		if (isTrans)
			setAnimateSprite(myStt, true);// bat dau thay doi luon

	}

	private void actionLie() {
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			// nhan qua huong trai
			if (isLeft && !isRight) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
			} else {
				myStt = STT_RUN_HORIZON;
			}
			setAnimateSprite(myStt, true);// bat dau thay doi luon

		} else {
			// After the side-key branch, up with down or no vertical key returns to standing, and
			// down alone stays lying: for example up+down fails the first test but passes isUp ||
			// !isDown.
			if (isUp && !isDown) {
				myStt = STT_RUN_AHEAD;
				setAnimateSprite(myStt, true);// bat dau thay doi luon

			} else if (isUp || !isDown) {
				myStt = STT_STAND;
				setAnimateSprite(myStt, true);// bat dau thay doi luon

			}
			vx *= ATM;
		}
		myBody.setLinearVelocity(vx, vy);

	}

	private void actionJump() {

		boolean isTrans = false;

		// Holding up alone in the air also advances the screen through updateScreen.
		if (isUp) {
			if (!isDown) {
				myGameScreen.updateScreen();
			}
		}
		if (isLeft && !isRight) {
			if (myDirection == DIRECTION_RIGHT) {
				myDirection = DIRECTION_LEFT;
				isTrans = true;

			}
			vx = -addVx;

		} else if (isRight && !isLeft) {
			if (myDirection == DIRECTION_LEFT) {
				myDirection = DIRECTION_RIGHT;
				isTrans = true;

			}
			vx = addVx;
		} else {
			// Air control: a held side key sets vx to ±5, otherwise vx decays by 0.7 per tick.
			vx *= ratioXFly;
		}
		myBody.setLinearVelocity(vx, vy);

		// landed: vertical speed settled for several updates
		if (Math.abs(vy) < 0.1) {
			if (myYStt == Y_STT_DOWN) {
				isCollideDown = true;
			}
		}

		if (isCollideDown) {
			// The flag is consumed here, so one landing signal ends one jump; velocity is zeroed
			// so the landing does not slide.
			isCollideDown = false;
			myStt = STT_STAND;
			myBody.setLinearVelocity(0, 0);
			myBody.setAngularVelocity(0);
			isTrans = true;
		}
		if (isTrans)
			setAnimateSprite(myStt, true);// bat dau thay doi luon

	}

	/**
	 * Acts when the death animation reaches its last frame, tile 7. One life is taken, clamped
	 * to no less than 0; the gun resets to the normal gun. With at least one life the character
	 * respawns jumping and is invulnerable for 100 ticks. Otherwise the screen's gameStt is set to
	 * GAME_STT_LOSE.
	 */
	private void actionDie() {
		if (mySprite.getCurrentTileIndex() == 7) {
			// When no lives remain, myStt stays STT_DIE and this branch runs again on later ticks;
			// the clamp keeps infoLife at 0.
			myGameScreen.mainGame.infoLife--;
			this.myGunType = TYPE_GUN_R;
			if (myGameScreen.mainGame.infoLife < 0) {
				myGameScreen.mainGame.infoLife = 0;
			}
			myGameScreen.updateDisplayInfo();
			if (myGameScreen.mainGame.infoLife >= 1) {
				// day du life de tai sinh
				myStt = STT_JUMP;
				// The respawn sends the body upward at 12 in STT_JUMP, so the next landing goes
				// through actionJump.
				myBody.setLinearVelocity(0, -12);
				setAnimateSprite(myStt, true);
				timeCreate = 100;
			} else {
				// khong con du life
				myGameScreen.gameStt = GameScreen3D.GAME_STT_LOSE;
				myGameScreen.testBuy = false;
			}
		}
	}

	// ---------END ACTION CHARACTER --------------------

	private void updateInfo() {
		// Example: vy = -3 sets myYStt to Y_STT_UP; the next two ticks with vy = 0.5 make it 2 and
		// then 3, where it stays. A vy of -0.02 counts as settled, not rising.
		vx = myBody.getLinearVelocity().x;
		vy = myBody.getLinearVelocity().y;

		if (!(Math.abs(vy) < 0.03) && !(vy > 0)) {
			myYStt = Y_STT_UP;
		} else if (myYStt < Y_STT_DOWN) {
			myYStt++;
		}
	}

	// tinh vi tri dau sung theo khung hinh hien tai roi ban
	private void fire() {
		Vector2 postGun = new Vector2();
		if (isFire) {
			// testBullet cycles through 0 to nBullet-1 and cannot return a negative index, so the
			// index check always passes.
			int index = testBullet();

			if (index >= 0) {
				// The muzzle is taken from the offset tables of the current tile, or from the
				// fixed (x+32, y+64) point when the table holds 0 for that tile.
				if (gunX[mySprite.getCurrentTileIndex()] > 0) {

					isUse[index] = true;
					if (this.myDirection == DIRECTION_RIGHT) {
						postGun.set(mySprite.getX()
								+ gunX[mySprite.getCurrentTileIndex()],
								mySprite.getY()
										+ gunY[mySprite.getCurrentTileIndex()]);
					} else {
						postGun.set(mySprite.getX() + WIDTH_SPRITE
								- gunX[mySprite.getCurrentTileIndex()],
								mySprite.getY()
										+ gunY[mySprite.getCurrentTileIndex()]);
					}

				} else {
					if (gunX[mySprite.getCurrentTileIndex()] <= 0) {
						isUse[index] = true;

						if (this.myDirection == DIRECTION_LEFT) {
							postGun.set(mySprite.getX() + 32, mySprite.getY()
									+ 64);
						} else {
							postGun.set(mySprite.getX() + 32, mySprite.getY()
									+ 64);
						}
					}

				}
				this.typeBullet[index] = myGunType;
				switch (myGunType) {
				// Each case shows the lane sprites for the gun, centred on the muzzle; the flame
				// starts its looping animation, and the S and L guns show all five MS lanes.
				case TYPE_GUN_R:
					this.bullet_R_Sprite[index].setVisible(true);
					bullet_R_Sprite[index].setPosition(postGun.x
							- bullet_R_Sprite[index].getWidth() / 2, postGun.y
							- bullet_R_Sprite[index].getHeight() / 2);
					break;
				case TYPE_GUN_F:
					this.bullet_F_Sprite[index].setVisible(true);
					bullet_F_Sprite[index].animate(BULLET_ANIMATE_F, 0, 7,
							true);
					bullet_F_Sprite[index].setPosition(postGun.x
							- bullet_F_Sprite[index].getWidth() / 2, postGun.y
							- bullet_F_Sprite[index].getHeight() / 2);
					break;
				case TYPE_GUN_M:
					this.bullet_MS1_Sprite[index].setVisible(true);
					this.bullet_MS1_Sprite[index].setCurrentTileIndex(0);
					bullet_MS1_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);
					break;

				case TYPE_GUN_S:
					bullet_MS1_Sprite[index].setVisible(true);
					this.bullet_MS1_Sprite[index].setCurrentTileIndex(0);
					bullet_MS1_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					bullet_MS2_Sprite[index].setVisible(true);
					this.bullet_MS2_Sprite[index].setCurrentTileIndex(0);
					bullet_MS2_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					bullet_MS3_Sprite[index].setVisible(true);
					this.bullet_MS3_Sprite[index].setCurrentTileIndex(0);
					bullet_MS3_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					bullet_MS4_Sprite[index].setVisible(true);
					this.bullet_MS4_Sprite[index].setCurrentTileIndex(0);
					bullet_MS4_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					bullet_MS5_Sprite[index].setVisible(true);
					this.bullet_MS5_Sprite[index].setCurrentTileIndex(0);
					bullet_MS5_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					break;

				case TYPE_GUN_L:

					bullet_MS1_Sprite[index].setVisible(true);
					this.bullet_MS1_Sprite[index].setCurrentTileIndex(1);
					bullet_MS1_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					bullet_MS2_Sprite[index].setVisible(true);
					this.bullet_MS2_Sprite[index].setCurrentTileIndex(1);
					bullet_MS2_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					bullet_MS3_Sprite[index].setVisible(true);
					this.bullet_MS3_Sprite[index].setCurrentTileIndex(1);
					bullet_MS3_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					bullet_MS4_Sprite[index].setVisible(true);
					this.bullet_MS4_Sprite[index].setCurrentTileIndex(1);
					bullet_MS4_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					bullet_MS5_Sprite[index].setVisible(true);
					this.bullet_MS5_Sprite[index].setCurrentTileIndex(1);
					bullet_MS5_Sprite[index].setPosition(postGun.x
							- bullet_MS1_Sprite[index].getWidth() / 2, postGun.y
							- bullet_MS1_Sprite[index].getHeight() / 2);

					break;
				default:
					break;
				}

				// Starting depths: lane 1 begins at 0. L staggers its lanes at 0, 12.5, 25, 37.5
				// and 50 so they form a string along one path. S starts lane 1 at 50, lanes 2 and
				// 3 at 25, and lanes 4 and 5 at 0.
				this.curH1[index] = 0;
				if (myGunType == TYPE_GUN_L) {
					curH2[index] = addHBullet / 2;
					curH3[index] = addHBullet;
					curH4[index] = 3 * addHBullet / 2;
					curH5[index] = 2 * addHBullet;
				} else {
					if (myGunType == TYPE_GUN_S) {
						curH1[index] = 2 * addHBullet;
						curH2[index] = addHBullet;
						curH3[index] = addHBullet;
						curH4[index] = 0;
						curH5[index] = 0;
					}
				}

				// Stores the muzzle relative to the camera: with the muzzle at x=300 and the
				// camera centre at 240, X1 = 300-240+192 = 252, and updateBulletPosition later
				// gets back 300 plus any camera shift since firing.
				X1Bullet1[index] = postGun.x - myGameScreen.getCamera().getCenterX()
						+ 192;
				X2Bullet1[index] = postGun.x - myGameScreen.getCamera().getCenterX()
						+ 192;
				YaBullet1[index] = -postGun.y + (myGameScreen.getCamera().getCenterY() + 128);
				// When lying, the computed Ya value is printed to standard output.
				if (myStt == STT_LIE) {
					System.out.println("\u00c4\ufffd\u00e1\u00bb\u02dc CAO C\u00e1\u00bb\u00a6A \u00c4\ufffd\u00e1\u00ba\u00a0N L\u00c3\u20ac: "
							+ YaBullet1[index]);
				}

				// L lanes share identical endpoints, so they differ only by their starting depth.
				if (myGunType == TYPE_GUN_L) {
					X1Bullet2[index] = postGun.x - myGameScreen.getCamera().getCenterX()
							+ 192;
					X2Bullet2[index] = postGun.x - myGameScreen.getCamera().getCenterX()
							+ 192;
					YaBullet2[index] = -postGun.y + (myGameScreen.getCamera().getCenterY() + 128);

					X1Bullet3[index] = postGun.x - myGameScreen.getCamera().getCenterX()
							+ 192;
					X2Bullet3[index] = postGun.x - myGameScreen.getCamera().getCenterX()
							+ 192;
					YaBullet3[index] = -postGun.y + (myGameScreen.getCamera().getCenterY() + 128);

					X1Bullet4[index] = postGun.x - myGameScreen.getCamera().getCenterX()
							+ 192;
					X2Bullet4[index] = postGun.x - myGameScreen.getCamera().getCenterX()
							+ 192;
					YaBullet4[index] = -postGun.y + (myGameScreen.getCamera().getCenterY() + 128);

					X1Bullet5[index] = postGun.x - myGameScreen.getCamera().getCenterX()
							+ 192;
					X2Bullet5[index] = postGun.x - myGameScreen.getCamera().getCenterX()
							+ 192;
					YaBullet5[index] = -postGun.y + (myGameScreen.getCamera().getCenterY() + 128);
				} else {
					// S spreads its lanes by far-end x offsets of 0, -40, +40, -64 and +64. The
					// far end is divided by 3 in updateBulletPosition, so ±40 becomes about ±13.3
					// px and ±64 about ±21.3 px. Lane 1 starts 5 px higher and lanes 2 and 3 start
					// 5 px lower.
					if (myGunType == TYPE_GUN_S) {
						X1Bullet1[index] = postGun.x - myGameScreen.getCamera().getCenterX()
								+ 192;
						X2Bullet1[index] = postGun.x - myGameScreen.getCamera().getCenterX()
								+ 192;
						YaBullet1[index] = -(postGun.y - 5) + (myGameScreen.getCamera().getCenterY() + 128);

						X1Bullet2[index] = postGun.x - myGameScreen.getCamera().getCenterX()
								+ 192;
						X2Bullet2[index] = postGun.x
								- 40
								- myGameScreen.getCamera().getCenterX() + 192;
						YaBullet2[index] = -(postGun.y + 5) + (myGameScreen.getCamera().getCenterY() + 128);

						X1Bullet3[index] = postGun.x - myGameScreen.getCamera().getCenterX()
								+ 192;
						X2Bullet3[index] = postGun.x
								+ 40
								- myGameScreen.getCamera().getCenterX() + 192;
						YaBullet3[index] = -(postGun.y + 5) + (myGameScreen.getCamera().getCenterY() + 128);

						X1Bullet4[index] = postGun.x - myGameScreen.getCamera().getCenterX()
								+ 192;
						X2Bullet4[index] = postGun.x
								- 64
								- myGameScreen.getCamera().getCenterX() + 192;
						YaBullet4[index] = -postGun.y + (myGameScreen.getCamera().getCenterY() + 128);

						X1Bullet5[index] = postGun.x - myGameScreen.getCamera().getCenterX()
								+ 192;
						X2Bullet5[index] = postGun.x
								+ 64
								- myGameScreen.getCamera().getCenterX() + 192;
						YaBullet5[index] = -postGun.y + (myGameScreen.getCamera().getCenterY() + 128);
					}
				}
			}
		}
	}

	/**
	 * Key state copied from input by getKey and read by the state handlers during the following
	 * action call.
	 */
	private boolean isLeft = false, isRight = false, isFire = false,
			isDown = false, isUp = false, isJump = false;
	/**
	 * False until the first update call has seeded the timers and placed the body.
	 */
	private boolean testTime;

	
	public void getKey(boolean isLeft, boolean isRight, boolean isUp,
			boolean isDown, boolean isFire, boolean isJump) {

		if (!this.isLeft && isLeft || !this.isRight && isRight || !this.isUp
				&& isUp || this.isDown || isDown) {

		}
		// Clearing before copying leaves no earlier key in place.
		resetKey2();
		this.isLeft = isLeft;
		this.isRight = isRight;
		this.isUp = isUp;
		this.isDown = isDown;
		this.isFire = isFire;
		this.isJump = isJump;
		// Picks one of nine direction indicator sprites as vertical*3 + horizontal (vertical: 0
		// none, 1 up, 2 down; horizontal: 0 none, 1 left, 2 right). Left wins over right and up
		// over down, so up+right gives 1*3+2 = 5. directControlSprite needs at least nine entries.
		int count1 = 0;
		int count2 = 0;
		if (isLeft) {
			count2 = 1;
		} else {
			if (isRight) {
				count2 = 2;
			}
		}

		if (isUp) {
			count1 = 1;
		} else {
			if (isDown) {
				count1 = 2;
			}
		}
		int index = count1 * 3 + count2;

		for (int i = 0; i < 9; i++) {
			if (i != index) {
				myGameScreen.directControlSprite[i].setVisible(false);
			} else {
				myGameScreen.directControlSprite[i].setVisible(true);

			}
		}
	}

	private void resetKey2() {
		isJump = false;
		isFire = false;
		isRight = false;
		isLeft = false;
		isDown = false;
		isUp = false;
	}

	// Ham logic cho bullet
	// Day la hai toa do cac diem A B de ra dinh nghia duong dau la, no se co
	// dey chuyen, A.y=B.y ==> C(x,y)
	private void updateBulletPosition(AnimatedSprite pSprite, float pX1,
			float pX2, float pY, float pH) {
		// Interpolates from near point a1 to far point a2 with t = pH/1024. a1 is the muzzle
		// shifted by camera motion since firing. a2 lies near the camera centre at x = X2/3 + cx -
		// 64 and y = cy - pY/3; a muzzle fired at the camera centre (X2 = 192) gives a2.x = cx.
		Vector2 a1 = new Vector2();
		Vector2 a2 = new Vector2();
		Vector2 post = new Vector2();
		a1.x = myGameScreen.getCamera().getCenterX() + pX1
				- WIDTH_SPRITE * 3;
		a1.y = -pY + (myGameScreen.getCamera().getCenterY() + 128);
		a2.x = pX2 / 3 + myGameScreen.getCamera().getCenterX()
				- WIDTH_SPRITE;
		a2.y = -(pY / 3) + myGameScreen.getCamera().getCenterY();

		// Example: pH = 512 places the bullet halfway between a1 and a2.
		post.x = a1.x + (a2.x - a1.x) * pH / 1024;
		post.y = a1.y + (a2.y - a1.y) * pH / 1024;
		pSprite.setPosition(post.x - (pSprite.getWidth()) / 2, post.y
				- (pSprite.getHeight()) / 2);

		// Once the depth reaches 1024 the lane is hidden, which stops updateBullet from moving it,
		// and it explodes at the far point only while the screen reports a fight.
		if (pH >= 1024) {
			pSprite.setVisible(false);

			if (myGameScreen.isFight()) {
				explodeBullet2(post.x, post.y);

			}
		}
	}

	/**
	 * Walks all nBullet slots, the size of every per-bullet array. A slot's
	 * isUse flag is never cleared here, so only sprite visibility decides whether a lane still
	 * moves.
	 */
	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (isUse[i]) {
				switch (typeBullet[i]) {
				case TYPE_GUN_R:

					if (bullet_R_Sprite[i].isVisible()) {
						// Depth step per update: R 25, F 32.5, M 37.5, S 25 and L 30. A lane from
						// depth 0 reaches 1024 in 41, 32, 28, 41 or 35 updates respectively.
						curH1[i] += addHBullet;
						updateBulletPosition(bullet_R_Sprite[i], X1Bullet1[i],
								X2Bullet1[i], YaBullet1[i], curH1[i]);
					}
					break;
				case TYPE_GUN_F:
					if (bullet_F_Sprite[i].isVisible()) {
						curH1[i] += addHBullet * 1.3f;
						updateBulletPosition(bullet_F_Sprite[i], X1Bullet1[i],
								X2Bullet1[i], YaBullet1[i], curH1[i]);
					}
					break;
				case TYPE_GUN_M:
					if (bullet_MS1_Sprite[i].isVisible()) {
						curH1[i] += addHBullet * 1.5f;
						updateBulletPosition(bullet_MS1_Sprite[i],
								X1Bullet1[i], X2Bullet1[i], YaBullet1[i],
								curH1[i]);
					}
					break;
				case TYPE_GUN_L:
				case TYPE_GUN_S:
					// S and L share one branch; each of the five lanes advances on its own while
					// it is visible.
					float ratioAdd = 1.0f;
					if (typeBullet[i] == TYPE_GUN_L) {
						ratioAdd = 1.2f;
					}

					if (bullet_MS1_Sprite[i].isVisible()) {
						curH1[i] += ratioAdd * addHBullet;
						updateBulletPosition(bullet_MS1_Sprite[i],
								X1Bullet1[i], X2Bullet1[i], YaBullet1[i],
								curH1[i]);
					}

					if (bullet_MS2_Sprite[i].isVisible()) {
						curH2[i] += ratioAdd * addHBullet;
						updateBulletPosition(bullet_MS2_Sprite[i],
								X1Bullet2[i], X2Bullet2[i], YaBullet2[i],
								curH2[i]);
					}

					if (bullet_MS3_Sprite[i].isVisible()) {
						curH3[i] += ratioAdd * addHBullet;
						updateBulletPosition(bullet_MS3_Sprite[i],
								X1Bullet3[i], X2Bullet3[i], YaBullet3[i],
								curH3[i]);
					}

					if (bullet_MS4_Sprite[i].isVisible()) {
						curH4[i] += ratioAdd * addHBullet;
						updateBulletPosition(bullet_MS4_Sprite[i],
								X1Bullet4[i], X2Bullet4[i], YaBullet4[i],
								curH4[i]);
					}

					if (bullet_MS5_Sprite[i].isVisible()) {
						curH5[i] += ratioAdd * addHBullet;
						updateBulletPosition(bullet_MS5_Sprite[i],
								X1Bullet5[i], X2Bullet5[i], YaBullet5[i],
								curH5[i]);
					}

					break;
				default:

					break;

				}
			}
		}
	}

	public void setCollideDown() {
		// The flag is cleared only in actionJump, so a value set in another state carries over to
		// the next jump tick.
		isCollideDown = true;

	}

	public boolean isGunM() {
		// action uses this to choose the faster firing rhythm of the M gun.
		return (myGunType == TYPE_GUN_M);
	}

	private int testBullet() {
		// The index is advanced before use: starting from 0, shots use slots 1 to 9 and then 0.
		lastIndexBullet++;
		lastIndexBullet = lastIndexBullet % nBullet;
		return lastIndexBullet;
	}

	public void explodeBullet(float pX, float pY) {
		// With all 50 explosion sprites busy the call does nothing; otherwise it plays the fire
		// sound and starts the animation from tile 0 centred on the point.
		int index = testExpBullet();
		if (index >= 0) {
			isUseExp[index] = true;
			myGameScreen.soundFire.play();
			bulletExpSprite[index].setVisible(true);
			bulletExpSprite[index].setCurrentTileIndex(0);
			bulletExpSprite[index].setPosition(
					pX - bulletExpSprite[index].getWidth() / 2,
					pY - bulletExpSprite[index].getHeight() / 2);
			bulletExpSprite[index].animate(ANIMATED_BULLET_EXP, 0, 2, true);
		}
	}

	public void explodeBullet2(float pX, float pY) {
		// Same as explodeBullet but silent; updateBulletPosition uses it when a bullet reaches the
		// far end of its path.
		int index = testExpBullet();
		if (index >= 0) {
			isUseExp[index] = true;
			bulletExpSprite[index].setVisible(true);
			bulletExpSprite[index].setCurrentTileIndex(0);
			bulletExpSprite[index].setPosition(
					pX - bulletExpSprite[index].getWidth() / 2,
					pY - bulletExpSprite[index].getHeight() / 2);
			bulletExpSprite[index].animate(ANIMATED_BULLET_EXP, 0, 2, true);
		}
	}

	private int testExpBullet() {
		// Linear scan returning the first free explosion slot, or -1 when all 50 are in use.
		for (int i = 0; i < 50; i++) {
			if (!isUseExp[i]) {
				return i;
			}
		}
		return -1;
	}

	public float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}

	public float getCenterY() {
		// Lying moves the hit centre 12 px further along y and other states 12 px back: with a 128
		// px sprite that is y+76 against y+52.
		return (myStt == STT_LIE) ? (mySprite.getY() + mySprite.getHeight() / 2+12)
				: (mySprite.getY() + mySprite.getHeight() / 2 - 12);
	}

	public float getRadiusX() {

		// Hitbox half-width: 10 while jumping, otherwise 15.
		return (myStt == STT_JUMP ? 10 : 15);
	}

	public float getRadiusY() {

		// Hitbox half-height: 5 lying, 10 jumping, otherwise 24.
		return (myStt == STT_LIE) ? 5
				: (myStt == STT_JUMP ? 10 : 24);
	}

	public boolean getCollision() {
		// Starts a death only when invulnerability has run out and no death is in progress. It
		// plays the death sound, animates tiles 6 to 7, pushes the body horizontally away from the
		// camera centre with vy -2, and returns whether a death began.
		if (timeCreate == 0 && myStt != STT_DIE) {
			myStt = STT_DIE;
			myGameScreen.soundDie.play();
			mySprite.setCurrentTileIndex(6);
			mySprite.animate(ANIMATE_DIE, 6, 7, true);
			if (mySprite.getX() > myGameScreen.getCamera().getCenterX()) {
				myBody.setLinearVelocity(-2, -2);

			} else {
				myBody.setLinearVelocity(2, -2);
			}
			return true;
		} else {
			return false;
		}
	}

	public void unload() {
		// Unloads all five atlases and drops the references to the body and bullet state, so the
		// object cannot be updated or fire after this call.
		this.myAtlas.unload();
		bullet_R_Atlas.unload();
		bullet_MS_Atlas.unload();
		bullet_F_Atlas.unload();
		bulletExplodeAtlas.unload();
		
		isUse = null;
		isUseExp = null;
		
		typeBullet = null;
		myBody = null;
		bullet_R_Sprite = null;
		bullet_MS1_Sprite = null;
		bullet_MS2_Sprite = null;
		bullet_MS3_Sprite = null;
		bullet_MS4_Sprite = null;
		bullet_MS5_Sprite = null;
		bullet_F_Sprite = null;
		bulletExpSprite = null;
		isUse = null;
		isUseExp = null;
		curH1 = null;
		curH2 = null;
		curH3 = null;
		curH4 = null;
		curH5 = null;
		X1Bullet1 = null;
		YaBullet1 = null;
		X2Bullet1 = null;
		X1Bullet2 = null;
		YaBullet2 = null;
		X2Bullet2 = null;

		X1Bullet3 = null;
		YaBullet3 = null;
		X2Bullet3 = null;

		X1Bullet4 = null;
		YaBullet4 = null;
		X2Bullet4 = null;

		X1Bullet5 = null;
		YaBullet5 = null;
		X2Bullet5 = null;
		typeBullet = null;
	}

	public void getReward(int type) {
		// Pickup codes 0 to 3 select the M, F, L and S guns; any other code leaves the gun
		// unchanged.
		switch (type) {
		case 0:
			myGunType = TYPE_GUN_M;
			break;
		case 1:
			myGunType = TYPE_GUN_F;
			break;
		case 2:
			myGunType = TYPE_GUN_L;
			break;
		case 3:
			myGunType = TYPE_GUN_S;
			break;
		default:
			break;
		}
	}

	public void regen() {
		// Respawns like actionDie without touching lives: airborne, moving upward, invulnerable
		// for 100 ticks.
		myStt = STT_JUMP;
		myBody.setLinearVelocity(0, -12);
		setAnimateSprite(myStt, true);
		timeCreate = 100;

	}

}
