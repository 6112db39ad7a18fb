/*
 * Drives the player character of a side-scrolling shooter. It loads the character's textures,
 * creates pooled bullet, explosion and splash sprites, and builds a Box2D body whose physics
 * connector moves the sprite and the camera after every physics step. The screen calls update each
 * frame with the held keys: every 65 ms getKey stores them and action runs the handler picked by
 * myStt, which writes the body's velocity and switches animation through setAnimateSprite; every
 * 16 ms updateBullet moves the shots. Shots live in ten slots whose index ties together isUse,
 * typeBullet, the add*Bullet step arrays and the same index in each bullet sprite array, and they
 * move by direct sprite repositioning rather than through physics. The constructor only loads
 * textures, so create, create2 and create3 must all run before update, since update, fire and the
 * connector callback dereference the sprite, the bullet pools and the splash sprite.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class MainCharacter2D 
{
	/**
	 * Created by create at a tile-based position; the connector copies the body's position onto
	 * it, and most methods read its position and current tile index.
	 */
	public AnimatedSprite mySprite;
	GameScreen2D myGameScreen;
	/**
	 * Dynamic hexagon body built in create with fixed rotation; the state handlers rewrite its
	 * linear velocity on every action tick, and unload clears this reference.
	 */
	public Body myBody;
	/**
	 * Tile size in pixels: it scales the spawn row in create, gives a water cell its 64-pixel
	 * width in the water checks, and sizes the respawn offsets and the camera wall offset.
	 */
	public static final int SIZE_CELL_MAP = 64;
	
	//xac dinh cac state tu 0 - 14
	private static final int STT_STAND_NORMAL = 0; //dung trong tu the dung thang
	private static final int STT_STAND_NORMAL_WATER = 1; //dung trong tu the dung thang
	private static final int STT_STAND_UP = 2; //dung trong tu the ban len
	private static final int STT_STAND_UP_WATER = 3; //dung trong tu the ban len
	private static final int STT_LIE = 4; // nam trong tu the nam
	private static final int STT_LIE_WATER = 5; // nam trong tu the nam
	private static final int STT_RUN = 6; // run
	private static final int STT_RUN_WATER = 7; // run
	private static final int STT_RUN_UP = 8; // run
	private static final int STT_RUN_UP_WATER = 9; // run
	private static final int STT_RUN_DOWN = 10; // run
	private static final int STT_RUN_DOWN_WATER = 11; // run
	private static final int STT_JUMP = 12; //nhay
	private static final int STT_FALL = 13; //roi sau khi nhay hoac bi truong bay len
	private static final int STT_DIE = 14; // bi bat tu vong 
	
	
	/**
	 * Compared with the body's y velocity by the run handlers; since y grows downward, a vy above
	 * 0.5 means the character is dropping and the state switches to STT_FALL.
	 */
	private static final float vyChangeFall = 0.5f;
	
	//dinh nghia huong di
	private static final int DIRECTION_LEFT = 	1;
	private static final int DIRECTION_RIGHT = 	2;
	
	//kich thuoc cua sprite
	private static final int WIDTH_SPRITE = 64;
	private static final int HEIGHT_SPRITE = 128;
	
	//dinh nghia xem y tuong quai ban
	private static final int Y_STT_UP = 1;
	private static final int Y_STT_TRANSITION = 2;
	/**
	 * updateInfo raises myYStt by one per non-rising tick until it reaches this value, and resets
	 * it to Y_STT_UP on any rising tick; actionJump only lands at this value. Y_STT_TRANSITION2
	 * holds the same value 3.
	 */
	private static final int Y_STT_DOWN = 3;
	private static final int Y_STT_TRANSITION2 = 3;
	private static final int Y_STT_TRANSITION3 = 4;
	private static final int Y_STT_TRANSITION4 = 5;
	private static final int Y_STT_TRANSITION5 = 6;
	/**
	 * Starting at Y_STT_TRANSITION means a single non-rising tick after spawning already reaches
	 * Y_STT_DOWN.
	 */
	private int myYStt = Y_STT_TRANSITION;
	/**
	 * Current state, one of the STT_ values. It starts as STT_JUMP and picks the handler in
	 * action, the shot direction in fire, and the sizes returned by getRadiusX, getRadiusY and
	 * getCenterY.
	 */
	private int myStt = STT_JUMP;
	/**
	 * setAnimateSprite mirrors the sprite when this is DIRECTION_LEFT, and fire mirrors the muzzle
	 * offset and the default shot direction by it.
	 */
	private int myDirection = DIRECTION_RIGHT;
	
	//cac type cua sung
	public static final int TYPE_GUN_R = 10;
	/**
	 * Gun codes are stored in myGunType and copied into typeBullet for each shot, so updateBullet
	 * keeps moving a bullet by the gun that fired it even after the gun changes.
	 */
	public static final int TYPE_GUN_F = 20;
	public static final int TYPE_GUN_M = 30;
	public static final int TYPE_GUN_S = 40;
	public static final int TYPE_GUN_L = 50;
	
	
	
	
	//cac animate

	private static final long[] ANIMATE_STAND_NORMAL = new long[]{
	};
		
	private static final long[] ANIMATE_STAND_NORMAL_WATER = new long[]{
	};
	
	private static final long[] ANIMATE_STAND_UP = new long[]{
	};
	
	private static final long[] ANIMATE_STAND_UP_WATER = new long[]{
	};
	
	private static final long[] ANIMATE_LIE = new long[]{
	};
	
	private static final long[] ANIMATE_LIE_WATER = new long[]{
	};
	
	//4 hinh
	private static final long[] ANIMATE_RUN = new long[]{
	90, 90, 90, 90 };
	
	//4 hinh
	private static final long[] ANIMATE_RUN_WATER = new long[]{
	90, 90, 90, 90
	};

	//4 hinh
	private static final long[] ANIMATE_RUN_UP = new long[]{
	90, 90, 90, 90
	};
	
	//4 hinh
	private static final long[] ANIMATE_RUN_UP_WATER = new long[]{
	90, 90, 90, 90
	};
	
	//4 hinh
	private static final long[] ANIMATE_RUN_DOWN = new long[]{
	90, 90, 90, 90
	};	
	
	//4 hinh
	private static final long[] ANIMATE_RUN_DOWN_WATER = new long[]{
	90, 90, 90, 90
	};
	
	//4 hinh
	private static final long[] ANIMATE_JUMP = new long[]{
	90, 90, 90, 90
	};
	
	private static final long[] ANIMATE_FALL = new long[]{
	};
	
	
	//2 hinh
	private static final long[] ANIMATE_DIE = new long[]{
	400, 7500
	};
	
	//cac thong so cho dan
	private static final int SIZE_BULLET_M = 12;
	
	/**
	 * Length of one bullet step in pixels. fire multiplies the unit shot direction by it, so a
	 * diagonal shot gets about 7.35 pixels on each axis (10.4 divided by the square root of 2),
	 * and updateBullet then scales the step per gun.
	 */
	private static final float ADD_XY_BULLET = 10.4f;
	
	//dinh nghia cac type dan
	private static final int BULLET_TYPE_RIGHT = 15;
	private static final int BULLET_TYPE_RIGHT_DOWN = 20;
	private static final int BULLET_TYPE_DOWN = 25;
	private static final int BULLET_TYPE_LEFT_DOWN = 30;
	private static final int BULLET_TYPE_LEFT = 35;
	private static final int BULLET_TYPE_LEFT_UP = 40;
	private static final int BULLET_TYPE_UP = 5;
	private static final int BULLET_TYPE_RIGHT_UP = 10;
	
	//dinh nghia level cua dan
	private static final int BULLET_0 = 1;
	private static final int BULLET_M = 2;
	private static final int BULLET_L = 3;
	private static final int BULLET_S = 4;
	private static final int BULLET_F = 5;
	
	//animate cho dan
	private static final long[] BULLET_ANIMATE_F = new long[]{
	30, 30, 30, 30, 30, 30, 30, 30
	};
	
	/**
	 * Frames 0 and 1 last 75 ms each and frame 2 is held for 7500 ms; updateExpBullet hides the
	 * explosion and frees its slot on the first action tick that finds frame 2 showing.
	 */
	private static final long[] ANIMATED_BULLET_EXP = new long[]{
	75, 75, 7500
	};
	
	/**
	 * Two 200 ms frames; checkWater3 loops either tiles 0-1 or tiles 2-3 of the four-tile splash
	 * strip with it.
	 */
	private static final long[] ANIMATED_WATER = new long[]{
	200, 200
	};
	
	
	
	//cac thong so time update
	public static final int TIME_UPDATE = 13 * 5;
	/**
	 * lastTime limits getKey and action to once per TIME_UPDATE (65 ms) and lastTimeBullet limits
	 * the bullet step to once per 16 ms. Both are seeded on the first update call, so neither
	 * bullets nor state run on that call.
	 */
	private long lastTime, lastTimeBullet;
	/**
	 * False until the first update call, which only seeds the timers and moves the camera.
	 */
	private boolean testTime;
	private long timeTestVibrate;
	
	////////////////////////////////
	
	private float vx, vy;
	
	//cac toc do khi run
	private static final int addVx = 5, addVy = 12;
	
	
	/**
	 * Spawn-protection countdown in action ticks. create sets 50, a respawn sets 100, and action
	 * lowers it by one per tick; getCollision is ignored while it is above zero, and odd values
	 * draw the sprite at alpha 0.56 so it blinks.
	 */
	private int timeCreate = 0;
	
	
	//dung trong load resource
	private BitmapTextureAtlas myAtlas;
	/**
	 * The 512 by 384 atlas split into 8 columns and 3 rows gives 24 tiles of 64 by 128, the same
	 * size as WIDTH_SPRITE and HEIGHT_SPRITE; tile indices from it feed setAnimateSprite and the
	 * gunX and gunY tables.
	 */
	private TiledTextureRegion myRegion;
	private BitmapTextureAtlas waterAtlas;
	/**
	 * 256 by 64 split into 4 tiles gives 64 by 64 splash frames, one water cell wide.
	 */
	private TiledTextureRegion waterRegion;
	
	private BitmapTextureAtlas bullet_R_Atlas;
	/**
	 * A single 40 by 40 tile; create2 resizes each sprite made from it to SIZE_BULLET_M.
	 */
	private TiledTextureRegion bullet_R_Region;
	
	private BitmapTextureAtlas bullet_MS_Atlas;
	/**
	 * 32 by 16 split into 2 tiles of 16 by 16; fire shows tile 0 for the M and S guns and tile 1
	 * for the L gun.
	 */
	private TiledTextureRegion bullet_MS_Region;
	
	private BitmapTextureAtlas bullet_F_Atlas;
	/**
	 * 512 by 64 split into 8 tiles of 64 by 64, looped by fire with BULLET_ANIMATE_F at 30 ms per
	 * frame.
	 */
	private TiledTextureRegion bullet_F_Region;
	
	private BitmapTextureAtlas bulletExplodeAtlas;
	/**
	 * 72 by 24 split into 3 explosion tiles of 24 by 24.
	 */
	private TiledTextureRegion bulletExplodeRegion;
	
	
	//dung trong ham create
	public AnimatedSprite[] bullet_R_Sprite = new AnimatedSprite[nBullet];
	/**
	 * The five MS arrays share one slot index. The M gun uses only MS1, while S and L fill all
	 * five, each with its own step pair in the numbered add arrays. nBullet is a compile-time
	 * constant, so using it above its declaration is legal.
	 */
	public AnimatedSprite[] bullet_MS1_Sprite = new AnimatedSprite[nBullet];
	public AnimatedSprite[] bullet_MS2_Sprite = new AnimatedSprite[nBullet];
	public AnimatedSprite[] bullet_MS3_Sprite = new AnimatedSprite[nBullet];
	public AnimatedSprite[] bullet_MS4_Sprite = new AnimatedSprite[nBullet];
	public AnimatedSprite[] bullet_MS5_Sprite = new AnimatedSprite[nBullet];
	public AnimatedSprite[] bullet_F_Sprite = new AnimatedSprite[nBullet];
	/**
	 * Pool of 50 explosion sprites indexed together with isUseExp; testExpBullet hands out the
	 * first free one.
	 */
	public AnimatedSprite[] bulletExpSprite = new AnimatedSprite[50];
	
	/**
	 * One splash sprite for the whole character, shown, animated and placed by checkWater3.
	 */
	public AnimatedSprite waterSprite;
	
	//dung trong ham update, action
	public static final int nBullet = 10;
	/**
	 * True while a shot slot is in flight: fire sets it, and updateBullet clears it when the shot
	 * leaves the camera or is hidden. testBullet hands slots out in turn without reading this
	 * flag, so an eleventh shot reuses the oldest slot.
	 */
	private boolean[] isUse = new boolean[nBullet];
	/**
	 * Marks explosion slots in use; set by explodeBullet and cleared by updateExpBullet.
	 */
	private boolean[] isUseExp = new boolean[50];
	
	/**
	 * Muzzle x offset in pixels from the sprite's left edge, indexed by the sprite's current tile,
	 * with gunY at the same index. A value of 0, as for every tile from 16 up, makes fire shoot
	 * from half a tile right of the sprite's left edge and one tile below its top instead.
	 */
	private static final int[] gunX = new int[]{ 60, 62, 64, 61, 59, 33, 55, 55, 55, 54, 67, 60, 52, 53, 52, 52, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Vertical muzzle offset for the same tile index, measured from the sprite's top; fire
	 * subtracts 7 from it.
	 */
	private static final int[] gunY = new int[]{ 52, 52, 50, 52, 50, 5, 23, 23, 23, 24, 80, 46, 75, 75, 73, 75, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		
	
	/**
	 * Per-slot step in pixels per bullet tick. addXBullet and addYBullet hold the main step for
	 * every gun; the pairs numbered 2 to 5 are written only for the S and L guns and move the MS2
	 * to MS5 sprites.
	 */
	private float[] addXBullet = new float[nBullet], addYBullet = new float[nBullet], addX2Bullet = new float[nBullet], addY2Bullet = new float[nBullet]
		,addX3Bullet = new float[nBullet], addY3Bullet = new float[nBullet],addX4Bullet = new float[nBullet], addY4Bullet = new float[nBullet]
		, addX5Bullet = new float[nBullet], addY5Bullet = new float[nBullet];
	
	/**
	 * Gun code of each slot at firing time, which updateBullet reads to pick the sprite array and
	 * speed factor.
	 */
	private int[] typeBullet = new int[nBullet];
		
	/**
	 * ratioY multiplies the y speed in update, leaving it unchanged at 1.0. ratioXLand and
	 * ratioXFly scale vx when no single horizontal key is held, on the ground and in the air: if
	 * physics leaves the speed alone, a ground speed of 5 becomes 0.5 and then 0.05, under the 0.1
	 * stop threshold, on the second tick.
	 */
	private static final float ratioY = 1.0f, ratioXLand = 0.1f, ratioXFly = 0.7f;
	
	
	//cac info cho su dulieu lieu
	private boolean isLeft, isRight, isUp, isDown, isFire, isJump, isUnderSea;
	
	/**
	 * Records which collision mask the connector last wrote, so the fixture filter is only
	 * rewritten when the rising state flips. Starting true means the first non-rising step writes
	 * nothing.
	 */
	private boolean isCollision = true;
	/**
	 * Counts action ticks from 0 to 11; the M gun fires when it is even (six times per cycle) and
	 * other guns when it is a multiple of 4 (three times).
	 */
	private int countFire = 0;
	/**
	 * Counts action ticks from 0 to 3; checkWater2 runs when it is 0.
	 */
	private int countWater;
	/**
	 * Set from outside through setCollideDown; only actionJump and actionFall read and clear it,
	 * and there it forces a landing.
	 */
	private boolean isCollideDown = false;
	/**
	 * Last slot handed out by testBullet. It is advanced before use, so the first shot takes slot
	 * 1 and slot 0 comes tenth.
	 */
	private int lastIndexBullet = 0;
	
	/**
	 * Only stores the screen and loads textures; no sprite or body exists until the create methods
	 * run.
	 */
	public MainCharacter2D(GameScreen2D pGameScreen2D)
	{
		myGameScreen = pGameScreen2D;
		onLoadResource();
	}
	
	
	
	/**
	 * Creates, fills and loads six bilinear texture atlases, each holding one tiled region read
	 * from the character asset folder; unload releases the same six.
	 */
	public void onLoadResource()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("character/");
		
		
		
		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 512, 384, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(myAtlas, 
		myGameScreen.mainGame.getAssets(), "imageMainCharacter.png", 0, 0, 8, 3);
		myAtlas.load();
		
		waterAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 256, 64, TextureOptions.BILINEAR);
		waterRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(waterAtlas, 
		myGameScreen.mainGame.getAssets(), "waterSprite.png", 0, 0, 4, 1);
		waterAtlas.load();
		
		bullet_R_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 40, 40, TextureOptions.BILINEAR);
		bullet_R_Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bullet_R_Atlas, 
		myGameScreen.mainGame.getAssets(), "bulletR.png", 0, 0, 1, 1);
		bullet_R_Atlas.load();
		
		bullet_MS_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 32, 16, TextureOptions.BILINEAR);
		bullet_MS_Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bullet_MS_Atlas, 
		myGameScreen.mainGame.getAssets(), "bulletMS.png", 0, 0, 2, 1);
		bullet_MS_Atlas.load();
		
		bullet_F_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 512, 64, TextureOptions.BILINEAR);
		bullet_F_Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bullet_F_Atlas, 
		myGameScreen.mainGame.getAssets(), "bulletF.png", 0, 0, 8, 1);
		bullet_F_Atlas.load();
		
		bulletExplodeAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 72, 24, TextureOptions.BILINEAR);
		bulletExplodeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletExplodeAtlas, 
		myGameScreen.mainGame.getAssets(), "bulletExplode.png", 0, 0, 3, 1);
		bulletExplodeAtlas.load();
		
		// The factory's asset base path is static, so it is set back to empty here and later loads
		// elsewhere resolve from the asset root again.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
	}
	
	
	
	/**
	 * Creates the hidden splash sprite that checkWater3 shows and moves on maps with water.
	 */
	public void create3() {
		
		waterSprite = new AnimatedSprite(0,0, waterRegion,
		myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(waterSprite);
		waterSprite.setVisible(false);
		
	}
	
	/**
	 * Current gun. create2 seeds it from mainGame.infoGun, getReward replaces it and actionDie
	 * resets it to TYPE_GUN_R.
	 */
	public int myGunType;
	/**
	 * Builds the 50 explosion sprites and ten sprites for each bullet array up front, all attached
	 * at (100, 100) and hidden, so firing only shows and moves sprites that already exist.
	 */
	public void create2(int x, int y) {
		
		myGunType = myGameScreen.mainGame.infoGun;
		
		for(int i = 0; i < 50; i++) {
		
			bulletExpSprite[i] = new AnimatedSprite(100, 100, bulletExplodeRegion,
			myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletExpSprite[i]);	
			bulletExpSprite[i].setVisible(false);
		
		
		}
		
		for(int i = 0; i < nBullet; i++) {
		
			bullet_F_Sprite[i] = new AnimatedSprite(100, 100, bullet_F_Region,
			myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_F_Sprite[i]);	
			bullet_F_Sprite[i].setVisible(false);
		
		
			bullet_R_Sprite[i] = new AnimatedSprite(100, 100, bullet_R_Region,
			myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_R_Sprite[i]);	
			// The R and MS sprites are shrunk to 12 by 12, while the F sprite keeps its 64 by 64
			// tile size.
			bullet_R_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_R_Sprite[i].setVisible(false);
			
			bullet_MS1_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
			myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS1_Sprite[i]);	
			bullet_MS1_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS1_Sprite[i].setVisible(false);
			
			bullet_MS2_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
			myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS2_Sprite[i]);	
			bullet_MS2_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS2_Sprite[i].setVisible(false);
			
			bullet_MS3_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
			myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS3_Sprite[i]);	
			bullet_MS3_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS3_Sprite[i].setVisible(false);
			
			bullet_MS4_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
			myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS4_Sprite[i]);	
			bullet_MS4_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS4_Sprite[i].setVisible(false);
			
			bullet_MS5_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
			myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS5_Sprite[i]);	
			bullet_MS5_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS5_Sprite[i].setVisible(false);
		
		
		
		}
		
	}
	
	
	/**
	 * x and y are tile coordinates: the sprite's top-left becomes (x * 64, y * 64), so tile (3, 5)
	 * places it at (192, 320).
	 */
	public void create(int x, int y) {
		
		
		mySprite = new AnimatedSprite(WIDTH_SPRITE * x, SIZE_CELL_MAP * y, myRegion,
		myGameScreen.getEngine().getVertexBufferObjectManager());
		
		// Keeps the camera's x and centres it vertically on the new sprite before any physics step
		// runs.
		myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY() + mySprite.getHeight() / 2);
		
		Vector2[] khung = new Vector2[6];
		// The sprite is 64 wide, so ratio is 32 and the hexagon below, 28 units wide and 24 tall,
		// becomes 0.875 by 0.75; vertex (14, 0), for instance, becomes (0.4375, 0).
		final float ratio = 2048 / mySprite.getWidthScaled();
		khung[0] = new Vector2(14/ ratio , 0/ ratio);
		khung[1] = new Vector2(7/ ratio , 12/ ratio);
		khung[2] = new Vector2(-7/ ratio , 12/ ratio);
		khung[3] = new Vector2(-14/ ratio , 0/ ratio);
		khung[4] = new Vector2(-7/ ratio , -12/ ratio);
		khung[5] = new Vector2(7/ ratio , -12/ ratio);
		
		// Creates a dynamic body at the sprite with the hexagon as its only fixture, which the
		// mask switch in the connector reads as fixture 0.
		myBody = PhysicsFactory.createPolygonBody(myGameScreen.getPhysicsWorld(), 
		mySprite, khung, BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
		
		// Fixed rotation keeps the body upright; the connector copies only its position, not its
		// angle, to the sprite.
		myBody.setFixedRotation(true);
		
		// After every physics step the connector moves the sprite to the body, and this subclass
		// then runs the splash, camera and mask updates on the new position.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(
		mySprite, myBody, true, false)
	    {
			@Override
			public void onUpdate(float pSecondsElapsed){
				
				// Any exception in this step is caught and ignored, so a failure in checkWater3
				// also skips the camera and mask updates for that step.
				try{
					
					
				
					// Must run first: it moves the sprite to the body, and checkWater3 and
					// updateCamera read the sprite's new position.
					super.onUpdate(pSecondsElapsed);
					
					checkWater3();
					
					updateCamera();
					
					// Box2D y grows downward here, so a y velocity below -0.7 means rising fast.
					// While rising, the fixture uses MASKBITS_CIRCLE; otherwise MASKBITS_CIRCLE_1 (7).
					// The filter is rewritten only when the state flips, not every step.
					if(myBody.getLinearVelocity().y >= -0.7) {
						
						if(!isCollision) {
						
							isCollision = true;
							
							// The filter is read, edited and written back through setFilterData,
							// which applies the new mask bits to the fixture.
							Filter filter = myBody.getFixtureList().get(0).getFilterData();
							// isCollision was set to true just above, so this always selects
							// MASKBITS_CIRCLE_1.
							filter.maskBits = isCollision ? 
							GameScreen2D.MASKBITS_CIRCLE_1 : GameScreen2D.MASKBITS_CIRCLE; 
							myBody.getFixtureList().get(0).setFilterData(filter);
						
						}
						
					}	
					else {
					
						if(isCollision) {
						
							isCollision = false;
							
							Filter filter = myBody.getFixtureList().get(0).getFilterData();
							// isCollision was set to false just above, so this always selects
							// MASKBITS_CIRCLE.
							filter.maskBits = isCollision ? 
							GameScreen2D.MASKBITS_CIRCLE_1 : 
							GameScreen2D.MASKBITS_CIRCLE; 
							myBody.getFixtureList().get(0).setFilterData(filter);
						
						}
					
					}
				}catch(Exception e) {
				
					
				
				}
			}
		});

		
		
		myGameScreen.getScene().attachChild(mySprite);
			
			
		// Spawning in STT_JUMP leaves it to actionJump to decide when the character has landed.
		myStt = STT_JUMP;
		setAnimateSprite(myStt, true);
		
		// Grants 50 action ticks, at least 3.25 s at 65 ms each, of protection and blinking after
		// the first spawn.
		timeCreate = 50;
	
	}
	
	
	/**
	 * Applies myDirection as a horizontal flip, then shows the frames for stt: a fixed tile 4, 5
	 * or 10 for standing, aiming up and lying, and four looped 90 ms frames for the moving states.
	 * Each water state uses the same tiles as its land state, and STT_DIE has no case, so only the
	 * flip changes for it; checkDie starts the death frames itself.
	 */
	private void setAnimateSprite(int stt, boolean isLoop) {
		
		if(myDirection == DIRECTION_LEFT) {
			mySprite.setFlippedHorizontal(true);
		}
		else {
			mySprite.setFlippedHorizontal(false);
		}
		
		switch(stt) {
			
			case STT_STAND_NORMAL :
				mySprite.stopAnimation();
				mySprite.setCurrentTileIndex(4);
				break;
			case STT_STAND_NORMAL_WATER :
				mySprite.stopAnimation();
				mySprite.setCurrentTileIndex(4);
				break;
			
			case STT_STAND_UP :
				mySprite.stopAnimation();
				mySprite.setCurrentTileIndex(5);
				break;
			
			
			case STT_STAND_UP_WATER :
				mySprite.stopAnimation();
				mySprite.setCurrentTileIndex(5);
				break;
			
			case STT_LIE :
				mySprite.stopAnimation();
				mySprite.setCurrentTileIndex(10);
				break;
				
				
			case STT_LIE_WATER :
				mySprite.stopAnimation();
				mySprite.setCurrentTileIndex(10);
				break;
			
			
			// Tile ranges are run 0-3, run aiming up 6-9, run aiming down 12-15, and 18-21 for
			// both jump and fall; each range has four frames, matching the four durations in its
			// array.
			case STT_RUN :
				mySprite.animate(ANIMATE_RUN, 0, 3, isLoop);
				break;
			
			case STT_RUN_WATER :
				mySprite.animate(ANIMATE_RUN_WATER, 0, 3, isLoop);
				break;
			
			case STT_RUN_UP :
				mySprite.animate(ANIMATE_RUN_UP, 6, 9, isLoop);
				break;
				
			case STT_RUN_UP_WATER :
				mySprite.animate(ANIMATE_RUN_UP_WATER, 6, 9, isLoop);
				break;
			case STT_RUN_DOWN :
				mySprite.animate(ANIMATE_RUN_DOWN, 12, 15, isLoop);
				break;
			
			case STT_RUN_DOWN_WATER :
				mySprite.animate(ANIMATE_RUN_DOWN_WATER, 12, 15, isLoop);
				break;
			
			case STT_JUMP :
				mySprite.animate(ANIMATE_JUMP, 18, 21, isLoop);
				break;
			
			case STT_FALL :
				mySprite.animate(ANIMATE_JUMP, 18, 21, isLoop);
				break;
			
			
		}
		
		
	}
	
	/**
	 * Stores the six key flags that the state handlers read, and shows exactly one of the screen's
	 * nine direction-pad sprites for them.
	 */
	public void getKey(boolean isLeft, boolean isRight, boolean isUp, boolean isDown, boolean isFire, boolean isJump) {
	
		if(!this.isLeft && isLeft) {
		
		}

		if(!this.isRight && isRight) {
		
		}
		
		if(!this.isUp && isUp) {
		
		}
		
		if(!this.isDown && isDown) {
		
		}
		
		if(this.isDown || isDown) {
			
		
		}
		
		resetKey2();
		
		this.isLeft = isLeft;
		this.isRight = isRight;
		this.isUp = isUp;
		this.isDown = isDown;
		this.isFire = isFire;
		this.isJump = isJump;
		
		int count1 = 0, count2 = 0;
		
		if(isLeft) {
		
			count2 = 1;
		
		}
		else if(isRight) {
		
			count2 = 2;
		
		}
		
		if(isUp) {
		
			count1 = 1;
		
		}
		else if(isDown) {
		
			count1 = 2;
		
		}		
		
		// Horizontal and vertical codes are 0 for none, 1 for left or up and 2 for right or down,
		// with left winning over right and up over down. The index is vertical * 3 + horizontal,
		// so up with right lights sprite 5, down with left sprite 7 and no key sprite 0.
		int index = count1 * 3 + count2;
		
		
		// Every other pad sprite is hidden, so the screen must hold at least nine of them.
		for(int i = 0; i < 9; i++) {
		
			if(i != index) {
			
				myGameScreen.directControlSprite[i].setVisible(false);
			
			
			}
		
			else {
			
				myGameScreen.directControlSprite[i].setVisible(true);
			
			
			}
		
		}
		
		
		
		
		
	}
	
	
	/**
	 * Sets isUnderSea when the character's centre is inside any water cell, and clears isJump
	 * then. update calls it first, so its result masks the jump key that the same call passes to
	 * getKey.
	 */
	private void checkWater() {
		
		isUnderSea = false;
		
		float dWater = SIZE_CELL_MAP;
		
		float xCha = getCenterX(), yCha = getCenterY();
		
		for(int i = 0; i < myGameScreen.nWater; i++) {
		
			
			float xWater = myGameScreen.waterSprite[i].getX() + dWater / 2, yWater = myGameScreen.waterSprite[i].getY();
			
			// The cell's centre x is its left edge plus 32. The character counts as inside when it
			// is under 32 pixels away horizontally and its centre is below a point 32 pixels above
			// the cell top: for a cell at (640, 512), a centre of (660, 500) is 12 pixels off and
			// 500 > 480, so it is in water.
			if(Math.abs(xWater - xCha) < dWater / 2 && yCha > yWater - dWater / 2) {
			
				isJump = false;
				isUnderSea = true;
			
			}
			
		
		}	
		
	}
	
	/**
	 * Runs after every physics step from the connector with the same hit test as checkWater, but
	 * only drives the splash sprite and leaves isUnderSea alone. If several cells match, the last
	 * one in the screen's list gives the splash height.
	 */
	private void checkWater3() {
		
		float dWater = SIZE_CELL_MAP;
		
		float yTest = 0;
		
		float xCha = getCenterX(), yCha = getCenterY();
		
		boolean test = false;
		
		
		for(int i = 0; i < myGameScreen.nWater; i++) {
		
			
			float xWater = myGameScreen.waterSprite[i].getX() + dWater / 2, yWater = myGameScreen.waterSprite[i].getY();
			
			if(Math.abs(xWater - xCha) < dWater / 2 && yCha > yWater - dWater / 2) {
			
				test = true;
				yTest = yWater;
			
			}
			
		
		}	
		
		if(test) {
		
			// Lying shows splash tiles 2-3 and any other state tiles 0-1. The animation restarts
			// only when the splash is hidden or showing the other pair, so a loop that is already
			// running is not reset on every step.
			if(myStt == STT_LIE) {
			
				if(!waterSprite.isVisible()) {
				
					waterSprite.setVisible(true);
					waterSprite.animate(ANIMATED_WATER, 2, 3, true);
				
				}
				else {
				
					if(waterSprite.getCurrentTileIndex() < 2) {
					
						waterSprite.animate(ANIMATED_WATER, 2, 3, true);
					
					}
				
				}
			
			}
			else {
			
				if(!waterSprite.isVisible()) {
				
					waterSprite.setVisible(true);
					waterSprite.animate(ANIMATED_WATER, 0, 1, true);
				
				}
				else {
				
					if(waterSprite.getCurrentTileIndex() > 1) {
					
						waterSprite.animate(ANIMATED_WATER, 0, 1, true);
					
					}
				
				}
			
			}

			// The splash takes the sprite's left x and the cell top as its y.
			waterSprite.setPosition(mySprite.getX(), yTest);
		
		} else {
		
			// With no water cells on the map the splash is never touched here, so waterSprite only
			// matters on maps with water.
			if(myGameScreen.nWater > 0) {
				waterSprite.setVisible(false);
			}
		
		}
		
	}
	
	
	
	/**
	 * Runs every fourth action tick. When the character is in a water cell, has a vertical speed
	 * of exactly zero, isFire is false and it is lying or standing, the body is deactivated and
	 * reactivated with its velocity saved and restored, and the state's frames are shown again.
	 */
	private void checkWater2() {
		
		float dWater = SIZE_CELL_MAP;
		
		
		float xCha = getCenterX(), yCha = getCenterY();
		
		for(int i = 0; i < myGameScreen.nWater; i++) {
		
			
			float xWater = myGameScreen.waterSprite[i].getX() + dWater / 2, yWater = myGameScreen.waterSprite[i].getY();
			
			if(Math.abs(xWater - xCha) < dWater / 2 && yCha > yWater - dWater / 2) {
			
				if(myBody.getLinearVelocity().y == 0) {
				
					if(!isFire) {
					
						if((myStt == STT_LIE) || (myStt == STT_STAND_NORMAL) || (myStt == STT_STAND_UP)) {

							Vector2 tempV = new Vector2();
							tempV.x = myBody.getLinearVelocity().x;
							tempV.y = myBody.getLinearVelocity().y;
							
							// Deactivating a Box2D body removes its contacts and reactivating it
							// creates them again, so the contacts are rebuilt at the same spot;
							// the velocity was copied first and is put back afterwards.
							myBody.setActive(false);
							myBody.setAwake(false);
							myBody.setAwake(true);
							myBody.setActive(true);
							
							myBody.setLinearVelocity(tempV);
							
							setAnimateSprite(myStt, true);
							
						}
					
					
					
					}
				
				
				}
			
			}
			
		
		}	
	}
	
	
	
	
	

	/**
	 * Called by the screen every frame with the raw key states. The first call only seeds the
	 * timers and moves the camera; later calls step bullets every 16 ms and run input and state
	 * every 65 ms, each timer counted from the last time it fired.
	 */
	public void update(boolean isLeft, boolean isRight, boolean isUp, boolean isDown, boolean isFire, boolean isJump) {
		
		checkWater();
		
		
		if(!testTime) {
		
			lastTime = System.currentTimeMillis();
			lastTimeBullet = System.currentTimeMillis();
			testTime = true;
			timeTestVibrate = System.currentTimeMillis();
			
			updateCamera();
		
		}
		else {
			
			//xu ly dan
			if(System.currentTimeMillis() - lastTimeBullet >= 16) {
				
				// The screen's other objects are stepped on the same 16 ms timer, just before this
				// character's bullets.
				myGameScreen.updateOther();
				updateBullet();
				lastTimeBullet = System.currentTimeMillis();
			
			
			}
			
			if(System.currentTimeMillis() - lastTime >= TIME_UPDATE) {
			
				// isUnderSea was just computed by checkWater at the top of this call, so a jump
				// press in water arrives as false.
				getKey(isLeft, isRight, isUp, isDown, isFire, isJump && !isUnderSea);
				action();
				lastTime = System.currentTimeMillis();

			}
			
			// Once timeTestVibrate is 18000 ms old, a garbage collection is requested and the
			// timer restarts.
			if(System.currentTimeMillis() - timeTestVibrate >= 18000) {
			
				Runtime.getRuntime().gc();
				timeTestVibrate = System.currentTimeMillis();	
			
			}
			
		
		}
		
		// Runs on every call, including the first, and restarts timeTestVibrate once it is 60 ms
		// old.
		if(System.currentTimeMillis() - timeTestVibrate >= 60) {
			
			timeTestVibrate = System.currentTimeMillis();
		
		}	
		
		try{
		
			// Scales the y speed by ratioY on every call; the catch ignores any failure here,
			// including myBody being null after unload.
			myBody.setLinearVelocity(myBody.getLinearVelocity().x, myBody.getLinearVelocity().y * ratioY);
			
		}catch(Exception e)	{
			
			
			
		}
		
		
	
	}
	
	/**
	 * Copies the body's current velocity into vx and vy, which the state handlers then adjust and
	 * write back, and advances the myYStt counter that actionJump uses to land.
	 */
	private void updateInfo() {
	
		vx = myBody.getLinearVelocity().x;
		vy = myBody.getLinearVelocity().y;
		
		double threshold = 0.03;
		
		// Not rising means a vertical speed under 0.03 or moving down. After a jump at vy = -12,
		// myYStt drops to 1; the first tick near the top of the arc raises it to 2 and the next
		// one to 3.
		if(Math.abs(vy) < threshold || vy > 0) {
		
			if(myYStt < Y_STT_DOWN) {
			
				myYStt+= 1;
			
			
			}
		
		}
		else {
		
			myYStt = Y_STT_UP;
		
		}
	}
	
	
	//ham kiem tra dan nao dang duoc dung de lay index phu hop
	private int testBullet() {
		
		// Hands out slots in turn and advances even when the shot is refused. Only lying while
		// isUnderSea is set returns -1, so fire shows nothing then.
		lastIndexBullet = (lastIndexBullet + 1) % nBullet;
			
		if(!(myStt == STT_LIE && isUnderSea)) {
			return lastIndexBullet;
		}
		
		return -1;
	}
	
	/**
	 * Runs once per 65 ms state tick in this order: refresh velocity, check for death, count down
	 * spawn protection, run the state handler, zero the y speed on the ground, fire on schedule,
	 * check water, free finished explosions and clear the screen's keys.
	 */
	private void action() {
		
		updateInfo();
		
		// checkDie itself sets STT_DIE, so on the tick the character dies the switch below already
		// runs actionDie.
		if(myStt != STT_DIE) {
		
			checkDie();
		
		}
		
		if(timeCreate > 0) {
		
			timeCreate--;
		
		}
		
		// Odd counts draw the sprite at alpha 0.56 and even counts at full opacity, so it blinks
		// on every tick while protected: from 100 the first tick shows 99, faint, then 98, solid,
		// and so on until 0 stays solid.
		if(timeCreate % 2 == 0) {
		
			mySprite.setAlpha(1.0f);
		
		}
		else {
		
			mySprite.setAlpha(0.56f);
		
		}
		
	
		switch(myStt) {
		
			case STT_STAND_NORMAL :
				actionStand();
				break;
			
			case STT_STAND_NORMAL_WATER :
				actionStandWater();
				break;
			
			case STT_STAND_UP :
				actionStandUp();
				break;
			
			case STT_STAND_UP_WATER :
				actionStandUPWater();
				break;
			
			
			case STT_LIE :
				actionLie();
				break;
				
			case STT_LIE_WATER :
				actionLieWater();
				break;
			
			case STT_RUN :
				actionRun();
				break;
			
			case STT_RUN_WATER :
				actionRunWater();
				break;
			
			case STT_RUN_DOWN :
				actionRunDown();
				break;
			
			case STT_RUN_DOWN_WATER :
				actionRunDownWater();
				break;
			
			case STT_RUN_UP :
				actionRunUp();
				break;
				
			case STT_RUN_UP_WATER :
				actionRunUpWater();
				break;
				
			case STT_JUMP :
				actionJump();		
				break;
			
			case STT_FALL :
				actionFall();
				break;
			
			case STT_DIE : 
				actionDie();
				break;
					
		
		}
		
		// On the ground, vertical velocity is zeroed after each state handler. Only the jump, fall
		// and die states keep the physics-driven y speed, so the death throw carries.
		if(myStt != STT_JUMP && myStt != STT_FALL && myStt != STT_DIE) {
			myBody.setLinearVelocity(myBody.getLinearVelocity().x, 0);
		}
		
		
		//bullet ban
		isFire = true;
		
		
		// isFire was just forced to true, so firing depends only on countFire and the gun, never
		// on the fire key: the M gun fires every second tick (every 130 ms) and the others every
		// fourth (every 260 ms).
		if(isGunM()) {
		
		if(countFire % 2 == 0) {
		
			fire();
			
			isFire = false;
			// After each shot the screen's fire input is reset.
			myGameScreen.resetFire();
			
		}
		
		}
		
		else {
		
			if(countFire % 4 == 0) {
		
				fire();
				
				isFire = false;
				myGameScreen.resetFire();
				
			}
		
		
		}
		
		countFire = (countFire + 1) % 12;
		
		// countWater and countFire both start at 0 and advance together, and 12 is a multiple of
		// 4, so countWater is 0 exactly on ticks where countFire was a multiple of 4, which are
		// firing ticks for every gun; isFire is therefore false whenever checkWater2 runs.
		if(countWater == 0) {
			checkWater2();
		}
		countWater = (countWater + 1) % 4;
		
		updateExpBullet();
		
		// Clears the key state held by the screen once per state tick.
		resetKey();
		
	}
	
	/**
	 * Waits until the death frames reach tile 17, 400 ms after checkDie started them, and on the
	 * next action tick takes a life, resets the gun and either respawns the character or ends the
	 * game.
	 */
	private void actionDie() {
		
		if(mySprite.getCurrentTileIndex() == 17) {
			
			// Stopping the animation holds tile 17 instead of looping back to tile 16.
			mySprite.stopAnimation();
			
			// Lives are clamped at 0 after the decrement.
			myGameScreen.mainGame.infoLife--;
			
			if(myGameScreen.mainGame.infoLife < 0) {
			
				myGameScreen.mainGame.infoLife = 0;
			
			}
			myGunType = TYPE_GUN_R;
			myGameScreen.updateDisplayInfo();
			
			
			// With at least one life the character respawns and gets a 100-tick grace (about 6.5
			// s). Otherwise gameStt is set to GAME_STT_LOSE and no respawn happens.
			if(myGameScreen.mainGame.infoLife >= 1) {
				
				// The body is inactive while regeneration moves it and is reactivated afterwards,
				// so its contacts are rebuilt at the new position.
				myBody.setActive(false);
				myBody.setAwake(false);
				
				regeneration();
				
				myBody.setAwake(true);
				myBody.setActive(true);
				
				myStt = STT_JUMP;
				// regeneration has no case for stages 2 and 4 (mod 8), so there the body is not
				// moved; in those stages it is given an upward speed of 8.
				if(myGameScreen.myStage % 8 == 2 || myGameScreen.myStage % 8 == 4) {
					myBody.setLinearVelocity(0, -8);
				}
				
				
				
				setAnimateSprite(myStt, true);
				
				
				updateCamera();
				
				
				timeCreate = 100;
			
				
			}
			else {
			
				myGameScreen.gameStt = GameScreen2D.GAME_STT_LOSE;
				myGameScreen.testBuy = false;
			
			}
		
		}
		
	
	}
	
	/**
	 * Respawns the character the same way as the respawn branch of actionDie, but without taking a
	 * life or resetting the gun, and restarts the 100-tick spawn protection.
	 */
	public void regen() {
		
		myBody.setActive(false);
		myBody.setAwake(false);
				
		regeneration();
				
		myBody.setAwake(true);
		myBody.setActive(true);
			
				
		myStt = STT_JUMP;
		if(myGameScreen.myStage % 8 == 2 || myGameScreen.myStage % 8 == 4) {
			myBody.setLinearVelocity(0, -8);
		}
		setAnimateSprite(myStt, true);
			
		updateCamera();
			
		timeCreate = 100;
	
		
	}
	
	private void regeneration() {
		
		// Places the body relative to the camera; stage values without a case leave it where it
		// is.
		switch(myGameScreen.myStage % 8) {
		
			case 0 :
			case 1 :
			case 5 :
			case 6 :
			case 7 :
				// For these stages the body goes 192 pixels left of the camera centre and 96
				// pixels below the camera top, converted from pixels to physics units; with the
				// camera centred at (800, 240) and 480 high, that is the point (608, 96) in
				// pixels.
				myBody.setTransform((myGameScreen.getCamera().getCenterX() - 3 * SIZE_CELL_MAP)/ PIXEL_TO_METER_RATIO_DEFAULT, 
				(myGameScreen.getCamera().getCenterY() - myGameScreen.getCameraHeight() / 2 + 3 * SIZE_CELL_MAP / 2) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
				break;
			case 3 :
				// For stage 3 the x rule is the same, but the body goes to the camera's vertical
				// centre.
				myBody.setTransform((myGameScreen.getCamera().getCenterX() - 3 * SIZE_CELL_MAP)/ PIXEL_TO_METER_RATIO_DEFAULT, 
				(myGameScreen.getCamera().getCenterY()) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
				break;
			
				
		
		}
		
		
	
	}
	
	
	private void setPosition() {
		
	
	}
	
	
	
	private void updateExpBullet() {
		
		for(int i = 0; i < 50; i++) {
		
			// Tile 2 is the last explosion frame, so reaching it frees the slot and hides the
			// sprite.
			if(bulletExpSprite[i].getCurrentTileIndex() == 2) {
				isUseExp[i] = false;
				bulletExpSprite[i].setVisible(false);
			}
		
		}
	
	}
	
	/**
	 * Moves each live slot by its stored step times a per-gun factor and retires shots that leave
	 * the camera. The bounds test uses the sprite's top-left corner and runs before the move.
	 */
	private void updateBullet() {
		
		for(int i = 0; i < nBullet; i++) {
		
			if(isUse[i]) {
			
				switch(typeBullet[i]) {
					
					case TYPE_GUN_R :
					
						// A hidden sprite frees the slot, but the rest of this case still runs on
						// this tick.
						if(!bullet_R_Sprite[i].isVisible()) {
							isUse[i] = false;
						}
						
						// Declared in the first case, xBullet and yBullet stay in scope for the
						// later cases of this switch, which assign them before use.
						float xBullet = bullet_R_Sprite[i].getX(), yBullet = bullet_R_Sprite[i].getY();
						
						if(bullet_R_Sprite[i].getX() < myGameScreen.getCamera().getXMin() || bullet_R_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
						|| bullet_R_Sprite[i].getY() < myGameScreen.getCamera().getYMin() || bullet_R_Sprite[i].getY() > myGameScreen.getCamera().getYMax()) {
						
							bullet_R_Sprite[i].setVisible(false);	
							isUse[i] = false;
						
						}	
						else {
						
							// The R gun moves at the base step, 10.4 pixels per 16 ms tick along
							// its direction.
							bullet_R_Sprite[i].setPosition(addXBullet[i] + xBullet, addYBullet[i] + yBullet);
						
						}
						
						
						break;
					
					case TYPE_GUN_F :
					
						if(!bullet_F_Sprite[i].isVisible()) {
							isUse[i] = false;
						}
						
						xBullet = bullet_F_Sprite[i].getX();
						yBullet = bullet_F_Sprite[i].getY();
						
						if(bullet_F_Sprite[i].getX() < myGameScreen.getCamera().getXMin() || bullet_F_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
						|| bullet_F_Sprite[i].getY() < myGameScreen.getCamera().getYMin() || bullet_F_Sprite[i].getY() > myGameScreen.getCamera().getYMax()) {
						
							bullet_F_Sprite[i].setVisible(false);	
							isUse[i] = false;
						
						}	
						else {
						
							// F moves at 1.3 times the base step, 13.52 pixels per tick.
							bullet_F_Sprite[i].setPosition(addXBullet[i] * 1.3f + xBullet, addYBullet[i] * 1.3f + yBullet);
						
						}
						
						break;
					
					
					case TYPE_GUN_M:
					
						xBullet = bullet_MS1_Sprite[i].getX();
						yBullet = bullet_MS1_Sprite[i].getY();
					
						if(!bullet_MS1_Sprite[i].isVisible()) {
							isUse[i] = false;
						}
						
						
						
						if(bullet_MS1_Sprite[i].getX() < myGameScreen.getCamera().getXMin() || bullet_MS1_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
						|| bullet_MS1_Sprite[i].getY() < myGameScreen.getCamera().getYMin() || bullet_MS1_Sprite[i].getY() > myGameScreen.getCamera().getYMax()) {
						
							bullet_MS1_Sprite[i].setVisible(false);	
							isUse[i] = false;
						
						}	
						else {
						
							// M moves at 1.5 times the base step, 15.6 pixels per tick.
							bullet_MS1_Sprite[i].setPosition(addXBullet[i] * 1.5f + xBullet, addYBullet[i] * 1.5f + yBullet);
							
						}
						
						
						break;
					
					case TYPE_GUN_S :
					case TYPE_GUN_L :
					
						
						// L moves at 1.2 times the base step (12.48 pixels) and S at the base
						// step, each of the five sprites by its own step pair.
						float ratioAdd = typeBullet[i] == TYPE_GUN_L ? 1.2f : 1;
						// Becomes true once any of the five sprites moves, so the slot stays in
						// use while at least one of them is visible and inside the camera.
						boolean unUse = false;
					
						xBullet = bullet_MS1_Sprite[i].getX();
						yBullet = bullet_MS1_Sprite[i].getY();
						
						// Sprites that are already hidden are skipped; one that leaves the camera
						// is hidden and stays so while the others fly on.
						if(bullet_MS1_Sprite[i].isVisible()) {
							if(bullet_MS1_Sprite[i].getX() < myGameScreen.getCamera().getXMin() || bullet_MS1_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
							|| bullet_MS1_Sprite[i].getY() < myGameScreen.getCamera().getYMin() || bullet_MS1_Sprite[i].getY() > myGameScreen.getCamera().getYMax()) {
							
								bullet_MS1_Sprite[i].setVisible(false);	
							
							}
							else {
								unUse = true;
								bullet_MS1_Sprite[i].setPosition(addXBullet[i] * ratioAdd + xBullet, addYBullet[i] * ratioAdd + yBullet);
							
							}
						
						
						}
					
						xBullet = bullet_MS2_Sprite[i].getX();
						yBullet = bullet_MS2_Sprite[i].getY();
						
						if(bullet_MS2_Sprite[i].isVisible()) {
							if(bullet_MS2_Sprite[i].getX() < myGameScreen.getCamera().getXMin() || bullet_MS2_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
							|| bullet_MS2_Sprite[i].getY() < myGameScreen.getCamera().getYMin() || bullet_MS2_Sprite[i].getY() > myGameScreen.getCamera().getYMax()) {
							
								bullet_MS2_Sprite[i].setVisible(false);	
							
							}
							else {
								unUse = true;
								bullet_MS2_Sprite[i].setPosition(addX2Bullet[i] * ratioAdd + xBullet, addY2Bullet[i] * ratioAdd + yBullet);
							
							}
						
						
						}
						
						xBullet = bullet_MS3_Sprite[i].getX();
						yBullet = bullet_MS3_Sprite[i].getY();
						
						if(bullet_MS3_Sprite[i].isVisible()) {
							if(bullet_MS3_Sprite[i].getX() < myGameScreen.getCamera().getXMin() || bullet_MS3_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
							|| bullet_MS3_Sprite[i].getY() < myGameScreen.getCamera().getYMin() || bullet_MS3_Sprite[i].getY() > myGameScreen.getCamera().getYMax()) {
							
								bullet_MS3_Sprite[i].setVisible(false);	
							
							}
							else {
								unUse = true;
								bullet_MS3_Sprite[i].setPosition(addX3Bullet[i] * ratioAdd + xBullet, addY3Bullet[i] * ratioAdd + yBullet);
							
							}
						
						
						}
					
					
						xBullet = bullet_MS4_Sprite[i].getX();
						yBullet = bullet_MS4_Sprite[i].getY();
						
						if(bullet_MS4_Sprite[i].isVisible()) {
							if(bullet_MS4_Sprite[i].getX() < myGameScreen.getCamera().getXMin() || bullet_MS4_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
							|| bullet_MS4_Sprite[i].getY() < myGameScreen.getCamera().getYMin() || bullet_MS4_Sprite[i].getY() > myGameScreen.getCamera().getYMax()) {
							
								bullet_MS4_Sprite[i].setVisible(false);	
							
							}
							else {
								unUse = true;
								bullet_MS4_Sprite[i].setPosition(addX4Bullet[i] * ratioAdd + xBullet, addY4Bullet[i] * ratioAdd + yBullet);
							
							}
						
						
						}
					
						xBullet = bullet_MS5_Sprite[i].getX();
						yBullet = bullet_MS5_Sprite[i].getY();
						
						if(bullet_MS5_Sprite[i].isVisible()) {
							if(bullet_MS5_Sprite[i].getX() < myGameScreen.getCamera().getXMin() || bullet_MS5_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
							|| bullet_MS5_Sprite[i].getY() < myGameScreen.getCamera().getYMin() || bullet_MS5_Sprite[i].getY() > myGameScreen.getCamera().getYMax()) {
							
								bullet_MS5_Sprite[i].setVisible(false);	
							
							}
							else {
								bullet_MS5_Sprite[i].setPosition(addX5Bullet[i] * ratioAdd + xBullet, addY5Bullet[i] * ratioAdd + yBullet);
								unUse = true;
							
							}
						
						
						}
						
						isUse[i] = unUse;
						
						
						break;
				
				
				}
			
			}
		
		}
		
		
		
	
	}
	
	
	
	/**
	 * Air control while falling: a single left or right key sets vx to 5 or -5 and may flip the
	 * facing, otherwise vx shrinks by ratioXFly each tick; the vertical speed from the body is
	 * kept.
	 */
	private void actionFall() {
		
		boolean isTrans = false;
	
		if(isLeft && !isRight) {
			
			
			
			if(myDirection == DIRECTION_RIGHT) {
				myDirection = DIRECTION_LEFT;
				isTrans = true;
			}
			
			vx = -addVx;
		
		}	
			
		else if(isRight && !isLeft) {
			
			
			if(myDirection == DIRECTION_LEFT) {
				myDirection = DIRECTION_RIGHT;
				isTrans = true;
			}
			
			vx = addVx;
			
			
		}
		else {
			
			vx *= ratioXFly;
			
			
		}
		
		
		//doi vtcs
		myBody.setLinearVelocity(vx, vy);
		
		// Lands when the vertical speed is under 0.25 or a contact reported a landing: the state
		// becomes standing, all velocity is zeroed and angular damping is set to 10.
		if(Math.abs(vy) < 0.25 || isCollideDown) {
			
			myStt = STT_STAND_NORMAL;
			
			isCollideDown = false;
			
			myBody.setLinearVelocity(0, 0);
			myBody.setAngularVelocity(0);
			myBody.setAngularDamping(10);
			
			isTrans = true;
		
		}	
		
		if(isTrans) {
			
			setAnimateSprite(myStt, true);
		
		}
	
	}

	/**
	 * Same air control as actionFall, but with a stricter landing test.
	 */
	private void actionJump() {
		
		boolean isTrans = false;
	
		if(isLeft && !isRight) {
			
			
			if(myDirection == DIRECTION_RIGHT) {
				myDirection = DIRECTION_LEFT;
				isTrans = true;
			}
			
			vx = -addVx;
		
		}	
			
		else if(isRight && !isLeft) {
			
			
			if(myDirection == DIRECTION_LEFT) {
				myDirection = DIRECTION_RIGHT;
				isTrans = true;
			}
			
			vx = addVx;
			
			
		}
		else {
			
			vx *= ratioXFly;
			
			
		}
		
		
		//doi vtcs
		myBody.setLinearVelocity(vx, vy);
		
		// Requiring Y_STT_DOWN means that after the last rising tick the body has not been rising
		// for two ticks in a row, so the near-zero speed at the top of the arc alone does not land
		// the jump.
		if((Math.abs(vy) < 0.1 && myYStt == Y_STT_DOWN) || isCollideDown) {
			
			isCollideDown = false;
			myStt = STT_STAND_NORMAL;
			
			myBody.setLinearVelocity(0, 0);
			myBody.setAngularVelocity(0);
			
			isTrans = true;
		
		}	
		
		if(isTrans) {
			
			setAnimateSprite(myStt, true);
		
		}
	
	}
	
	private void actionRunUpWater() {
	
	
	}
	
	/**
	 * Running while aiming up. With exactly one horizontal key held the character keeps running at
	 * 5 or -5 and may jump; with none or both, vx shrinks by ratioXLand. After the velocity is
	 * written, the vertical keys and speeds pick the next state.
	 */
	private void actionRunUp() {
	
		boolean isTrans = false;
		
		
		if((isLeft && !isRight) || (!isLeft && isRight)) {
		
			if(isLeft && !isRight) {

				if(myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					isTrans = true;
				}
				vx = -addVx;
			
			}	
			
			else {
			
				if(myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isTrans = true;
				}
				
				vx = addVx;
			
			
			}
			
			// A jump sets vy to -12 and switches to STT_JUMP, which also keeps action from zeroing
			// the new upward speed.
			if(isJump) {
				
				myStt = STT_JUMP;
				
				vy  = -addVy;
				
				
				
				isTrans = true;
			}
			
			
			if(isTrans) {
				
				setAnimateSprite(myStt, true);
			
			}
		
			
		
		}
		else {
			
			vx *= ratioXLand;
		
		}
		
		//doi vtcs
		myBody.setLinearVelocity(vx, vy);
		
		// Unless jumping, the order decides: dropping faster than vyChangeFall makes it fall, a
		// speed under 0.1 makes it stand, down alone switches to aiming down, up and down together
		// or neither switch to plain running, and up alone keeps this state.
		if(myStt != STT_JUMP) {
	
			if(vy > vyChangeFall) {
			
				myStt = STT_FALL;
				isTrans = true;
			
			}
			else if(Math.abs(vx) < 0.1) {
			
				myStt = STT_STAND_NORMAL;
				isTrans = true;
			
			}
			else if(isDown && !isUp) {
			
				myStt = STT_RUN_DOWN;
				isTrans = true;
			
			}
			else if(isDown || !isUp) {

				myStt = STT_RUN;
				isTrans = true;
			
			}
		
		
		}
		
		if(isTrans) {
			
			setAnimateSprite(myStt, true);
		
		}
		
		
	}
	
	private void actionRunDownWater() {

	
	
	}
	
	/**
	 * Running while aiming down; mirrors actionRunUp with the roles of up and down swapped.
	 */
	private void actionRunDown() {
	
		boolean isTrans = false;
	
		
		if((isLeft && !isRight) || (!isLeft && isRight)) {
		
			if(isLeft && !isRight) {

				if(myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					isTrans = true;
				}
				vx = -addVx;
			
			}	
			
			else {
			
				if(myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isTrans = true;
				}
				
				vx = addVx;
			
			
			}
			
			if(isJump) {
				
				myStt = STT_JUMP;
				
				vy  = -addVy;
				
				
				
				isTrans = true;
			}
	
			
			if(isTrans) {
					
				setAnimateSprite(myStt, true);
			
			}
		
			
		
		}
		else {
			
			vx *= ratioXLand;
		
		}
		
		//doi vtcs
		myBody.setLinearVelocity(vx, vy);
		
		if(myStt != STT_JUMP) {
	
			if(vy > vyChangeFall) {
			
				myStt = STT_FALL;
				isTrans = true;
			
			}
			else if(Math.abs(vx) < 0.1) {
			
				myStt = STT_STAND_NORMAL;
				isTrans = true;
			
			}
			else if(!isDown && isUp) {
			
				myStt = STT_RUN_UP;
				isTrans = true;
			
			}
			else if(!isDown || isUp) {

				myStt = STT_RUN;
				isTrans = true;
			
			}
		
		
		}
		
		if(isTrans) {
			
			setAnimateSprite(myStt, true);
		
		}
		
		
	}
	
	private void actionRunWater() {
	
	
	}
	
	/**
	 * Plain running: same input handling as actionRunUp, but a single vertical key switches to
	 * aiming up or down, while both vertical keys or neither keep running.
	 */
	private void actionRun() {
	
		boolean isTrans = false;
	
		
		if((isLeft && !isRight) || (!isLeft && isRight)) {
		
			if(isLeft && !isRight) {

				if(myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					isTrans = true;
				}
				vx = -addVx;
			
			}	
			
			else {
			
				if(myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isTrans = true;
				}
				
				vx = addVx;
			
			
			}
			
			if(isJump) {
				
				myStt = STT_JUMP;
				
				vy  = -addVy;
				
				
				
				isTrans = true;
			}
	
			
			if(isTrans) {
					
				setAnimateSprite(myStt, true);
			
			}
		
			
		
		}
		else {
			
			vx *= ratioXLand;
		
		}
		
		//doi vtcs
		myBody.setLinearVelocity(vx, vy);
		
		if(myStt != STT_JUMP) {
	
			if(vy > vyChangeFall) {
			
				myStt = STT_FALL;
				isTrans = true;
			
			}
			else if(Math.abs(vx) < 0.1) {
			
				myStt = STT_STAND_NORMAL;
				isTrans = true;
			
			}
			else if(!isDown && isUp) {
			
				myStt = STT_RUN_UP;
				isTrans = true;
			
			}
			else if(isDown && !isUp) {

				myStt = STT_RUN_DOWN;
				isTrans = true;
			
			}
		
		
		}
		
		if(isTrans) {
			
			setAnimateSprite(myStt, true);
		
		}
		
		
	}
	
	private void actionLieWater() {

	
	
	}
	
	/**
	 * Lying. A single horizontal key gets up into running, or into a jump if jump is held.
	 * Otherwise jump with down drops through the floor, jump alone jumps, up alone stands aiming
	 * up, up and down together or neither stand normally, and down alone keeps lying.
	 */
	private void actionLie() {
	
	
		if((isLeft && !isRight) || (!isLeft && isRight)) {
		
			if(isLeft && !isRight) {
				
				
					myDirection = DIRECTION_LEFT;
					vx = -addVx;				
			
			}	
			
			else {
				
					myDirection = DIRECTION_RIGHT;
					vx = addVx;
			
			
			}
			
			if(isJump) {
				
				myStt = STT_JUMP;
				
				vy  = -addVy;
			
			}
			else {
			
				myStt = STT_RUN;
			
			}
			
			setAnimateSprite(myStt, true);
			
			
		
		}
		else {
			
			if(isJump) {
			
				if(isDown) {
					
					myBody.setActive(false);
					myBody.setAwake(false);
					
					// Moves the body half a physics unit down while it is inactive, and the state
					// becomes STT_FALL, so action does not zero its vertical speed on later ticks.
					myBody.setTransform(myBody.getPosition().x, myBody.getPosition().y + 0.5f, 0);
					
					myBody.setActive(true);
					myBody.setAwake(true);
					
					myStt = STT_FALL;
					setAnimateSprite(myStt, true);
				
				}
				else {
				
					myStt = STT_JUMP;
				
					vy  = -addVy;
				
					setAnimateSprite(myStt, true);
				
				}
			
			}
		
			else if(isUp && !isDown) {
			
				myStt = STT_STAND_UP;
				
				setAnimateSprite(myStt, true);
			
			}
			else if(isUp || !isDown) {
			
				myStt = STT_STAND_NORMAL;
				setAnimateSprite(myStt, true);
			
			}
			
			
		
		}
		
		// Commits the velocity. vy survives only at exactly 12 in magnitude, which here means a
		// jump was just started, and vx only at exactly 5, as a single horizontal key sets it; any
		// other speed is replaced by 0, so from this state the body moves at full speed or not at
		// all.
		if(Math.abs(vy) == Math.abs(addVy)) {
		
			if(Math.abs(vx) == Math.abs(addVx)) {
		
				myBody.setLinearVelocity(vx, vy);
			
			}
			else {
			
				myBody.setLinearVelocity(0, vy);
			
			}
			
		
		}
		else {
		
			if(Math.abs(vx) == Math.abs(addVx)) {
		
				myBody.setLinearVelocity(vx, 0);
			
			}
			else {
			
				myBody.setLinearVelocity(0, 0);
			
			}		
		
		
		}

	
	
	}
	
	private void actionStandUPWater() {
	
	
	}
	
	/**
	 * Standing while aiming up. Same rules as actionLie, except that jump never drops through,
	 * down alone lies down, up and down together or neither return to normal standing, and up
	 * alone keeps this state.
	 */
	private void actionStandUp() {
		
		
	
		if((isLeft && !isRight) || (!isLeft && isRight)) {
		
			if(isLeft && !isRight) {

					myDirection = DIRECTION_LEFT;
					vx = -addVx;
			
			}	
			
			else {
			
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			
			
			}
			
			if(isJump) {
				
				myStt = STT_JUMP;
				
				vy  = -addVy;
			
			}
			else {
			
				myStt = STT_RUN;
			
			}
			
			setAnimateSprite(myStt, true);
			
			
		
		}
		else {
			
			if(isJump) {
			
				myStt = STT_JUMP;
				
				vy  = -addVy;
				
				setAnimateSprite(myStt, true);
			
			}
		
			else if(!isUp && isDown) {
			
				myStt = STT_LIE;
				
				setAnimateSprite(myStt, true);
			
			}
			else if(!isUp || isDown) {
			
				myStt = STT_STAND_NORMAL;
				setAnimateSprite(myStt, true);
			
			}
			
			
		
		}
		
		if(Math.abs(vy) == Math.abs(addVy)) {
		
			if(Math.abs(vx) == Math.abs(addVx)) {
		
				myBody.setLinearVelocity(vx, vy);
			
			}
			else {
			
				myBody.setLinearVelocity(0, vy);
			
			}
			
		
		}
		else {
		
			if(Math.abs(vx) == Math.abs(addVx)) {
		
				myBody.setLinearVelocity(vx, 0);
			
			}
			else {
			
				myBody.setLinearVelocity(0, 0);
			
			}		
		
		
		}
	
	
	}
	
	private void actionStandWater() {
	
	
	}
	/**
	 * Normal standing. A single horizontal key starts running or jumping; otherwise jump jumps,
	 * down alone lies down and up alone aims up, while any other key mix keeps standing. The
	 * velocity commit is the same as in actionLie.
	 */
	private void actionStand() {
	
		
		if((isLeft && !isRight) || (!isLeft && isRight)) {
		
			if(isLeft && !isRight) {
				
				
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			
			}	
			
			else {
				
					myDirection = DIRECTION_RIGHT;
					vx = addVx;
			
			
			}
			
			if(isJump) {
				
				myStt = STT_JUMP;
				
				vy  = -addVy;
			
			}
			else {
			
				myStt = STT_RUN;
			
			}
			
			setAnimateSprite(myStt, true);
			
			
		
		}
		else {
			
			if(isJump) {
			
				myStt = STT_JUMP;
				
				vy  = -addVy;
			
				setAnimateSprite(myStt, true);
			
			}
		
			else if(!isUp && isDown) {
			
				myStt = STT_LIE;
				
				setAnimateSprite(myStt, true);
			
			}
			else if(isUp && !isDown) {
			
				myStt = STT_STAND_UP;
				
				setAnimateSprite(myStt, true);
			
			}
			
			
		
		}
		
		if(Math.abs(vy) == Math.abs(addVy)) {
		
			if(Math.abs(vx) == Math.abs(addVx)) {
		
				myBody.setLinearVelocity(vx, vy);
			
			}
			else {
			
				myBody.setLinearVelocity(0, vy);
			
			}
			
		
		}
		else {
		
			if(Math.abs(vx) == Math.abs(addVx)) {
		
				myBody.setLinearVelocity(vx, 0);
			
			}
			else {
			
				myBody.setLinearVelocity(0, 0);
			
			}		
		
		
		}
	
	
	}
	
	
	/**
	 * Shoots from the next slot: works out the muzzle point from the current tile, the direction
	 * from the state and keys, shows the gun's sprites there and stores the normalised step for
	 * updateBullet.
	 */
	private void fire() {
		
		//khoi tao vi tri cua sung
		Vector2 postGun = new Vector2();
		
		// Dying or diving gives the shot no direction, so nothing is fired then.
		if(isFire && myStt != STT_DIE && myStt != STT_LIE_WATER) {
		
			 
		
			// The slot is taken before the gun is known, so a new shot replaces whatever that slot
			// held.
			int index = testBullet();
			
			if(index >= 0) {
			
			// Worked example: standing shows tile 4, whose offsets are 59 and 50, so facing right
			// the muzzle is at (x + 59, y + 43) and facing left, mirrored across the 64-pixel
			// width, at (x + 5, y + 43).
			if(gunX[mySprite.getCurrentTileIndex()] > 0) {
			
				isUse[index] = true;
				
				if(myDirection == DIRECTION_RIGHT) {
				
					postGun.set(mySprite.getX() + gunX[mySprite.getCurrentTileIndex()], 
					mySprite.getY() + gunY[mySprite.getCurrentTileIndex()]  - 7);
				
				}
				else {
				
					postGun.set(mySprite.getX() + WIDTH_SPRITE - gunX[mySprite.getCurrentTileIndex()], 
					mySprite.getY() + gunY[mySprite.getCurrentTileIndex()]  - 7);
				
				
				}
			
			
			}
			else {
				
				// Tiles without a muzzle offset shoot from (x + 32, y + 64) whichever way the
				// character faces.
				if(gunX[mySprite.getCurrentTileIndex()] <= 0) {
				
					isUse[index] = true;
					
					if(myDirection == DIRECTION_LEFT) {
					
						postGun.set(mySprite.getX() + SIZE_CELL_MAP / 2, 
						mySprite.getY() + SIZE_CELL_MAP);
					
					}
					else {
					
						postGun.set(mySprite.getX() + SIZE_CELL_MAP / 2, 
						mySprite.getY() + SIZE_CELL_MAP);
					
					
					}
					
					
				
				}
			
			
			}
			
			//xac dinh vx, vy cho dan
			int addVxBullet = 0, addVyBullet = 0;
			
			// Direction as unit steps with y pointing down: standing, running and lying shoot
			// ahead, aiming up shoots straight up, running up or down shoots diagonally ahead, and
			// in the air the held keys choose. Every state that reaches here sets at least one
			// component, so the length below is 1 or about 1.414 and never 0.
			switch(myStt) {
			
				case STT_STAND_NORMAL :
				case STT_STAND_NORMAL_WATER :
				case STT_RUN :
				case STT_RUN_WATER :
				case STT_LIE :
					if(myDirection == DIRECTION_LEFT) {
					
						addVxBullet = -1;
					
					
					}
					else {
					
						addVxBullet = 1;
					
					
					}				
					
					
					break;
					
				case STT_STAND_UP :
				case STT_STAND_UP_WATER :
					addVyBullet = -1;
					
					break;
				
				case STT_RUN_UP :
				case STT_RUN_UP_WATER :
					addVyBullet = -1;
					if(myDirection == DIRECTION_LEFT) {
					
						addVxBullet = -1;
					
					
					}
					else {
					
						addVxBullet = 1;
					
					
					}
			
					break;
				case STT_RUN_DOWN :
				case STT_RUN_DOWN_WATER :
					addVyBullet = 1;
					if(myDirection == DIRECTION_LEFT) {
					
						addVxBullet = -1;
					
					
					}
					else {
					
						addVxBullet = 1;
					
					
					}
			
					break;
					
				case STT_JUMP :
				case STT_FALL :
					if(isLeft && !isRight) {
					
						addVxBullet = -1;
					
					}
					else if(isRight && !isLeft) {
					
						addVxBullet = 1;
						
					}
					
					if(isUp && !isDown) {
					
						addVyBullet = -1;
					
					}
					else if(isDown && !isUp) {
					
						addVyBullet = 1;
					
					
					}
					
					// In the air with no direction key, or with only opposing keys, the shot goes
					// straight ahead.
					if(addVxBullet == 0 && addVyBullet == 0) {
					
						if(myDirection == DIRECTION_LEFT) {
					
							addVxBullet = -1;
					
					
						}
						else {
					
							addVxBullet = 1;
						}
					
					}
					
					break;
			
			
			}
			
			
			//xet dan
			typeBullet[index] = myGunType;		
			
			// The L gun has no case here; its five sprites are shown further down, once the step
			// is known.
			switch(myGunType) {
			
				case TYPE_GUN_R :

					
					bullet_R_Sprite[index].setVisible(true);
					bullet_R_Sprite[index].setPosition(postGun.x - (bullet_R_Sprite[index].getWidth() / 2), 
					postGun.y - (bullet_R_Sprite[index].getHeight() / 2));
					
					break;
				
				case TYPE_GUN_F :
					
					bullet_F_Sprite[index].setVisible(true);
					// The F sprite faces right only for a rightward component; a shot straight up
					// or any leftward shot shows it mirrored.
					if(addVxBullet > 0) {
						bullet_F_Sprite[index].setFlippedHorizontal(false);
					}
					else {
						bullet_F_Sprite[index].setFlippedHorizontal(true);
					}
					
					bullet_F_Sprite[index].animate(BULLET_ANIMATE_F, 0, 7, true);
					bullet_F_Sprite[index].setPosition(postGun.x - (bullet_F_Sprite[index].getWidth() / 2), 
					postGun.y - (bullet_F_Sprite[index].getHeight() / 2));
					
					break;
				
				case TYPE_GUN_M :
					bullet_MS1_Sprite[index].setVisible(true);
					bullet_MS1_Sprite[index].setCurrentTileIndex(0);
					bullet_MS1_Sprite[index].setPosition(postGun.x - (bullet_MS1_Sprite[index].getWidth() / 2), 
					postGun.y - (bullet_MS1_Sprite[index].getHeight() / 2));
					
					break;
				case TYPE_GUN_S :
					
					bullet_MS1_Sprite[index].setVisible(true);
					bullet_MS1_Sprite[index].setCurrentTileIndex(0);
					bullet_MS1_Sprite[index].setPosition(postGun.x - (bullet_MS1_Sprite[index].getWidth() / 2), 
					postGun.y - (bullet_MS1_Sprite[index].getHeight() / 2));					
				
					bullet_MS2_Sprite[index].setVisible(true);
					bullet_MS2_Sprite[index].setCurrentTileIndex(0);
					bullet_MS2_Sprite[index].setPosition(postGun.x - (bullet_MS1_Sprite[index].getWidth() / 2), 
					postGun.y - (bullet_MS1_Sprite[index].getHeight() / 2));
				
					bullet_MS3_Sprite[index].setVisible(true);
					bullet_MS3_Sprite[index].setCurrentTileIndex(0);
					bullet_MS3_Sprite[index].setPosition(postGun.x - (bullet_MS1_Sprite[index].getWidth() / 2), 
					postGun.y - (bullet_MS1_Sprite[index].getHeight() / 2));
				
					bullet_MS4_Sprite[index].setVisible(true);
					bullet_MS4_Sprite[index].setCurrentTileIndex(0);
					bullet_MS4_Sprite[index].setPosition(postGun.x - (bullet_MS1_Sprite[index].getWidth() / 2), 
					postGun.y - (bullet_MS1_Sprite[index].getHeight() / 2));
					
					bullet_MS5_Sprite[index].setVisible(true);
					bullet_MS5_Sprite[index].setCurrentTileIndex(0);
					bullet_MS5_Sprite[index].setPosition(postGun.x - (bullet_MS1_Sprite[index].getWidth() / 2), 
					postGun.y - (bullet_MS1_Sprite[index].getHeight() / 2));
					
					
					break;
			
			
			}
			
			
			//chuan hoa
			
			float modunV = (float)Math.sqrt(addVyBullet * addVyBullet + addVxBullet * addVxBullet);
				
			// Worked example: running up while facing right gives (1, -1) with length 1.414, so
			// the step is about (7.35, -7.35).
			addXBullet[index] = ADD_XY_BULLET * addVxBullet / modunV;
			addYBullet[index] = ADD_XY_BULLET * addVyBullet / modunV;
			
			// L lines up all five sprites along the shot at 1.2 sprite widths apart, all with the
			// same step, so they travel as one beam. For a rightward shot MS1's left edge is 6
			// pixels left of the muzzle and MS2 to MS5 start 8.4, 22.8, 37.2 and 51.6 pixels right
			// of it, all with their top 6 pixels above the muzzle.
			if(myGunType == TYPE_GUN_L) {
				
				addX2Bullet[index] = addXBullet[index];
				addX3Bullet[index] = addXBullet[index];
				addX4Bullet[index] = addXBullet[index];
				addX5Bullet[index] = addXBullet[index];
				addY2Bullet[index] = addYBullet[index];
				addY3Bullet[index] = addYBullet[index];
				addY4Bullet[index] = addYBullet[index];
				addY5Bullet[index] = addYBullet[index];
				
				bullet_MS1_Sprite[index].setVisible(true);
				bullet_MS1_Sprite[index].setCurrentTileIndex(1);
				bullet_MS1_Sprite[index].setPosition(postGun.x - (bullet_MS1_Sprite[index].getWidth() / 2), 
				postGun.y - (bullet_MS1_Sprite[index].getHeight() / 2));					
				
				bullet_MS2_Sprite[index].setVisible(true);
				bullet_MS2_Sprite[index].setCurrentTileIndex(1);
				bullet_MS2_Sprite[index].setPosition((float)(postGun.x + bullet_MS1_Sprite[index].getWidth() * (-0.5f + 1.2 * Math.signum(addXBullet[index]))), 
				(float)(postGun.y + bullet_MS1_Sprite[index].getHeight() * (-0.5f + 1.2 * Math.signum(addYBullet[index]))));
				
				bullet_MS3_Sprite[index].setVisible(true);
				bullet_MS3_Sprite[index].setCurrentTileIndex(1);
				bullet_MS3_Sprite[index].setPosition((float)(postGun.x + bullet_MS1_Sprite[index].getWidth() * (-0.5f + 2.4 * Math.signum(addXBullet[index]))), 
				(float)(postGun.y + bullet_MS1_Sprite[index].getHeight() * (-0.5f + 2.4 * Math.signum(addYBullet[index]))));
				
				bullet_MS4_Sprite[index].setVisible(true);
				bullet_MS4_Sprite[index].setCurrentTileIndex(1);
				bullet_MS4_Sprite[index].setPosition((float)(postGun.x + bullet_MS1_Sprite[index].getWidth() * (-0.5f + 3.6 * Math.signum(addXBullet[index]))), 
				(float)(postGun.y + bullet_MS1_Sprite[index].getHeight() * (-0.5f + 3.6 * Math.signum(addYBullet[index]))));
				
				bullet_MS5_Sprite[index].setVisible(true);
				bullet_MS5_Sprite[index].setCurrentTileIndex(1);
				bullet_MS5_Sprite[index].setPosition((float)(postGun.x + bullet_MS1_Sprite[index].getWidth() * (-0.5f + 4.8 * Math.signum(addXBullet[index]))), 
				(float)(postGun.y + bullet_MS1_Sprite[index].getHeight() * (-0.5f + 4.8 * Math.signum(addYBullet[index]))));
				
			
			}
			
			// S spreads five shots: the main one plus copies turned by about 15 and 30 degrees
			// each way, using those angles' cosines and sines. The y component is negated before
			// turning and again when stored, so the turn works with y pointing up.
			if(myGunType == TYPE_GUN_S) {
				
				addVyBullet = -addVyBullet;
				
				float tempVx, tempVy;
				// Worked example for a rightward shot (1, 0): the two 15-degree copies get steps
				// of about (10.05, 2.69) and (10.05, -2.69), and the 30-degree copies about (9.01,
				// 5.2) and (9.01, -5.2).
				tempVx = (float)(addVxBullet * 0.966 + addVyBullet * 0.259);
				tempVy = (float)(addVyBullet * 0.966 - addVxBullet * 0.259);
				addX2Bullet[index] = ADD_XY_BULLET * tempVx / modunV;
				addY2Bullet[index] = -ADD_XY_BULLET * tempVy / modunV;
				
			
				tempVx = (float)(addVxBullet * 0.966 + addVyBullet * -0.259);
				tempVy = (float)(addVyBullet * 0.966 - addVxBullet * -0.259);
				addX3Bullet[index] = ADD_XY_BULLET * tempVx / modunV;
				addY3Bullet[index] = -ADD_XY_BULLET * tempVy / modunV;
			
			
				tempVx = (float)(addVxBullet * 0.866 + addVyBullet * 0.5);
				tempVy = (float)(addVyBullet * 0.866 - addVxBullet * 0.5);
				addX4Bullet[index] = ADD_XY_BULLET * tempVx / modunV;
				addY4Bullet[index] = -ADD_XY_BULLET * tempVy / modunV;
			
			
				tempVx = (float)(addVxBullet * 0.866 + addVyBullet * -0.5);
				tempVy = (float)(addVyBullet * 0.866 - addVxBullet * -0.5);
				addX5Bullet[index] = ADD_XY_BULLET * tempVx / modunV;
				addY5Bullet[index] = -ADD_XY_BULLET * tempVy / modunV;
			
			
			}
			
			}
		
		}
		
	}
	
	/**
	 * Movement handler that reads the body's velocity, sets vx to 5 or -5 or halves it, starts a
	 * jump or drops through a floor, and lifts the body by 0.1 physics units when isFire is set.
	 */
	private void actionExample() {
		
		vx = myBody.getLinearVelocity().x;
		vy = myBody.getLinearVelocity().y;
		
		
		if(isLeft && !isRight) {
			
			vx = -addVx;
		
		}	
			
		else if(!isLeft && isRight) {
			
			
			vx = addVx;
			
			
		}
		else {
			
			vx *= 0.5f;
			
			
		}
		
		if(isJump && !isDown) {
			
			vy  = -addVy;
		
		}
		else if(isJump && isDown) {
		
			myBody.setActive(false);
			myBody.setAwake(false);
			
			myBody.setTransform(myBody.getPosition().x, myBody.getPosition().y + 0.5f, 0);
			
			myBody.setActive(true);
			myBody.setAwake(true);
		
		}

		
		//doi vtcs
		myBody.setLinearVelocity(vx, vy);
		
		
		
		if(isFire) {
	
			myBody.setActive(false);
			myBody.setAwake(false);
			
			myBody.setTransform(myBody.getPosition().x, myBody.getPosition().y - 0.1f, 0);
			
			myBody.setActive(true);
			myBody.setAwake(true);
		
		}
		
		
		
	}
	
	
	/**
	 * Delegates to the screen, which owns the on-screen key state.
	 */
	private void resetKey() {
			
		myGameScreen.resetKey();
		
	}
	
	/**
	 * Clears this object's own copies of the six key flags.
	 */
	private void resetKey2() {
		
		isJump = false;
		isFire = false;
		
		isRight = false;
		isLeft = false;
		isUp  = false;
		isDown  = false;
		
	}
	
	
	/**
	 * Uses the unscaled width, so the centre ignores any sprite scale.
	 */
	public float getCenterX() {
		
		return mySprite.getX() + mySprite.getWidth() / 2;
	
	}
	
	/**
	 * Half-width of the hit box by state: 24 when lying, 10 when jumping and 15 otherwise.
	 */
	public float getRadiusX() {
		
		return myStt == STT_LIE ? 24 : (myStt == STT_JUMP ?  10 : 15);
		
	}
	
	/**
	 * Half-height of the hit box by state: 5 when lying, 10 when jumping and 24 otherwise.
	 */
	public float getRadiusY() {
		
		return myStt == STT_LIE ? 5 : (myStt == STT_JUMP ?  10 : 24);
		
		
	}
	
	/**
	 * The hit centre sits 12 pixels below the sprite's centre when lying and 12 above it
	 * otherwise: for a sprite with top 300 and height 128 that is 376 lying and 352 standing.
	 */
	public float getCenterY() {
		
		return myStt == STT_LIE? mySprite.getY() + mySprite.getHeight() / 2 + 12 : mySprite.getY() + mySprite.getHeight() / 2 - 12;
		
	}
	
	
	/**
	 * Kills the character once its sprite centre drops below the camera's bottom edge, plays the
	 * death sound, starts the death frames and throws the body upward at 10.
	 */
	private void checkDie() {
		
		if(mySprite.getY() + mySprite.getHeight() / 2 > myGameScreen.getCamera().getCenterY() + myGameScreen.getCameraHeight() / 2) {
		
			myStt = STT_DIE;
			
			myGameScreen.soundDie.play();
			
			mySprite.animate(ANIMATE_DIE, 16, 17, true);
			
			// Facing left throws the body to the right at 4, and facing right throws it to the
			// left.
			if(myDirection == DIRECTION_LEFT) {
			
				myBody.setLinearVelocity(4, -10);
			
			}
			else {
			
				myBody.setLinearVelocity(-4, -10);

			}
			
		
		}
	
	}
	
	/**
	 * Called when something hits the character. It is ignored during spawn protection or while
	 * already dying; otherwise it starts the same death as checkDie.
	 */
	public void getCollision() {
	
	
		if(timeCreate == 0 && myStt != STT_DIE) {
		
			myStt = STT_DIE;
			myGameScreen.soundDie.play();
			mySprite.animate(ANIMATE_DIE, 16, 17, true);
			
			if(myDirection == DIRECTION_LEFT) {
			
				myBody.setLinearVelocity(4, -10);
			
			}
			else {
			
				myBody.setLinearVelocity(-4, -10);

			}
		
		
		}
	
	}
	
	
	/**
	 * Shows an explosion centred on (pX, pY) and plays the fire sound; when all 50 explosion slots
	 * are busy, nothing is shown and no sound plays.
	 */
	public void explodeBullet(float pX, float pY) {
		
		int index = testExpBullet();
		
		if(index >= 0) {
		
			myGameScreen.soundFire.play();
		
			isUseExp[index] = true;
			
			bulletExpSprite[index].setVisible(true);
			bulletExpSprite[index].setCurrentTileIndex(0);
			bulletExpSprite[index].setPosition(pX - (bulletExpSprite[index].getWidth() / 2), 
			pY - (bulletExpSprite[index].getHeight() / 2));	
			
			bulletExpSprite[index].animate(ANIMATED_BULLET_EXP, 0, 2, true);
			
		
		
		
		}
	
	}
	
	
	
	/**
	 * Linear scan for the first free explosion slot; unlike testBullet it honours the in-use flags
	 * and returns -1 when all are taken.
	 */
	private int testExpBullet() {
	
		for(int i = 0; i < 50; i++) {
		
			if(!isUseExp[i]) {
			
				return i;
			
			
			}
		
		
		}
		return -1;
	
	}
				
				
	public boolean isGunM() {
	
		return myGunType == TYPE_GUN_M;
	
	}			
	
	
	
	/**
	 * The flag stays set, whatever the state, until the next actionJump or actionFall reads it and
	 * lands the character.
	 */
	public void setCollideDown() {
	
		isCollideDown = true;
	
	
	}
	
	public boolean isFall() {
	
		return myStt == STT_FALL;
	
	}
	
	/**
	 * Reward 0 gives the M gun, 1 the F gun, 2 the L gun and 3 the S gun; any other value keeps
	 * the current gun.
	 */
	public void getReward(int type) {
	
		switch(type) {
		
			case 0 :
				myGunType = TYPE_GUN_M;
				break;
				
			case 1 :
				myGunType = TYPE_GUN_F;
				break;
				
			case 2 :
				myGunType = TYPE_GUN_L;
				break;
				
			case 3 :
				myGunType = TYPE_GUN_S;
				break;

		
		}
	
	}
	
	
	/**
	 * True while spawn protection is running.
	 */
	public boolean isCreating() {
	
		return timeCreate > 0;
	
	}
	
	
	/**
	 * Camera rule for side-scrolling stages. The camera follows the sprite centre horizontally
	 * only while it is right of the camera centre and left of the map's last half screen, so this
	 * rule only scrolls right; with a 6400-pixel map and an 800-pixel view it stops at 6000. It
	 * follows vertically while the centre is at least half a screen from the map's top and bottom.
	 */
	private void updateCameraMapHorizon() {
		
		if(mySprite.getX() + mySprite.getWidth() / 2 > myGameScreen.getCamera().getCenterX() 
		&& mySprite.getX() + mySprite.getWidth() / 2 < myGameScreen.getMapWidth() - myGameScreen.getCameraWidth() / 2) {
		
			myGameScreen.getCamera().setCenter(mySprite.getX() + mySprite.getWidth() / 2, myGameScreen.getCamera().getCenterY());
			
			// The screen's wallBody is inactive while it moves to 16 pixels left of the view's
			// left edge and is reactivated afterwards, so its contacts are rebuilt there.
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin() -  SIZE_CELL_MAP / 4) / PIXEL_TO_METER_RATIO_DEFAULT, myGameScreen.wallBody.getPosition().y, 0);
			
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
				
			
		}
		
		if(mySprite.getY() + mySprite.getHeight() / 2 >= myGameScreen.getCameraHeight() / 2
		&& mySprite.getY() + mySprite.getHeight() / 2 <= myGameScreen.getMapHeight() - myGameScreen.getCameraHeight() / 2) {
		
			myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY() + mySprite.getHeight() / 2);
		
		}
		
	}
	
	/**
	 * Camera rule for stage 3, with the same horizontal follow and wall move as
	 * updateCameraMapHorizon. Vertically, while the sprite centre is above 384 pixels (six tiles)
	 * and the view top is above 4, the camera pans up 1 pixel per call; otherwise it snaps up to a
	 * sprite above its centre, and during spawn protection it also snaps down to it.
	 */
	private void updateCameraMapVertical() {
	
		if(mySprite.getX() + mySprite.getWidth() / 2 > myGameScreen.getCamera().getCenterX() 
		&& mySprite.getX() + mySprite.getWidth() / 2 < myGameScreen.getMapWidth() - myGameScreen.getCameraWidth() / 2) {
		
			myGameScreen.getCamera().setCenter(mySprite.getX() + mySprite.getWidth() / 2, myGameScreen.getCamera().getCenterY());
			
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin() -  SIZE_CELL_MAP / 4) / PIXEL_TO_METER_RATIO_DEFAULT, myGameScreen.wallBody.getPosition().y, 0);
			
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
			
			
			
		}
		
		if((mySprite.getY() + mySprite.getHeight() / 2 < 6 * SIZE_CELL_MAP && myGameScreen.getCamera().getYMin() > 3)) {
			
			// With the sprite that high and the view top between 3 and 4, neither the pan nor the
			// snapping below runs.
			if((mySprite.getY() + mySprite.getHeight() / 2 < 6 * SIZE_CELL_MAP && myGameScreen.getCamera().getYMin() > 4)) {
			
				myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), myGameScreen.getCamera().getCenterY() - 1);
			
			}
			
		
		
		}
		else {
			
			
		
			if(mySprite.getY() + mySprite.getHeight() / 2 < myGameScreen.getCamera().getCenterY()) {
			
				myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY() + mySprite.getHeight() / 2);
			
			}
		
			if(timeCreate > 0) {
		
				if(mySprite.getY() + mySprite.getHeight() / 2 > myGameScreen.getCamera().getCenterY()) {
		
					myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY() + mySprite.getHeight() / 2);
				
				}
		
		
			}
		
		
		
		}
		
		
	}
	
	/**
	 * Camera rule for stage 5: the same horizontal follow as updateCameraMapHorizon and the same
	 * vertical follow until the screen's boss5 reports it is fighting; after that the camera pans
	 * up 1 pixel per call until its top reaches 0.
	 */
	private void updateMapHorizon5() {
		
		if(mySprite.getX() + mySprite.getWidth() / 2 > myGameScreen.getCamera().getCenterX() 
		&& mySprite.getX() + mySprite.getWidth() / 2 < myGameScreen.getMapWidth() - myGameScreen.getCameraWidth() / 2) {
		
			myGameScreen.getCamera().setCenter(mySprite.getX() + mySprite.getWidth() / 2, myGameScreen.getCamera().getCenterY());
			
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin() -  SIZE_CELL_MAP / 4) / PIXEL_TO_METER_RATIO_DEFAULT, myGameScreen.wallBody.getPosition().y, 0);
			
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
			
		}
		
		
		if(!myGameScreen.boss5.isFighting()) {
		
			if(mySprite.getY() + mySprite.getHeight() / 2 >= myGameScreen.getCameraHeight() / 2
			&& mySprite.getY() + mySprite.getHeight() / 2 <= myGameScreen.getMapHeight() - myGameScreen.getCameraHeight() / 2) {
		
				myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY() + mySprite.getHeight() / 2);
			
			
			}
		
		
		}
		else {
		
			if(myGameScreen.getCamera().getYMin() > 0) {
			
				myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), myGameScreen.getCamera().getCenterY() - 1);
			
				
			
			
			}
		
		
		}
	
	}
	
	
	/**
	 * Picks the camera rule by stage number mod 8: 3 and 5 have their own rules and every other
	 * value uses the side-scrolling one. It runs after every physics step from the connector, on
	 * the first update call and on respawn.
	 */
	public void updateCamera() {
	
		switch(myGameScreen.myStage % 8) {
		
			case 0 :
			case 1 :
			case 2 :
			case 4 :
			case 6 :
			case 7 :
				updateCameraMapHorizon();
				break;
			case 3 :
				updateCameraMapVertical();
				break;
			case 5 :
				updateMapHorizon5();
				break;
			
				
		
		}
		
	
	}
	
	
	/**
	 * Unloads the six atlases and drops the references to the slot arrays and the body. It does
	 * not detach the sprites or remove the body from the physics world, and any later call that
	 * reaches these arrays or the body throws a NullPointerException.
	 */
	public void unload() {
	
		myAtlas.unload();
		waterAtlas.unload();
		bullet_R_Atlas.unload();
		bullet_MS_Atlas.unload();
		bullet_F_Atlas.unload();
		bulletExplodeAtlas.unload();
		
		
		isUse = null;				
		isUseExp = null;			
		addXBullet = null;		
		addYBullet = null;		
		addX2Bullet = null;		
		addY2Bullet  = null;		
		addX3Bullet  = null;	
		addY3Bullet  = null;	
		addX4Bullet  = null;	
		addY4Bullet  = null;		
		addX5Bullet  = null;	
		addY5Bullet  = null;		
		typeBullet = null;		
		myBody = null;	
	
	}

}
