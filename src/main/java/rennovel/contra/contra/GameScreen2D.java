/*
 * Runs one stage of a 2D game. It loads the stage's two tile maps, its sounds and only the
 * textures that the map's object groups call for, then builds the scene, physics bodies, enemies,
 * rewards, boss, player and on-screen controls from those same groups. onLoadResources must run
 * first: the counts it gathers (nConveyor, nEnemyStatic, nPostEnemyMove and the rest) size the
 * arrays that onLoadScene fills, so both passes must read the same map. Each frame, a handler
 * reads input into the shared direction flags, drives the main character and moves gameStt through
 * the fight, lose, win and fade-out states, ending in a scene switch. updateOther ticks the spawn
 * timers and updates every pooled or map-placed object, doing part of that work only on alternate
 * calls. onUnloadResoures releases it all and detaches the HUD.
 */
package rennovel.contra.contra;

import rennovel.contra.scenemanager.IScenePattern;
import rennovel.contra.scenemanager.SceneSwitcher;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import android.view.KeyEvent;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.engine.camera.hud.controls.DigitalOnScreenControl;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

public class GameScreen2D implements IScenePattern{
	private boolean[] testbackground=new boolean[3];

	/**
	 * Values for gameStt. The frame handler in onLoadScene branches on them. updateBoss moves the
	 * game to WIN, and the handler moves LOSE on to NEXT_ENDING_LOSE when no more retries are
	 * offered, or back to FIGHT once infoLife is above zero.
	 */
	public static final int GAME_STT_FIGHT = 1;
	public static final int GAME_STT_LOSE = 2;
	public static final int GAME_STT_WIN = 3;
	public static final int GAME_STT_NEXT_ENDING_LOSE = 4;
	/**
	 * Public, so other classes can set it, for example to LOSE. onLoadScene resets it to FIGHT
	 * each time a scene is built.
	 */
	public int gameStt = GAME_STT_FIGHT;

	/**
	 * Lower bounds, in updateOther ticks, that apply to every other spawn point's countdown after
	 * one point fires. Other grenade points wait at least 15 ticks and other rock points at least
	 * 7, so at most one point of a kind fires per call.
	 */
	public static final int TIME_CREATE_GRE = 15;
	public static final int TIME_CREATE_ROCK = 7;
	/**
	 * The same floor for enemy spawn points: after one point spawns, every other point's countdown
	 * is raised to at least 10 ticks.
	 */
	public static final int CountAdd = 10; 
	/**
	 * Latch for the jump button. The frame handler turns a press into isJump only while this is
	 * true, then clears it; the button's onClick sets it true again.
	 */
	public boolean isJumpTest=true;
	public boolean isFireTest=true;
	/**
	 * Base of the random reset after a point spawns. rd.nextInt(10) adds 0 to 9, so a rock or
	 * enemy point waits 40 to 49 ticks before it can fire again.
	 */
	public static final int CountToCreateRock = 40;
	public static final int CountToCreateEnemy= 40;
	/**
	 * Pool sizes. enemyMove, grenade and rockFall hold exactly this many objects whatever the
	 * number of spawn points, and their update loops walk the whole pool.
	 */
	private static final int nEnemyDynamic = 10;
	private static final  int nGrenade = 10;//create 10 grenade
	private static final  int nRockFall = 10;//create 10 RockFall
	private static final long[] ANIMATED_WATER = new long[] { 300, 300 };// TIME CHO CAC DIEM ANH NUOC
	// ---------------------------------------------
	// Physics collision and filter value
	// ---------------------------------------------
	public static final short CATEGORYBIT_WALL  =  1;
	/**
	 * The category bits are distinct powers of two. Box2D lets two fixtures collide only when each
	 * one's mask shares a bit with the other's category. A box (category 2, mask 6) meets a circle
	 * (category 4, mask 7) because 6&4 and 7&2 are both non-zero, but it does not meet a wall
	 * (category 1), since 6&1 is 0.
	 */
	public static final short CATEGORYBIT_BOX   =  2;
	public static final short CATEGORYBIT_CIRCLE=  4;
	public static final short MASKBITS_WALL = CATEGORYBIT_WALL + CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE;//4 + 2 + 1
	public static final short MASKBITS_BOX = CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE;//4 + 2
	public static short MASKBITS_CIRCLE = CATEGORYBIT_WALL + CATEGORYBIT_CIRCLE;//4 + 1
	public static final short MASKBITS_CIRCLE_1 = CATEGORYBIT_WALL + CATEGORYBIT_CIRCLE+CATEGORYBIT_BOX;//4 + 2 + 1
	/**
	 * The arguments are density, elasticity, friction, sensor flag, category, mask and group
	 * index. Every definition here is a non-sensor with group 0, so the category and mask bits
	 * alone decide which fixtures collide.
	 */
	public static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0.5f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short) 0);
	public static final FixtureDef BOX_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100f, 0f, 0.5f, false, CATEGORYBIT_BOX, MASKBITS_BOX, (short) 0);
	/**
	 * The same as BOX_FIXTURE_DEF except for friction 10.5.
	 */
	public static final FixtureDef ROCK_CHAIR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100f, 0f, 10.5f, false, CATEGORYBIT_BOX, MASKBITS_BOX, (short) 0);
	/**
	 * Box density but wall category and mask; initUnwalkableObjects uses it for ladder lines, so
	 * they collide with all three categories. BOX_FIXTURE_DEF2 swaps in elasticity 0.5 and zero
	 * friction.
	 */
	public static final FixtureDef BOX_FIXTURE_DEF1 = PhysicsFactory.createFixtureDef(100f, 0f, 0.5f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short) 0);
	public static final FixtureDef BOX_FIXTURE_DEF2 = PhysicsFactory.createFixtureDef(100f, 0.5f, 0f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short) 0);
	/**
	 * Circle-category definitions with mask 7, so they collide with walls, boxes and circles
	 * alike. CIRCLE_FIXTURE_DEF2 has zero friction and backs the left map wall and the wall2
	 * objects; ROCK_FIXTURE_DEF adds elasticity 0.1. These fields are not final, so other code can
	 * replace them.
	 */
	public static FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100f, 0f, 0.5f, false, CATEGORYBIT_CIRCLE, MASKBITS_CIRCLE_1, (short) 0);
	public static  FixtureDef CIRCLE_FIXTURE_DEF2 = PhysicsFactory.createFixtureDef(100f, 0f, 0f, false, CATEGORYBIT_CIRCLE, MASKBITS_CIRCLE_1, (short) 0);
	public static  FixtureDef ROCK_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100f, 0.1f, 0.5f, false, CATEGORYBIT_CIRCLE, MASKBITS_CIRCLE_1, (short) 0);
	/** Enemy fixture collides only with box-category bodies*/
	public static  FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100f, 0f, 0.5f, false, CATEGORYBIT_CIRCLE, CATEGORYBIT_BOX, (short) 0);
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------
	private int CAMERA_WIDTH; 
	/**
	 * Camera size in pixels, fixed by the constructor. The HUD layout and every camera recentring
	 * use it.
	 */
	private int CAMERA_HEIGHT;
	/**
	 * Map size in pixels, taken in onLoadScene from a TMX layer. Both stay 0 before that, and
	 * createWallBody reads the height, so it has to run after they are set.
	 */
	private int MAP_WIDTH; 
	private int MAP_HEIGHT;

	// ---------------------------------------------
	// FIELDS
	// ---------------------------------------------
	/** GAME MAIN*/
	MainGame mainGame;
	/**
	 * Built in onLoadScene. loadBackground attaches sprites to it, so that method can only run
	 * after the scene exists.
	 */
	private Scene mScene;


	/**
	 * Loaded by loadSound. It stays null if its asset failed to load, and playMusic and
	 * onUnloadResoures check for that.
	 */
	public Music backGroundMusic;
	/**
	 * Each sound is loaded in its own try block, so a failed asset leaves only that one field
	 * null.
	 */
	public Sound soundFire,soundDie,soundGrenade,soundExplode;
	/** FOR MOVING */
	public boolean isLeft,isRight,isUp,isDown,isFire,isJump;
	/** DIRECTION CONTROL*/
	private DigitalOnScreenControl mDigitalOnScreenControl;
	private AnalogOnScreenControl mAnalogOnScreenControl;

	private BitmapTextureAtlas mOnScreenControlTexture;
	/** BUTTON BACKGROUND*/
	private ITextureRegion mOnScreenControlBaseTextureRegion;
	/** CHAR IN BUTTON BACKGROUND*/
	private ITextureRegion mOnScreenControlKnobTextureRegion;
	
	/** MAP*/
	private TMXTiledMap mTMXTiledMap;
	/**
	 * Second map, loaded from stage<n>Sp.tmx. Only its layers tagged mapSp0 to mapSp9 are used, as
	 * hidden overlays that updateMapSprite toggles.
	 */
	private TMXTiledMap mTMXTiledMap1;
	/**
	 * Slot n holds the layer tagged mapSp n; the array's length is countLayer.
	 */
	private TMXLayer[] tmxLayer1;
	/**
	 * One more than the highest mapSp index found; for example, layers tagged mapSp0 and mapSp1
	 * give 2.
	 */
	private int countLayer;
	private BitmapTextureAtlas backgroundAtlas;
	private TiledTextureRegion backgroundRegion;
	/**
	 * Two copies of the same image laid side by side. Each one's update handler moves it ahead of
	 * the other once it has scrolled fully past the camera's left edge.
	 */
	public AnimatedSprite[] backgroundSprite = new AnimatedSprite[2];

	// ---------------------------------------------
	// Physics

	public HUD keyHUD;
	private ButtonSprite buttonA;
	private BitmapTextureAtlas buttonAaAtlas;
	private TiledTextureRegion buttonAaRegion;

	/**
	 * Static body just outside the map's left edge, built by createWallBody.
	 */
	public Body wallBody;

	public MainCharacter2D mainCharacter;
	/**
	 * Stepped as an update handler of mScene, so it stops whenever the scene ignores updates.
	 */
	private FixedStepPhysicsWorld mPhysicsWorld;
	private BitmapTextureAtlas bannerAdsBgAtlas;
	private TiledTextureRegion bannerAdsBgRegion;
	public AnimatedSprite bannerAdsBgSprite;
	private BitmapTextureAtlas medalAtlas;
	private TiledTextureRegion medalRegion;
	public AnimatedSprite medalSprite;
	private BitmapTextureAtlas numbAtlas;
	private TiledTextureRegion backgroundControlRegion;

	public AnimatedSprite backgroundControlSprite;
	private BitmapTextureAtlas backgroundControlAtlas;
	private BitmapTextureAtlas pearlControlAtlas;
	private TiledTextureRegion pearlControlRegion;
	public AnimatedSprite pearlControlSprite;
	/**
	 * Nine direction sprites on the HUD, laid out by createVirtualKey and hidden when they are
	 * created.
	 */
	public AnimatedSprite[] directControlSprite = new AnimatedSprite[9];
	private BitmapTextureAtlas directControlAtlas;
	private TiledTextureRegion directControlRegion;
	private TiledTextureRegion numbRegion;
	/**
	 * Slot 0 shows the fixed tile 10 of the number sheet. Slots 1 to 3 show the hundreds, tens and
	 * units of mainGame.infoLife.
	 */
	public AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	/**
	 * Full-screen black rectangle on top of the HUD. Its alpha rises from 0 to fade the stage out
	 * on a win or a final loss.
	 */
	private Rectangle rectDisplay;
	/**
	 * Current fade alpha. The frame handler adds 0.02 at most once per 40 ms and leaves the stage
	 * once the value passes 0.9.
	 */
	public float alphaText=0;
	
	//-----------------------------------------------
	//	Falling rock for boss
	//----------------------------------------------
	private RockFall[] rockFall = new RockFall[nRockFall];
	/**
	 * Fixed pool of moving enemies, built only when the map has enemy spawn points; testEnemyMove
	 * hands out its slots.
	 */
	private Enemy2DMove[] enemyMove = new Enemy2DMove[nEnemyDynamic];
	/**
	 * createPostCreateEnemy sets every entry true, and a spawn sets its slot false.
	 */
	public boolean[] testEnemyMove = new boolean[nEnemyDynamic];/** TEST ENEMY MOVE */
	/**
	 * True marks a free rock. testRockFall() returns the first true slot, a spawn sets that slot
	 * false, and updateRockFall updates only the slots that are false.
	 */
	public boolean[] testRockFall = new boolean[nRockFall];/** TEST ROCK CREATE */
	private Grenade[] grenade = new Grenade[nGrenade];/** CREATE GRENADE */
	/**
	 * Counts the objects in both PostEnemyMove and enemyGunMove groups. It sizes all of the
	 * per-point enemy spawn arrays.
	 */
	private int nPostEnemyMove = 0;
	private Enemy2DStatic[] enemyStatic;
	/**
	 * Counts every fort, man, tank, dragon, dino and shield object; createStaticEnemy fills
	 * enemyStatic with that many entries.
	 */
	private int nEnemyStatic = 0;
	private Reward2DStatic[] rewardStatic;
	private int nRewardStatic = 0;
	private RockChair[] rockChair;
	private int nRockChair = 0;
	/**
	 * Cycles from 0 to 5 on the half-rate ticks of updateOther; the map overlays flip each time it
	 * wraps to 0.
	 */
	public int countWaterSprite = 0;
	private FireGun[] fireGun;
	private int nFireGun = 0;
	/**
	 * Counts of rock and grenade spawn objects. When a count is 0, that pool and its tables are
	 * never built and updateOther skips their updates.
	 */
	private int nPostCreateRock;
	private int nPostCreateGrenade;
	private int nFlower;
	private Flower[] flower;
	/**
	 * When this is 0, bridge stays null and every bridge loop runs zero times.
	 */
	private int nBridge = 0;
	private Bridge[] bridge;
	private Random rd = new Random();
	public boolean testBuy = false;
	/**
	 * Flipped on each updateOther call. The rock, grenade, static-reward, overlay and boss work
	 * runs only when it is true, which is every second call.
	 */
	private boolean checkUpdateOther;
	/**
	 * testTime marks that lastTime has been taken for the fade; together they drive the 40 ms
	 * steps of alphaText.
	 */
	private boolean testTime = false;
	private long lastTime;
	/**
	 * Flags that loadEnemy sets when the map holds at least one object of that kind. Each one
	 * decides whether its texture is loaded.
	 */
	private boolean isMiniFort;
	private boolean isBigFort;
	private boolean isStandMan;
	private boolean isHideMan;
	private boolean isReward;
	private boolean isRewardFly;
	private boolean isWaterFort;
	private boolean isSpecialFort;
	private boolean isLandFort;
	private boolean isTank;
	private boolean isDragon;
	private boolean isDino;
	private boolean isShield;
	/**
	 * Number of flying rewards counted by loadEnemy; it sizes rewardFly.
	 */
	private int nRewardFly;
	private Reward2DMove[] rewardFly;
	/**
	 * Cursor for the rotation in testEnemyMove. It starts at 0, so the first slot handed out is 1.
	 */
	private int lastIndex = 0;
	//------------------------------------------------- 
	//	BOSS
	//-------------------------------------------------
	private Boss1 boss1;
	private Boss2 boss2;
	private Boss3 boss3;
	private Boss4 boss4;
	public Boss5 boss5;
	private Boss6 boss6;
	private Boss7 boss7;
	private Boss8 boss8;
	// ---------------------------------------------
	// BRIDGE
	// ---------------------------------------------
	private BitmapTextureAtlas brideAtlas;
	public TiledTextureRegion brideRegion;

	// ---------------------------------------------
	// CONVEYOR
	// ---------------------------------------------
	private BitmapTextureAtlas conveyorAtlas;
	public TiledTextureRegion conveyorRegion;
	/**
	 * Count of 64-pixel conveyor tiles across all conveyor objects, not a count of objects; it
	 * sizes conveyorSprite.
	 */
	private int nConveyor;
	private AnimatedSprite[] conveyorSprite;

	// ---------------------------------------------
	// WATER
	// ---------------------------------------------
	private BitmapTextureAtlas waterAtlas;
	private TiledTextureRegion waterRegion;
	/**
	 * Number of water objects; it sizes waterSprite.
	 */
	public int nWater;
	public AnimatedSprite[] waterSprite;

	private BitmapTextureAtlas rockAtlas;
	public TiledTextureRegion rockRegion;

	private BitmapTextureAtlas rewardAtlas;
	public TiledTextureRegion rewardRegion;
	private BitmapTextureAtlas rewardStaticAtlas;
	public TiledTextureRegion rewardStaticRegion;
	private BitmapTextureAtlas rewardFlyAtlas;
	public TiledTextureRegion rewardFlyRegion;
	
	private BitmapTextureAtlas rockChairAtlas;
	public TiledTextureRegion rockChairRegion;

	private BitmapTextureAtlas miniFortAtlas;
	public TiledTextureRegion miniFortRegion;
	private BitmapTextureAtlas bigFortAtlas;
	public TiledTextureRegion bigFortRegion;
	private BitmapTextureAtlas hideManAtlas;
	public TiledTextureRegion hideManRegion;
	private BitmapTextureAtlas waterFortAtlas;
	public TiledTextureRegion waterFortRegion;
	
	private BitmapTextureAtlas standManAtlas;
	public TiledTextureRegion standManRegion;
	private BitmapTextureAtlas grenadeAtlas;
	public TiledTextureRegion grenadeRegion;
	private BitmapTextureAtlas pearlAtlas;
	public TiledTextureRegion pearlRegion;
	private BitmapTextureAtlas flashGunAtlas;
	public TiledTextureRegion flashGunRegion;
	
	private BitmapTextureAtlas shieldAtlas;
	public TiledTextureRegion shieldRegion;
	private BitmapTextureAtlas enemyMoveAtlas;
	public TiledTextureRegion enemyMoveRegion;
	private BitmapTextureAtlas gunAtlas;
	public TiledTextureRegion gunRegion;
	private BitmapTextureAtlas explodeAtlas;
	public TiledTextureRegion explodeRegion;
	private BitmapTextureAtlas bullet_R_Atlas;
	public TiledTextureRegion bullet_R_Region;
	private BitmapTextureAtlas specialBulletAtlas;
	public TiledTextureRegion specialBulletRegion;
	private BitmapTextureAtlas specialFortAtlas;
	public TiledTextureRegion specialFortRegion;
	private BitmapTextureAtlas flowerAtlas;
	public TiledTextureRegion flowerRegion;
	private BitmapTextureAtlas fireHorizonAtlas;
	public TiledTextureRegion fireHorizonRegion;
	private BitmapTextureAtlas fireVerticalAtlas;
	public TiledTextureRegion fireVerticalRegion;
	
	//----Dino
	private BitmapTextureAtlas dinosaurAtlas;
	public TiledTextureRegion dinosaurRegion;
	private BitmapTextureAtlas dinoBallAtlas;
	public TiledTextureRegion dinoBallRegion;
	//----Dragon
	private BitmapTextureAtlas dragonAtlas;
	public TiledTextureRegion dragonRegion;
	private BitmapTextureAtlas dragonEggAtlas;
	public TiledTextureRegion dragonEggRegion;
	private BitmapTextureAtlas dragonBallAtlas;
	public TiledTextureRegion dragonBallRegion;
	//----Tank
	private BitmapTextureAtlas tankAtlas;
	public TiledTextureRegion tankRegion;
	private BitmapTextureAtlas gunTankAtlas;
	public TiledTextureRegion gunTankRegion;
	//----Spider
	private BitmapTextureAtlas spiderAtlas;
	public TiledTextureRegion spiderRegion;
	//----
	private BitmapTextureAtlas landFortAtlas;
	public TiledTextureRegion landFortRegion;
	/**
	 * Countdown per spawn point, in updateOther ticks. A point can fire once its value is 0 or
	 * below, and the decrement stops at -1.
	 */
	private int[] timeCreateEnemy;
	/**
	 * Top-left corner of each rock spawn object.
	 */
	private Vector2[] postCreateRock;
	private int[] timeCreateRock;
	
	private int[] timeCreateGrenade;
	private Vector2[] postCreateGrenade;
	/**
	 * False only for spawn objects named "right". On horizontal stages, such points spawn at the
	 * camera's right edge.
	 */
	private boolean[] isCreateLeft;
	/**
	 * Width of each spawn object. On horizontal stages, a point is live while the relevant camera
	 * edge lies between x and x plus this width.
	 */
	private float[] lengthPostCreateEnemy;
	private Vector2[] postCreateEnemy;
	/**
	 * True for points from enemyGunMove groups and false for PostEnemyMove ones; the value is
	 * passed on to Enemy2DMove.setPosition.
	 */
	private boolean[] isEnemyFire;

	/**
	 * Stage number. The tmx asset names use it directly, while the boss choice and several
	 * branches use myStage % 8, so stages 1 and 9 both get Boss1.
	 */
	public int myStage;
	/**
	 * Only stores the sizes and the stage number; nothing is loaded until onLoadResources.
	 */
	public GameScreen2D(int pCameraWidth,int pCameraHeight,int stage){
		CAMERA_WIDTH=pCameraWidth;
		CAMERA_HEIGHT=pCameraHeight;
		myStage=stage;
	}

	/** LOAD MUSIC AND SOUNDS*/
	private void loadSound(){
		// Loads from the music/ asset folder. Failures are logged and swallowed, so the stage
		// still runs with the failed music or sound left null.
		MusicFactory.setAssetBasePath("music/");
		try {
			System.out.println("LOAD NHAC GAME!");
			backGroundMusic = MusicFactory.createMusicFromAsset(
					mainGame.getEngine().getMusicManager(), mainGame,
					"map2d.mid");
			// The background music loops at 80 percent volume until onUnloadResoures releases it.
			backGroundMusic.setLooping(true);
			backGroundMusic.setVolume(0.8f);
			System.out.println("LOAD NHAC XONGGGGGGGGGGGGGGGGGGGG!");
		} catch (final IOException e) {
			Debug.e(e);
		}
		SoundFactory.setAssetBasePath("music/");
		try {
			soundDie = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-die.wav");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			soundExplode = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-explode.mp3");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			soundFire = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-expBullet.wav");
			// The fire sound plays at half volume.
			soundFire.setVolume(0.5f);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			soundGrenade = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-grenade.mp3");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	/** LOAD RESOURCES*/
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		// The activity must be a MainGame, because its engine, managers and camera are used
		// throughout. Both maps load first because every load* method below scans mTMXTiledMap's
		// object groups.
		mainGame = (MainGame) mBaseGameActivity;
		final TMXLoader tmxLoader = new TMXLoader(mainGame.getAssets(), mainGame.getEngine().getTextureManager(),
				mainGame.getEngine().getVertexBufferObjectManager());
		try {
			System.out.println("===================================");
			System.out.println("stage"+myStage+".tmx");
			System.out.println("===================================");
			// For myStage 3, this reads stage3.tmx and the next block reads stage3Sp.tmx. A failed
			// load is logged and leaves the field null.
			mTMXTiledMap = tmxLoader.loadFromAsset("stage"+myStage+".tmx");
		} catch (final TMXLoadException e) {
			Debug.e(e);
			e.printStackTrace();
		}
		try {
			mTMXTiledMap1 = tmxLoader.loadFromAsset("stage"+myStage+"Sp.tmx");
		} catch (final TMXLoadException e) {
			Debug.e(e);
			e.printStackTrace();
		}
		// 30 fixed steps per second. Gravity (0, 20) points down the screen, since y grows
		// downward, and bodies are allowed to sleep.
		mPhysicsWorld = new FixedStepPhysicsWorld(30, new Vector2(0, 20),
				true);

		sleepGame();

		loadSound();

		loadBridge();

		loadConveyor();

		loadVirtualControl();
		loadFunctionKey();
		// Created after the control and key textures load. It receives this screen so it can reach
		// those resources and the physics world.
		mainCharacter = new MainCharacter2D(GameScreen2D.this);				

		// loadEnemy fills in the counts and kind flags that onLoadScene later uses to size and
		// fill its arrays.
		loadEnemy();
		loadBoss();
		loadWater();
	}
	/** LOAD BACKGROUND*/
	private void loadBackground(){
		// Stages 9 and up fold onto 1 to 8 for the background image, so stage 13 uses map5.png.
		// Folded stages 2, 3 and 4 get no background at all, and the sprites stay null.
		int stage=myStage;
		if (stage>=9) stage-=8;
		if (stage==1||stage>=5){
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("map/");
			backgroundAtlas = new BitmapTextureAtlas(
					mainGame.getTextureManager(), 800, 450,
					TextureOptions.BILINEAR);
			backgroundRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(backgroundAtlas,
							mainGame.getAssets(), "map"+stage+".png", 0,
							0, 1, 1);
			backgroundAtlas.load();
			// Two sprites, each stretched to the camera size.
			for (int i=0;i<2;++i){
				// t is a final copy of i, which the handler below captures.
				final int t=i;
				backgroundSprite[i]=new AnimatedSprite(0, 0, backgroundRegion,
						mainGame.getVertexBufferObjectManager());
				mScene.attachChild(backgroundSprite[i]);
				backgroundSprite[i].setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
				backgroundSprite[i].registerUpdateHandler(new IUpdateHandler() {
					@Override
					public void reset() {
					}

					@Override
					public void onUpdate(float pSecondsElapsed) {
						// Wrap rule: once this sprite's right edge is at or left of the camera's
						// left edge, the sprite moves to the right end of the other one. With an
						// 800-wide camera, sprite 0 at 0 and sprite 1 at 800, a camera xMin of 800
						// sends sprite 0 to 1600.
						if (backgroundSprite[t].getX()+backgroundSprite[0].getWidth()<=mainGame.mCamera.getXMin()){
							backgroundSprite[t].setPosition((t==0?backgroundSprite[1].getX():backgroundSprite[0].getX())+backgroundSprite[0].getWidth(),backgroundSprite[t].getY());
						}
						// Keeps the background pinned to the camera's top edge whatever the
						// vertical scroll.
						backgroundSprite[t].setPosition(backgroundSprite[t].getX(), mainGame.mCamera.getYMin());
					}
				});
			}
			// Both start side by side at the camera's top-left corner.
			backgroundSprite[0].setPosition(mainGame.mCamera.getXMin(), mainGame.mCamera.getYMin());
			backgroundSprite[1].setPosition(backgroundSprite[0].getX()+backgroundSprite[0].getWidth(),mainGame.mCamera.getYMin());
		}		
	}
	/** CREATE BOSS */
	private void loadBoss(){
		// myStage % 8 picks the boss: 1 to 7 map to Boss1 to Boss7, and multiples of 8 map to
		// Boss8, so stage 10 gets Boss2 and stage 16 gets Boss8. updateBoss, createBoss and
		// createBoss2 switch on the same value, so they only touch this one boss.
		switch (myStage%8){
		case 0:
			boss8= new Boss8(GameScreen2D.this);
			break;
		case 1:
			boss1= new Boss1(GameScreen2D.this);
			break;
		case 2:
			boss2= new Boss2(GameScreen2D.this);
			break;
		case 3:
			boss3= new Boss3(GameScreen2D.this);
			break;
		case 4:
			boss4= new Boss4(GameScreen2D.this);
			break;
		case 5:
			boss5= new Boss5(GameScreen2D.this);
			break;
		case 6:
			boss6= new Boss6(GameScreen2D.this);
			break;
		case 7:
			boss7= new Boss7(GameScreen2D.this);
			break;
	}
	}
	/** Generated from the map, requires .tmx setup */
	private void loadConveyor() {
		// Each conveyor object adds width / 64 tiles by integer division, so widths 320 and 192
		// give 5 + 3 = 8. The texture loads only when there is at least one tile.
		nConveyor = 0;
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"conveyor", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nConveyor += object.getWidth() / 64;
				}
			}
		}
		if (nConveyor > 0) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
			conveyorAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 256, 96, TextureOptions.BILINEAR);
			conveyorRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(conveyorAtlas, mainGame.getAssets(),
							"conveyor.png", 0, 0, 4, 1);
			conveyorAtlas.load();
		}
	}

	/**
	 * Counts every object in groups tagged bridgeBody, bridgeHead or bridgeTail. createBridge
	 * sizes its arrays with this count, so both methods must test the same three properties.
	 */
	private void loadBridge() {// SEMI-AUTOMATIC
		nBridge = 0;
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"bridgeBody", "true")
					|| group.getTMXObjectGroupProperties().containsTMXProperty(
							"bridgeHead", "true")
					|| group.getTMXObjectGroupProperties().containsTMXProperty(
							"bridgeTail", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nBridge++;
				}
			}
		}
		if (nBridge > 0) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
			brideAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
					256, 64,
					TextureOptions.BILINEAR);
			brideRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(brideAtlas, mainGame.getAssets(),
							"bridge.png", 0, 0, 4, 1);
			brideAtlas.load();
		}
	}

	/** Generated from the map, requires .tmx setup
	 */
	private void loadWater() {
		// Counts the objects in water groups and loads their two-frame texture only if there are
		// any; createWater relies on this count.
		nWater = 0;
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"water", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nWater++;
				}
			}
		}
		if (nWater > 0) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("character/");
			waterAtlas = new BitmapTextureAtlas(
					getEngine().getTextureManager(), 128, 64,
					TextureOptions.BILINEAR);
			waterRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(waterAtlas, mainGame.getAssets(),
							"water.png", 0, 0, 2, 1);
			waterAtlas.load();

		}
	}
	/**
	 * Resets every count and kind flag, then makes one pass over the object groups. The if/else
	 * chain files each group under the first property it matches, so a group with two tags is
	 * counted once. Textures then load only for the kinds that appear, plus the explosion and
	 * bullet sheets that every stage gets, and extra boss sheets where myStage % 8 is 2 or 4.
	 */
	private void loadEnemy(){
		nPostEnemyMove=0;
		nPostCreateRock=0;
		nPostCreateGrenade=0;
		nEnemyStatic=0;
		nRewardStatic = 0;
		nRewardFly = 0;
		nRockChair = 0;
		nFireGun = 0;
		nFlower = 0;
		isMiniFort = false;
		isBigFort = false;
		isStandMan=false;
		isHideMan=false;
		isReward = false;
		isRewardFly = false;
		isWaterFort = false;
		isLandFort = false;
		isTank = false;
		isDragon = false;
		isDino = false;
		isShield = false;
		isSpecialFort = false;
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"PostEnemyMove", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nPostEnemyMove++;	
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"enemyGunMove", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nPostEnemyMove++;	
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"fireGun", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nFireGun++;	
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"flower", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nFlower++;	
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"postGrenade", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nPostCreateGrenade++;		
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rock", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nPostCreateRock++;		
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"waterFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;	
					isWaterFort = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"specialFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;	
					isSpecialFort = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"miniFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;	
					isMiniFort = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"landFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;
					isLandFort = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"tank", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;
					isTank = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"dragon", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;
					isDragon = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"dino", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;
					isDino = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"bigFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;	
					isBigFort = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"standMan", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;	
					isStandMan = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"hideMan", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;	
					isHideMan = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"shield", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;	
					isShield = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"hideMan2", "true")) {
				// hideMan2 objects raise the same hideMan flag, so they share that texture.
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyStatic++;	
					isHideMan = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rewardM", "true") || group.getTMXObjectGroupProperties().containsTMXProperty(
							"rewardF", "true") || group.getTMXObjectGroupProperties().containsTMXProperty(
									"rewardL", "true") || group.getTMXObjectGroupProperties().containsTMXProperty(
											"rewardS", "true")) {
				// Any of the four static reward properties counts the group's objects toward
				// nRewardStatic.
				for (final TMXObject object : group.getTMXObjects()) {
					nRewardStatic++;	
					isReward = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rewardFlyM", "true") || group.getTMXObjectGroupProperties().containsTMXProperty(
							"rewardFlyF", "true") || group.getTMXObjectGroupProperties().containsTMXProperty(
									"rewardFlyL", "true") || group.getTMXObjectGroupProperties().containsTMXProperty(
											"rewardFlyS", "true") || group.getTMXObjectGroupProperties().containsTMXProperty(
													"rewardFlyR", "true")) {
				// The same holds for the five flying reward properties and nRewardFly.
				for (final TMXObject object : group.getTMXObjects()) {
					nRewardFly++;	
					isRewardFly = true;
				}
			}
			else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rockChair", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nRockChair++;	
				}
			}
		}
		if (nFlower>0){
			loadFlowerImage();
		}
		if (nFireGun>0){
			loadFireGunImage();
		}
		if (nRockChair>0){
			loadRockChair();
		}
		if (nPostCreateRock>0){
			loadRock();
		}
		if (nPostEnemyMove>0){
			System.out.println("======================================");
			System.out.println("SO VI TRI SINH QUAI: "+nPostEnemyMove);
			System.out.println("======================================");
			loadEnemyMoveImage();
		}
		if (isMiniFort){
			loadMiniPortImage();
		}
		if (isBigFort){
			loadBigPortImage();
		}
		if (isStandMan){
			loadStandManImage();
		}
		if (isHideMan){
			loadHideManImage();
		}
		if (isShield){
			loadShieldImage();
		}
		// Static and flying rewards share one loader, which loads all three reward sheets when
		// either kind is present.
		if (isReward||isRewardFly){
			loadRewardImage();
		}
		if (isWaterFort){
			loadWaterFortImage();
		}
		if (isSpecialFort){
			loadSpecialFortImage();
		}
		if (isLandFort){
			loadLandFortImage();
		}
		if (isTank){
			loadTankImage();
		}
		if (isDragon){
			loadDragonImage();
		}
		if (isDino){
			loadDinoImage();
		}
		if (nPostCreateGrenade>0){
			loadGrenadeImage();
		}
		// Loaded on every stage regardless of the map: the seven-frame explosion strip and the
		// single-frame bullet.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		explodeAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 392, 56, TextureOptions.BILINEAR);
		explodeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(explodeAtlas, mainGame.getAssets(),
						"explode.png", 0, 0, 7, 1);
		explodeAtlas.load();
		bullet_R_Atlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 16, 16, TextureOptions.BILINEAR);
		bullet_R_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_R_Atlas, mainGame.getAssets(),
						"bulletR.png", 0, 0, 1, 1);
		bullet_R_Atlas.load();
		// Stages where myStage % 8 is 2 or 4 load their boss's pearl, flash-gun and gun sheets
		// plus the special bullet. The two branches differ only in the asset names.
		if (myStage%8==2){
			pearlAtlas=new BitmapTextureAtlas(getEngine().getTextureManager(), 192, 64, TextureOptions.BILINEAR);
			pearlRegion= BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(pearlAtlas, mainGame.getAssets(),
							"boss2-pearl.png", 0, 0, 3, 1);
			pearlAtlas.load();
			flashGunAtlas=new BitmapTextureAtlas(getEngine().getTextureManager(), 192, 32, TextureOptions.BILINEAR);
			flashGunRegion= BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(flashGunAtlas, mainGame.getAssets(),
							"boss2-flashGun.png", 0, 0, 3, 1);
			flashGunAtlas.load();
			gunAtlas=new BitmapTextureAtlas(getEngine().getTextureManager(), 192, 32, TextureOptions.BILINEAR);
			gunRegion= BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(gunAtlas, mainGame.getAssets(),
							"boss2-gun.png", 0, 0, 3, 1);
			gunAtlas.load();
			specialBulletAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 19, 19, TextureOptions.BILINEAR);
			specialBulletRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(specialBulletAtlas, mainGame.getAssets(),
							"superBullet.png", 0, 0, 1, 1);
			specialBulletAtlas.load();
		}else if (myStage%8==4){
			pearlAtlas=new BitmapTextureAtlas(getEngine().getTextureManager(), 192, 64, TextureOptions.BILINEAR);
			pearlRegion= BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(pearlAtlas, mainGame.getAssets(),
							"boss4-pearl.png", 0, 0, 3, 1);
			pearlAtlas.load();
			flashGunAtlas=new BitmapTextureAtlas(getEngine().getTextureManager(), 192, 32, TextureOptions.BILINEAR);
			flashGunRegion= BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(flashGunAtlas, mainGame.getAssets(),
							"boss4-flashGun.png", 0, 0, 3, 1);
			flashGunAtlas.load();
			gunAtlas=new BitmapTextureAtlas(getEngine().getTextureManager(), 192, 32, TextureOptions.BILINEAR);
			gunRegion= BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(gunAtlas, mainGame.getAssets(),
							"boss4-gun.png", 0, 0, 3, 1);
			gunAtlas.load();
			specialBulletAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 19, 19, TextureOptions.BILINEAR);
			specialBulletRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(specialBulletAtlas, mainGame.getAssets(),
							"superBullet.png", 0, 0, 1, 1);
			specialBulletAtlas.load();
		}
		// The spider sheet loads only for stages 8 and 16.
		if (myStage==16||myStage==8){
			loadSpiderImage();
		}
	}
	private void loadSpiderImage(){
		// setAssetBasePath is a static setting shared by every loader, so each load method sets
		// its own folder before it creates regions.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		spiderAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 192, 64, TextureOptions.BILINEAR);
		spiderRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(spiderAtlas, mainGame.getAssets(),
						"spider.png", 0, 0, 3, 1);
		spiderAtlas.load();
	}
	/**
	 * A single 25-pixel grenade frame.
	 */
	private void loadGrenadeImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		grenadeAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 25, 25, TextureOptions.BILINEAR);
		grenadeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(grenadeAtlas, mainGame.getAssets(),
						"grenade.png", 0, 0, 1, 1);
		grenadeAtlas.load();
	}	
	/**
	 * Three loads: a three-frame dragon strip, a single egg frame and a two-frame ball strip.
	 * onUnloadResoures unloads all three.
	 */
	private void loadDragonImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		dragonAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 768, 224,
				TextureOptions.BILINEAR);
		dragonRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(dragonAtlas, mainGame.getAssets(),
						"dragon.png", 0, 0, 3, 1);
		dragonAtlas.load();
		
		dragonEggAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 96, 160,
				TextureOptions.BILINEAR);
		dragonEggRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(dragonEggAtlas, mainGame.getAssets(),
						"dragonEgg.png", 0, 0, 1, 1);
		dragonEggAtlas.load();
		
		dragonBallAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 128, 64,
				TextureOptions.BILINEAR);
		dragonBallRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(dragonBallAtlas, mainGame.getAssets(),
						"dragonBall.png", 0, 0, 2, 1);
		dragonBallAtlas.load();
	}
	/**
	 * The dinosaur and its ball, two frames each.
	 */
	private void loadDinoImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		dinosaurAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 128, 64,
				TextureOptions.BILINEAR);
		dinosaurRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(dinosaurAtlas, mainGame.getAssets(),
						"dinosaur.png", 0, 0, 2, 1);
		dinosaurAtlas.load();
		dinoBallAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 64, 32,
				TextureOptions.BILINEAR);
		dinoBallRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(dinoBallAtlas, mainGame.getAssets(),
						"dinoBall.png", 0, 0, 2, 1);
		dinoBallAtlas.load();
	}
	/**
	 * The tank in four frames and its gun in two.
	 */
	private void loadTankImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		tankAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 768, 128,
				TextureOptions.BILINEAR);
		tankRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(tankAtlas, mainGame.getAssets(),
						"tank.png", 0, 0, 4, 1);
		tankAtlas.load();
		gunTankAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 88, 25,
				TextureOptions.BILINEAR);
		gunTankRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(gunTankAtlas, mainGame.getAssets(),
						"gunTank.png", 0, 0, 2, 1);
		gunTankAtlas.load();
	}
	/**
	 * Land fort in three frames on a 225 by 100 atlas.
	 */
	private void loadLandFortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		landFortAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 225, 100,
				TextureOptions.BILINEAR);
		landFortRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(landFortAtlas, mainGame.getAssets(),
						"landFort.png", 0, 0, 3, 1);
		landFortAtlas.load();
	}
	/**
	 * Also loads the special bullet sheet. The same field is also assigned by loadWaterFortImage
	 * and, on stages where myStage % 8 is 2 or 4, by loadEnemy.
	 */
	private void loadSpecialFortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		specialBulletAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 19, 19, TextureOptions.BILINEAR);
		specialBulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(specialBulletAtlas, mainGame.getAssets(),
						"superBullet.png", 0, 0, 1, 1);
		specialBulletAtlas.load();
		specialFortAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 192, 64,
				TextureOptions.BILINEAR);
		specialFortRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(specialFortAtlas, mainGame.getAssets(),
						"specialFort.png", 0, 0, 3, 1);
		specialFortAtlas.load();
	}
	/**
	 * Water fort in two frames, plus the special bullet sheet.
	 */
	private void loadWaterFortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		waterFortAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 128, 64,
				TextureOptions.BILINEAR);
		waterFortRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(waterFortAtlas, mainGame.getAssets(),
						"waterFort.png", 0, 0, 2, 1);
		waterFortAtlas.load();
		specialBulletAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 19, 19, TextureOptions.BILINEAR);
		specialBulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(specialBulletAtlas, mainGame.getAssets(),
						"superBullet.png", 0, 0, 1, 1);
		specialBulletAtlas.load();
	}
	/**
	 * Four-frame rock strip for the falling rocks.
	 */
	private void loadRock() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		rockAtlas = new BitmapTextureAtlas(
				mainGame.getTextureManager(), 256, 64,
				TextureOptions.BILINEAR);
		rockRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(rockAtlas, mainGame.getAssets(),
						"rock.png", 0, 0, 4, 1);
		rockAtlas.load();
	}
	/**
	 * Flower frames on a 3 by 3 grid.
	 */
	private void loadFlowerImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		flowerAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 96, 48,
				TextureOptions.BILINEAR);
		flowerRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(flowerAtlas, mainGame.getAssets(),
						"flower.png", 0, 0, 3, 3);
		flowerAtlas.load();
	}
	/**
	 * Two 64 by 64 sheets: the horizontal flame in 4 by 2 frames and the vertical flame in 2 by 4.
	 */
	private void loadFireGunImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		fireHorizonAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 64, 64,
				TextureOptions.BILINEAR);
		fireHorizonRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(fireHorizonAtlas, mainGame.getAssets(),
						"fireHorizon.png", 0, 0, 4, 2);
		fireHorizonAtlas.load();
		fireVerticalAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 64, 64,
				TextureOptions.BILINEAR);
		fireVerticalRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(fireVerticalAtlas, mainGame.getAssets(),
						"fireVertical.png", 0, 0, 2, 4);
		fireVerticalAtlas.load();
	}
	
	/**
	 * A single 64 by 128 frame for the rock chairs.
	 */
	private void loadRockChair() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		rockChairAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 64, 128,
				TextureOptions.BILINEAR);
		rockChairRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(rockChairAtlas, mainGame.getAssets(),
						"rockChair.png", 0, 0, 1, 1);
		rockChairAtlas.load();
	}

	private void loadRewardImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("reward/");
		rewardAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				256, 30, TextureOptions.BILINEAR);
		rewardRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(rewardAtlas, mainGame.getAssets(),
						"reward.png", 0, 0, 4, 1);
		rewardAtlas.load();
		rewardStaticAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				256, 64, TextureOptions.BILINEAR);
		rewardStaticRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(rewardStaticAtlas, mainGame.getAssets(),
						"rewardStatic.png", 0, 0, 4, 1);
		rewardStaticAtlas.load();
		rewardFlyAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				256, 64, TextureOptions.BILINEAR);
		rewardFlyRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(rewardFlyAtlas, mainGame.getAssets(),
						"rewardFly.png", 0, 0, 4, 1);
		rewardFlyAtlas.load();
	}
	/**
	 * Mini fort in four frames; the big fort below uses six.
	 */
	private void loadMiniPortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		miniFortAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				256, 64, TextureOptions.BILINEAR);
		miniFortRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(miniFortAtlas, mainGame.getAssets(),
						"miniFort.png", 0, 0, 4, 1);
		miniFortAtlas.load();
	}
	private void loadBigPortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		bigFortAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				384, 64, TextureOptions.BILINEAR);
		bigFortRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bigFortAtlas, mainGame.getAssets(),
						"bigFort.png", 0, 0, 6, 1);
		bigFortAtlas.load();
	}
	private void loadStandManImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		standManAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				192, 83, TextureOptions.BILINEAR);
		standManRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(standManAtlas, mainGame.getAssets(),
						"standMan.png", 0, 0, 3, 1);
		standManAtlas.load();
	}
	private void loadHideManImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		hideManAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				252, 64, TextureOptions.BILINEAR);
		hideManRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(hideManAtlas, mainGame.getAssets(),
						"hideMan.png", 0, 0, 6, 1);
		hideManAtlas.load();
	}
	private void loadShieldImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		shieldAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				256, 151, TextureOptions.BILINEAR);
		shieldRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(shieldAtlas, mainGame.getAssets(),
						"shield.png", 0, 0, 4, 1);
		shieldAtlas.load();
	}
	/**
	 * Ten frames across a 470 by 70 atlas, shared by the whole moving-enemy pool.
	 */
	private void loadEnemyMoveImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		enemyMoveAtlas = new BitmapTextureAtlas(
				mainGame.getEngine().getTextureManager(), 470, 70,
				TextureOptions.BILINEAR);
		enemyMoveRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(enemyMoveAtlas, mainGame.getAssets(),
						"enemyMove.png", 0, 0, 10, 1);
		enemyMoveAtlas.load();
	}
	/**LOAD IMAGE*/
	private void loadVirtualControl() {
		// The control base and knob share one 256-pixel atlas, at x 0 and x 128 so they do not
		// overlap. The rest are HUD sheets: control background, pearl, a two-frame direction
		// sheet, medal, a 4 by 3 number sheet and the banner background.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		mOnScreenControlTexture = new BitmapTextureAtlas(mainGame
				.getEngine().getTextureManager(), 256, 256, TextureOptions.BILINEAR);//2^8
		mOnScreenControlBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mOnScreenControlTexture, mainGame,
						"onscreen_control.png", 0, 0);
		mOnScreenControlKnobTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mOnScreenControlTexture, mainGame,
						"onscreen_control_knob.png", 128, 0);
		mOnScreenControlTexture.load();
		backgroundControlAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		backgroundControlRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(backgroundControlAtlas,
						mainGame.getAssets(), "backgroundControl.png", 0, 0, 1,
						1);
		backgroundControlAtlas.load();
		pearlControlAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 54, 54, TextureOptions.BILINEAR);
		pearlControlRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(pearlControlAtlas, mainGame.getAssets(),
						"pearl.png", 0, 0, 1, 1);
		pearlControlAtlas.load();
		directControlAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		directControlRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(directControlAtlas, mainGame.getAssets(),
						"direction.png", 0, 0, 2, 1);
		directControlAtlas.load();
		medalAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 24, 51, TextureOptions.BILINEAR);
		medalRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(medalAtlas, mainGame.getAssets(),
						"medal.png", 0, 0, 1, 1);
		medalAtlas.load();
		numbAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 60, 60, TextureOptions.BILINEAR);
		numbRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(numbAtlas, mainGame.getAssets(),
						"number.png", 0, 0, 4, 3);
		numbAtlas.load();
		bannerAdsBgAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 800, 60, TextureOptions.BILINEAR);
		bannerAdsBgRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bannerAdsBgAtlas, mainGame.getAssets(),
						"banner_ads.png", 0, 0, 1, 1);
		bannerAdsBgAtlas.load();
	}
	/** LOAD ICON IN SCREEN*/
	private void loadFunctionKey() {
		// Two-frame jump button sheet. ButtonSprite shows frame 0 normally and frame 1 while
		// pressed, and the frame handler reads that frame.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		buttonAaAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 190, 95, TextureOptions.BILINEAR);
		buttonAaRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(buttonAaAtlas, mainGame.getAssets(),
						"buttonAA.png", 0, 0, 2, 1);
		buttonAaAtlas.load();
	}
	private void loadFont() {

	}
	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		// Hides the ad banner while infoStage is below 3, unless isCrossPromotion is set;
		// otherwise it shows the banner. Both runnables are posted to mainGame.adsHandler.
		if (!MainGame.isCrossPromotion&&mainGame.infoStage<3){
			mainGame.adsHandler.post(mainGame.unshowAdsRunnable);
		} else{
			mainGame.adsHandler.post(mainGame.showAdsRunnable);	
		}
		mScene = new Scene();
		mScene.setBackgroundEnabled(true);	

		// The background is attached before any map layer, so it is drawn behind them.
		loadBackground();
		mScene.registerUpdateHandler(new FPSLogger());

		gameStt=GAME_STT_FIGHT;
		// Recentres the camera on the map's top-left screen before the bounds are applied.
		mainGame.mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);

		TMXLayer tmxLayer = mTMXTiledMap.getTMXLayers().get(0);
		for (int i=0,j=mTMXTiledMap.getTMXLayers().size();i<j;++i){
			tmxLayer = mTMXTiledMap.getTMXLayers().get(i);
			// Layers tagged wall or ladder are left out of the scene and so are never drawn.
			if (!tmxLayer.getTMXLayerProperties().containsTMXProperty("wall", "true")&&!tmxLayer.getTMXLayerProperties().containsTMXProperty("ladder", "true")){
				mScene.attachChild(tmxLayer);
			}
		}
		// The first pass over the Sp map works out how many overlay slots are needed, and the
		// second pass fills and attaches them. Both passes check only mapSp0 to mapSp9.
		countLayer=0;
		for (int i=0,j=mTMXTiledMap1.getTMXLayers().size();i<j;i++){
			tmxLayer=mTMXTiledMap1.getTMXLayers().get(i);
			for (int nMax=0;nMax<10;nMax++){
				// A layer can carry several mapSp tags; it then fills every matching slot.
				if (tmxLayer.getTMXLayerProperties().containsTMXProperty("mapSp"+nMax, "true")){
					if (countLayer<nMax+1) countLayer=nMax+1;
				}
			}
		}
		tmxLayer1=new TMXLayer[countLayer];
		for (int i=0,j=mTMXTiledMap1.getTMXLayers().size();i<j;i++){
			tmxLayer=mTMXTiledMap1.getTMXLayers().get(i);
			for (int nMax=0;nMax<10;nMax++){
				if (tmxLayer.getTMXLayerProperties().containsTMXProperty("mapSp"+nMax, "true")){
					System.out.println("LAYER THU "+nMax);
					tmxLayer1[nMax]=mTMXTiledMap1.getTMXLayers().get(i);	
					mScene.attachChild(tmxLayer1[nMax]);
					// Overlays start hidden; updateMapSprite flips every slot together.
					tmxLayer1[nMax].setVisible(false);
				}
			}
		}
		/** REGISTER CAMERA*/
		initBoundCamera(tmxLayer.getWidth(),tmxLayer.getHeight());

		// The size comes from whichever layer tmxLayer last held: the Sp map's last layer, or the
		// main map's last layer when the Sp map has none. The camera bounds above used the same
		// layer.
		MAP_WIDTH=tmxLayer.getWidth();
		MAP_HEIGHT=tmxLayer.getHeight();
		// Only beginContact does anything; the other three callbacks are empty.
		mPhysicsWorld.setContactListener(new ContactListener() {
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void beginContact(Contact contact) {
				// Decides whether the main character has landed on another body. It sums the
				// character's velocity at each contact point by direction. If the downward sum
				// beats each of the other three and the other body's centre is lower on screen, it
				// calls setCollideDown. Point velocities (0, 3) and (1, 2), for example, give down
				// 5 and right 1, which counts as landing. Any exception is dropped silently.
				try{
					if (contact.getFixtureA().getBody()==mainCharacter.myBody||contact.getFixtureB().getBody()==mainCharacter.myBody){
						boolean test=false;
						Body otherBody;
						if (contact.getFixtureA().getBody()==mainCharacter.myBody)
							otherBody=contact.getFixtureB().getBody();
						else
							otherBody=contact.getFixtureA().getBody();
						// Screen y grows downward, so a smaller y means the character is above the
						// other body.
						if (mainCharacter.myBody.getPosition().y<otherBody.getPosition().y)
							test=true;
						float countDown=0,countUp=0,countLeft=0,countRight=0;
						for (int i=0,j=contact.getWorldManifold().getNumberOfContactPoints();i<j;i++){
							Vector2 vtcheck = mainCharacter.myBody.getLinearVelocityFromWorldPoint(contact.getWorldManifold().getPoints()[i]);
							// A negative y velocity points upward. The up and left sums are both
							// negative, which is why the comparison below uses absolute values.
							if (vtcheck.y<0) countUp+=vtcheck.y;
							if (vtcheck.y>0) countDown+=vtcheck.y;
							if (vtcheck.x>0) countRight+=vtcheck.x;
							if (vtcheck.x<0) countLeft+=vtcheck.x;
						}
						// The downward sum must be strictly larger than each of the others, so
						// equal down and sideways sums do not count as landing.
						if (Math.abs(countDown)>Math.abs(countUp)&&Math.abs(countDown)>Math.abs(countLeft)&&Math.abs(countDown)>Math.abs(countRight)){
							if (countDown>0){ 
								if (test){
										mainCharacter.setCollideDown();
								}
							}
						}
					}									
				}	catch(Exception e){

				}
			}
		});
		// Creation order sets both draw order and dependencies. Each create* attaches to mScene in
		// turn, createWallBody needs MAP_HEIGHT from above, and the character and boss are built
		// in two passes (create, then create2) with other objects in between. createWater, which
		// calls create3 on the character when water exists, comes after both character passes.
		createConveyor();
		createBridge();
		createBoss();
		createEnemy();
		createCharacter();
		createRewardFly();
		createBoss2();
		createWallBody();
		createCharacter2();
		createWater();
		// The HUD must exist before createVirtualKey, which attaches the digits, arrows and fade
		// rectangle to it.
		keyHUD = new HUD();
		mainGame.getCamera().setHUD(keyHUD);

		initUnwalkableObjects();

		// From here on, the physics world steps along with the scene.
		mScene.registerUpdateHandler(mPhysicsWorld);
		createVirtualKey();
		// The hidden digital control becomes the scene's child scene. createFunctionKey then
		// attaches the jump button to it, so that call must come after createVirtualKey.
		mScene.setChildScene(mDigitalOnScreenControl);
		createFunctionKey();

		playMusic();
		mScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Fight: clears the scene's touch areas each frame, reads the hardware keys, then
				// drives the character with the current flags. Keys and the on-screen control only
				// ever set flags to true; resetKey and resetFire are the methods in this class
				// that clear them.
				if (gameStt==GAME_STT_FIGHT){
					mScene.clearTouchAreas();
					// getKeyEvents runs before any isKeyPressed query in the frame.
					mainGame.input.getKeyEvents();

					// Android key codes: A/DPAD_LEFT, D/DPAD_RIGHT, W/DPAD_UP, S/DPAD_DOWN, Z/X
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_A)||mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_LEFT)) isLeft=true;
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_D)||mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_RIGHT)) isRight=true;
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_W)||mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_UP)) isUp=true;
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_S)||mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_DOWN)) isDown=true;
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_Z)||mainGame.input.isKeyPressed(KeyEvent.KEYCODE_X)) isJump=true;

					mainCharacter.update(isLeft,isRight,isUp,isDown,isFire,isJump);

					// Frame 1 is the button's pressed look. The first frame that sees it pressed
					// sets isJump once and clears isJumpTest, so holding the button does not
					// repeat the jump until onClick re-arms the latch. isJump is set after
					// mainCharacter.update, so the character sees it on the next frame.
					if ((buttonA.getCurrentTileIndex()==1)&&isJumpTest){
						isJump=true;
						isJumpTest=false;
						buttonA.clearUpdateHandlers();
					}	
				}else	if (gameStt==GAME_STT_LOSE){
					// Lose: a rebirth offer goes out once, through sendSMS(1), while
					// numberWatchVideoReborn is below 3, and testBuy keeps it from repeating. At 3
					// or more, the game moves to the final-loss state.
					if (!testBuy){
						if (mainGame.numberWatchVideoReborn<3){
							mainGame.sendSMS(1);	
							testBuy = true;
						}else{
							gameStt=GAME_STT_NEXT_ENDING_LOSE;
						}
					}
					// Checked on every frame in this state, so play resumes and the character
					// regenerates as soon as infoLife is positive, even on the frame that moved to
					// NEXT_ENDING_LOSE.
					if (mainGame.infoLife>0){
						gameStt=GAME_STT_FIGHT;
						mainCharacter.regen();
					}
				}else if (gameStt==GAME_STT_NEXT_ENDING_LOSE){
					// Final loss: saves and asks for an interstitial on every frame of the fade.
					mainGame.saveData();
					mainGame.showInterstitial();
					// The first frame only stamps lastTime. Later frames add 0.02 to the overlay
					// alpha whenever 40 ms or more have passed, so starting from 0 it takes about
					// 46 steps, at least about 1.8 seconds, to pass 0.9.
					if (!testTime){
						lastTime=System.currentTimeMillis();
						testTime=true;
					}else{
						if (System.currentTimeMillis()-lastTime>=40){
							lastTime=System.currentTimeMillis();
							alphaText+=0.02f;
							rectDisplay.setAlpha(alphaText);
						}
					}
					// Leaving the stage: reset progress, freeze this scene, recentre the camera,
					// release this screen's resources, then build a Loading scene and hand it,
					// with a fresh MenuGame, to SceneSwitcher. Updates are switched off first, so
					// on later frames neither this handler nor the physics world runs.
					if (alphaText>0.9){
						mainGame.resetInfo();
						mainGame.isBackMenu=true;
						MainGame.isLoading=true;
						setIgnoreUpdateScene(true);
						getCamera().setChaseEntity(null);
						getCamera().setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
						onUnloadResoures(mainGame);
						mainGame.myLoading=new Loading(mainGame,CAMERA_WIDTH,CAMERA_HEIGHT);
						mainGame.myLoading.onLoadResources(mainGame);
						Scene loadScene=mainGame.myLoading.onLoadScene(mainGame);
						mainGame.myMenuGame=new MenuGame(mainGame,CAMERA_WIDTH,CAMERA_HEIGHT);
						SceneSwitcher.switchScene(mainGame, mainGame.myMenuGame, loadScene, mainGame.myLoading, true);
						mainGame.mySttScene=MainGame.SCENE_MENU;
					}
				}else if (gameStt == GAME_STT_WIN){
					// Win: the same fade as the final loss. Its first frame also stores the
					// character's gun type in mainGame.infoGun.
					mainGame.showInterstitial();
					if (!testTime){
						lastTime=System.currentTimeMillis();
						testTime=true;
						mainGame.infoGun=mainCharacter.myGunType;
					}else{
						if (System.currentTimeMillis()-lastTime>=40){
							lastTime=System.currentTimeMillis();
							alphaText+=0.02f;
							rectDisplay.setAlpha(alphaText);
						}
					}
					if (alphaText>0.9){
						// Below stage 16, infoStage advances and skips 8 (so 7 goes to 9), a life
						// is added unless MainGame.isVietNam is set, and a Question scene follows.
						// At 16, the Ending scene follows instead.
						if (mainGame.infoStage<16){							
							mainGame.infoStage++;
							if (mainGame.infoStage==8)mainGame.infoStage=9;
							if (!MainGame.isVietNam) mainGame.infoLife++;
							setIgnoreUpdateScene(true);
							MainGame.isLoading=true;
							getCamera().setChaseEntity(null);
							getCamera().setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);	
							onUnloadResoures(mainGame);
							mainGame.myLoading=new Loading(mainGame,CAMERA_WIDTH,CAMERA_HEIGHT);
							mainGame.myLoading.onLoadResources(mainGame);
							Scene loadScene=mainGame.myLoading.onLoadScene(mainGame);
							mainGame.endStage = new Question(mainGame,CAMERA_WIDTH,CAMERA_HEIGHT);
							SceneSwitcher.switchScene(mainGame, mainGame.endStage, loadScene, mainGame.myLoading, true);
							mainGame.mySttScene=MainGame.SCENE_ENDSTAGE;	
						}else {
							MainGame.isLoading=true;
							getCamera().setChaseEntity(null);
							getCamera().setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
							onUnloadResoures(mainGame);
							mainGame.myLoading=new Loading(mainGame,CAMERA_WIDTH,CAMERA_HEIGHT);
							mainGame.myLoading.onLoadResources(mainGame);
							Scene loadScene=mainGame.myLoading.onLoadScene(mainGame);
							mainGame.myEnding = new Ending(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT, 0);
							SceneSwitcher.switchScene(mainGame, mainGame.myEnding, loadScene, mainGame.myLoading, true);
							mainGame.mySttScene=MainGame.SCENE_ENDING;	
						}
					}
				}
			}
		});
		return mScene;
	}
	/**
	 * Not called within this class; each call is one tick. Enemy timers, enemy spawning and
	 * updates, flying rewards, static enemies, fire guns, flowers and bridges run on every call.
	 * Rock and grenade timers and spawning, rocks, grenades, static rewards, overlay flipping and
	 * the boss run only when checkUpdateOther is true, which is at half rate.
	 */
	public void updateOther(){
		checkUpdateOther=!checkUpdateOther;
		for (int i=0;i<nPostEnemyMove;i++){
			// Timers count down only while they are at 0 or above, so they rest at -1 until a
			// spawn resets them.
			if (timeCreateEnemy[i]>=0){
				timeCreateEnemy[i]--;
			}
		}
		updatePostCreateEnemy();
		// The enemy pool exists only when spawn points exist, hence the guard.
		if (nPostEnemyMove>0) updateDynamicEnemy();		
		if (checkUpdateOther){
			for (int i=0;i<nPostCreateRock;i++){
				if (timeCreateRock[i]>=0){
					timeCreateRock[i]--;
				}
			}
			// No rock spawns while mainCharacter.isCreating() is true, although the rock timers
			// keep running.
			if (!mainCharacter.isCreating()) updatePostCreateRock();		
			for (int i=0;i<nPostCreateGrenade;i++){
				if (timeCreateGrenade[i]>=0){
					timeCreateGrenade[i]--;
				}
			}
			updatePostCreateGrenade();
			if (nPostCreateRock>0) updateRockFall();
			if (nPostCreateGrenade>0) updateGrenade();
			updateStaticReward();
			// The overlay layers flip on every sixth half-rate tick, which is every twelfth call.
			countWaterSprite=(countWaterSprite+1)%6;
			if (countWaterSprite==0) updateMapSprite();
			updateBoss();
		}
		updateFlyReward();
		updateStaticEnemy();
		updateFireGun();
		updateFlower();
		updateBridge();
	}
	/**
	 * Flips every overlay slot together, so all the mapSp layers show and hide in step.
	 */
	private void updateMapSprite() {
		for (int i=0;i<countLayer;i++){
			tmxLayer1[i].setVisible(!tmxLayer1[i].isVisible());
		}
	}
	/**
	 * Updates only the stage's boss and sets gameStt to WIN once the boss is done. Boss1 is done
	 * when its isEnd flag is set, Boss4 when health1 and health2 are both at or below 0, and every
	 * other boss when its health is at or below 0. WIN is the only value this method ever assigns.
	 */
	private void updateBoss(){
		boolean isCompleted=false;
		switch (myStage%8){
		case 0:
			boss8.update();
			if (boss8.health<=0){
				isCompleted=true;
			}
			break;
		case 1:
			boss1.update();
			if (boss1.isEnd){
				isCompleted=true;
			}
			break;
		case 2:
			boss2.update();
			if (boss2.health<=0){
				isCompleted=true;
			}
			break;
		case 3:
			boss3.update();
			if(boss3.health<=0){
				isCompleted=true;
			}
			break;
		case 4:
			boss4.update();
			if(boss4.health1<=0&&boss4.health2<=0){
				isCompleted=true;
			}
			break;
		case 5:
			boss5.update();
			if(boss5.health<=0){
				isCompleted=true;
			}
			break;
		case 6:
			boss6.update();
			if(boss6.health<=0){
				isCompleted=true;
			}
			break;
		case 7:
			boss7.update();
			if(boss7.health<=0){
				isCompleted=true;
			}
			break;
		}
		if (isCompleted) gameStt=GAME_STT_WIN;
	}
	/**
	 * Every flying reward updates on every call; rewardFly has exactly nRewardFly entries.
	 */
	private void updateFlyReward() {
		for (int i=0;i<nRewardFly;i++){
			rewardFly[i].update();
		}
	}
	/** UPDATE FLOWER IN MAP*/
	private void updateFlower() {
		if (nFlower>0){
			for (int i=0;i<nFlower;i++){
				flower[i].update();
			}
		}
	}
	/** UPDATE FIRE GUNS IN MAP*/
	private void updateFireGun() {
		if (nFireGun>0){
			for (int i=0;i<nFireGun;i++){
				fireGun[i].update();
			}
		}
	}
	private void updateBridge() {
		if (nBridge>0){
			for (int i=0;i<nBridge;i++){
				bridge[i].update();
			}
		}
	}
	private void updateStaticEnemy() {
		for (int i=0;i<nEnemyStatic;i++){
			enemyStatic[i].update();
		}
	}

	private void updateStaticReward() {
		for (int i=0;i<nRewardStatic;i++){
			rewardStatic[i].update();
		}	
	}

	/**
	 * Only the rocks in use (testRockFall false) are updated, and each one receives its slot
	 * index.
	 */
	private void updateRockFall() {
		for (int i=0;i<nRockFall;i++){
			if (!testRockFall[i]){
				rockFall[i].update(i);
			}
		}
	}

	/**
	 * Every pooled grenade updates on every half-rate tick, whether it is thrown or idle; Grenade
	 * reports its own state through isUse().
	 */
	private void updateGrenade() {
		for (int i=0;i<nGrenade;i++){
			grenade[i].update();
		}
	}

	/**
	 * Every pooled enemy updates on every call, whether it is in use or not.
	 */
	private void updateDynamicEnemy() {
		for (int i=0;i<nEnemyDynamic;i++){
			enemyMove[i].update();
		}
	}
	/**
	 * Rock points work on vertical position: a point is live only while its y lies strictly
	 * between the camera's top and bottom. A live point whose timer has run out takes the first
	 * free rock and places it 32 pixels right of and below the point's top-left corner. It then
	 * waits 40 to 49 ticks itself and holds every other point at 7 or more. If no rock is free,
	 * nothing changes and the point tries again next tick.
	 */
	private void updatePostCreateRock() {
		for (int i=0;i<nPostCreateRock;i++){
			if (postCreateRock[i].y>getCamera().getYMin()&&postCreateRock[i].y<getCamera().getYMax()){
				if (timeCreateRock[i]<=0){
					int index=testRockFall();
					if (index>=0){
						testRockFall[index]=false;
						rockFall[index].setPosition(postCreateRock[i].x+32, postCreateRock[i].y+32);
						timeCreateRock[i]=rd.nextInt(10)+CountToCreateRock;
						for (int j=0;j<nPostCreateRock;j++){
							if (j!=i){
								if (timeCreateRock[j]<TIME_CREATE_ROCK) timeCreateRock[j]=TIME_CREATE_ROCK;
							}
						}
					}	
				}			
			}
		}
	}
	/**
	 * Grenade points work on horizontal position: a point is live while its x lies strictly inside
	 * the camera's x range. When it fires, it activates a free grenade at the point, holds the
	 * other points at 15 ticks or more and sets its own wait to a fixed 55. With two points, for
	 * example, point 0 fires and point 1's timer of 3 becomes 15.
	 */
	private void updatePostCreateGrenade() {
		for (int i = 0; i < nPostCreateGrenade; i++) {
			if (postCreateGrenade[i].x>getCamera().getXMin()&&postCreateGrenade[i].x<getCamera().getXMax()){
				if (timeCreateGrenade[i]<=0){
					int index = testGrenade();
					if (index>=0){	
						grenade[index].activate(postCreateGrenade[i].x, postCreateGrenade[i].y);
						for (int j=0;j<nPostCreateGrenade;j++){
							if (j!=i){
								if (timeCreateGrenade[j]<TIME_CREATE_GRE) timeCreateGrenade[j]=TIME_CREATE_GRE;
							}
						}
						timeCreateGrenade[i]=55;
					}
				}
			}
		}
	}
	/**
	 * Chooses the spawning rule by myStage % 8: horizontal for 0, 1, 5 and 6, vertical for 3,
	 * horizontal for 7 only until boss7 is dead, and none for 2 and 4.
	 */
	private void updatePostCreateEnemy(){
		switch (myStage%8){
		case 0:
		case 1:
		case 5:
		case 6:
			createEnemyMapHorizon();		
			break;
		case 3:
			createEnemyMapVertical();
			break;
		case 7:
			if (!boss7.isDie)
			createEnemyMapHorizon();
			break;
		}
	}
	/**
	 * Calls destroy on each static enemy; not called within this class.
	 */
	public void destroyMap(){
		for (int i=0;i<nEnemyStatic;i++){
			enemyStatic[i].destroy();
		}
	}
	/**
	 * Left points are live while the camera's left edge lies within the point's span, from x to x
	 * plus its width, and they spawn at that edge. Right points use the right edge and spawn 32
	 * pixels inside it. A left point at x 1000 with width 300 is live for xMin 1000 to 1300; at
	 * xMin 1100 an enemy appears at x 1100, after which that point waits 40 to 49 ticks and every
	 * other point waits at least 10.
	 */
	private void createEnemyMapHorizon() {
		for (int i = 0; i < nPostEnemyMove; i++) {
			if (isCreateLeft[i]) {
				if (postCreateEnemy[i].x <= getCamera().getXMin() && postCreateEnemy[i].x+lengthPostCreateEnemy[i] >= getCamera().getXMin()) {
					if (timeCreateEnemy[i] <= 0) {
						System.out.println("SINH QUÁI TỪ BÊN TRÁI");
						int index = testEnemyMove();
						if (index >= 0) {
							// The third argument is false for left spawns and true for right ones;
							// the fourth says whether the point came from an enemyGunMove group.
							enemyMove[index].setPosition(getCamera().getXMin(), postCreateEnemy[i].y,false,isEnemyFire[i]);
							testEnemyMove[index] = false;
							timeCreateEnemy[i] = rd.nextInt(10)+CountToCreateEnemy;
							for (int j = 0; j < nPostEnemyMove; j++) {
								if (j != i) {
									if (timeCreateEnemy[j] < CountAdd) timeCreateEnemy[j] = CountAdd;
								}
							}
						}
					}
				}
			} else {
				if (postCreateEnemy[i].x <= getCamera().getXMax() && postCreateEnemy[i].x+lengthPostCreateEnemy[i] >= getCamera().getXMax()) {
					if (timeCreateEnemy[i] <= 0) {
						System.out.println("SINH QUÁI TỪ BÊN PHẢI");
						int index = testEnemyMove();
						if (index >= 0) {
							enemyMove[index].setPosition(getCamera().getXMax()-32, postCreateEnemy[i].y,true,isEnemyFire[i]);
							testEnemyMove[index] = false;
							timeCreateEnemy[i] = rd.nextInt(10)+CountToCreateEnemy;
							for (int j = 0; j < nPostEnemyMove; j++) {
								if (j != i) {
									if (timeCreateEnemy[j] < CountAdd) timeCreateEnemy[j] = CountAdd;
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Vertical stages use a band instead: a point is live while its y is within 64 pixels of the
	 * camera's centre, and the enemy appears at the point's own position. Left and right points
	 * differ only in the flag they pass, true for points named right and false otherwise, as on
	 * horizontal stages.
	 */
	private void createEnemyMapVertical(){
		for (int i = 0; i < nPostEnemyMove; i++) {
			if (!isCreateLeft[i]) {
				if (postCreateEnemy[i].y <= getCamera().getCenterY()+64 && postCreateEnemy[i].y >= getCamera().getCenterY()-64) {
					if (timeCreateEnemy[i] <= 0) {
						int index = testEnemyMove();
						if (index >= 0) {
							enemyMove[index].setPosition(postCreateEnemy[i].x, postCreateEnemy[i].y,true,isEnemyFire[i]);
							testEnemyMove[index] = false;
							timeCreateEnemy[i] = rd.nextInt(10)+CountToCreateEnemy;
							for (int j = 0; j < nPostEnemyMove; j++) {
								if (j != i) {
									if (timeCreateEnemy[j] < CountAdd) timeCreateEnemy[j] = CountAdd;
								}
							}
						}
					}
				}
			} else {
				if (postCreateEnemy[i].y <= getCamera().getCenterY()+64 && postCreateEnemy[i].y>= getCamera().getCenterY()-64) {
					if (timeCreateEnemy[i] <= 0) {
						int index = testEnemyMove();
						if (index >= 0) {
							enemyMove[index].setPosition(postCreateEnemy[i].x, postCreateEnemy[i].y,false,isEnemyFire[i]);
							testEnemyMove[index] = false;
							timeCreateEnemy[i] = rd.nextInt(10)+CountToCreateEnemy;
							for (int j = 0; j < nPostEnemyMove; j++) {
								if (j != i) {
									if (timeCreateEnemy[j] < CountAdd) timeCreateEnemy[j] = CountAdd;
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Places the character at each object named nvc in contra groups, passing its position divided
	 * by 64 with integer division, so (320, 130) becomes (5, 2).
	 */
	private void createCharacter() {
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"contra", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					if (object.getName().equals("nvc")) {
						mainCharacter.create(object.getX() / 64,object.getY() / 64);
					}
				}
			}
		}
	}
	/**
	 * Repeats the walk over the same objects, calling create2 with the same tile coordinates. It
	 * runs later in onLoadScene than createCharacter, after createWallBody.
	 */
	private void createCharacter2() {
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"contra", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					if (object.getName().equals("nvc")) {
						mainCharacter.create2(object.getX() / 64,object.getY() / 64);
					}
				}
			}
		}
	}
	/**
	 * Hands each object in boss groups to the stage's boss at its pixel position; createBoss2
	 * later repeats the walk with create2.
	 */
	private void createBoss(){
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"boss", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					switch (myStage%8){
					case 0:
						boss8.create(object.getX(),object.getY());
						break;
					case 1:
						boss1.create(object.getX(),object.getY());
						break;
					case 2:
						boss2.create(object.getX(),object.getY());
						break;
					case 3:
						boss3.create(object.getX(),object.getY());
						break;
					case 4:
						boss4.create(object.getX(),object.getY());
						break;
					case 5:
						boss5.create(object.getX(),object.getY());
						break;
					case 6:
						boss6.create(object.getX(),object.getY());
						break;
					case 7:
						boss7.create(object.getX(),object.getY());
						break;
					}
				}
			}
		}
	}
	/**
	 * The same walk as createBoss, calling create2 on the stage's boss with each boss object's
	 * pixel position.
	 */
	private void createBoss2(){
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"boss", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					switch (myStage%8){
					case 0:
						boss8.create2(object.getX(),object.getY());
						break;
					case 1:
						boss1.create2(object.getX(),object.getY());
						break;
					case 2:
						boss2.create2(object.getX(),object.getY());
						break;
					case 3:
						boss3.create2(object.getX(),object.getY());
						break;
					case 4:
						boss4.create2(object.getX(),object.getY());
						break;
					case 5:
						boss5.create2(object.getX(),object.getY());
						break;
					case 6:
						boss6.create2(object.getX(),object.getY());
						break;
					case 7:
						boss7.create2(object.getX(),object.getY());
						}
					}
				}
			}
	}

	/**
	 * Each conveyor object gets a zero-height static box body that starts 16 pixels in from its
	 * left edge and is 64 pixels shorter than the object, plus one 64-pixel sprite per tile.
	 * Frames go by position: 0 at the left end, 1 next to each end, 2 in the middle and 3 at the
	 * right end. An object 384 wide has lengthConveyor 6 and frames 0, 1, 2, 2, 1, 3 at x0 plus 0,
	 * 64, 128, 192, 256 and 320.
	 */
	private void createConveyor() {
		if (nConveyor > 0) {
			conveyorSprite = new AnimatedSprite[nConveyor];
			int countIndex = 0;
			for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
				if (group.getTMXObjectGroupProperties().containsTMXProperty(
						"conveyor", "true")) {
					for (final TMXObject object : group.getTMXObjects()) {
						Rectangle rect = new Rectangle(object.getX()+16,
								object.getY(), object.getWidth()-64, 0,
								mainGame.getEngine()
										.getVertexBufferObjectManager());
						PhysicsFactory.createBoxBody(mPhysicsWorld, rect,
								BodyDef.BodyType.StaticBody,BOX_FIXTURE_DEF);
						// The rectangle is never attached to the scene; it only gives the body its
						// shape.
						rect.setVisible(false);
						final float x0 = object.getX();
						final float y0 = object.getY();
						final int lengthConveyor = object.getWidth() / 64;

						conveyorSprite[countIndex] = new AnimatedSprite(x0, y0,
								conveyorRegion, getEngine()
										.getVertexBufferObjectManager());
						this.mScene.attachChild(conveyorSprite[countIndex]);

						conveyorSprite[1] = new AnimatedSprite(64 + x0, y0,
								conveyorRegion, getEngine()
										.getVertexBufferObjectManager());
						this.mScene.attachChild(conveyorSprite[1]);
						conveyorSprite[1].setCurrentTileIndex(1);

						conveyorSprite[countIndex + lengthConveyor - 1] = new AnimatedSprite(
								(lengthConveyor - 1) * 64 + x0, y0,
								conveyorRegion, getEngine()
										.getVertexBufferObjectManager());
						this.mScene
								.attachChild(conveyorSprite[countIndex
										+ lengthConveyor - 1]);
						conveyorSprite[countIndex + lengthConveyor - 1]
								.setCurrentTileIndex(3);

						conveyorSprite[countIndex + lengthConveyor - 2] = new AnimatedSprite(
								(lengthConveyor - 2) * 64 + x0, y0,
								conveyorRegion, getEngine()
										.getVertexBufferObjectManager());
						this.mScene
								.attachChild(conveyorSprite[countIndex
										+ lengthConveyor - 2]);
						conveyorSprite[countIndex + lengthConveyor - 2]
								.setCurrentTileIndex(1);

						for (int i = 2; i < lengthConveyor - 2; i++) {
							conveyorSprite[countIndex + i] = new AnimatedSprite(
									i * 64 + x0, y0, conveyorRegion, getEngine()
											.getVertexBufferObjectManager());
							this.mScene.attachChild(conveyorSprite[countIndex+i]);
							conveyorSprite[countIndex + i].setCurrentTileIndex(2);
						}
					}
				}
			}
		}
	}

	/**
	 * Collects every bridge object with a type code, sorts them by x so that index order runs left
	 * to right, and builds one Bridge per object with its index; explodeBridge takes that index. A
	 * tail at 128, a head at 0 and a body at 64, for example, end up as head 0, body 1, tail 2.
	 */
	private void createBridge(){
		if (nBridge>0){
			int countbridge=0;
			int[] pX=new int[nBridge];
			int[] pY=new int[nBridge];
			int[] pType=new int[nBridge];
			bridge=new Bridge[nBridge];
			for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
				if (group.getTMXObjectGroupProperties().containsTMXProperty(
						"bridgeBody", "true")) {
					for (final TMXObject object : group.getTMXObjects()) {
						pX[countbridge]=object.getX();
						pY[countbridge]=object.getY();
						pType[countbridge]=2;// body
						countbridge++;
					}
				}else
				if (group.getTMXObjectGroupProperties().containsTMXProperty(
						"bridgeHead", "true")){
					for (final TMXObject object : group.getTMXObjects()) {
						pX[countbridge]=object.getX();
						pY[countbridge]=object.getY();
						pType[countbridge]=1;// head
						countbridge++;
					}
				}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
						"bridgeTail", "true")){
					for (final TMXObject object : group.getTMXObjects()) {
						pX[countbridge]=object.getX();
						pY[countbridge]=object.getY();
						pType[countbridge]=3;// tail
						countbridge++;
					}
				}
			}
			int tempX,tempY,tempType;
			// Exchange sort on x. pY and pType are swapped along with pX, so each object's triple
			// stays together.
			for (int i=0;i<nBridge-1;i++){
				for (int j=i+1;j<nBridge;j++){
					if (pX[i]>pX[j]){
						tempX=pX[i];
						tempY=pY[i];
						tempType=pType[i];
						pX[i]=pX[j];pY[i]=pY[j];pType[i]=pType[j];
						pX[j]=tempX;pY[j]=tempY;pType[j]=tempType;
					}
				}
			}
			for (int i=0;i<nBridge;i++){
				bridge[i]=new Bridge(GameScreen2D.this,pX[i],pY[i],pType[i],i);
			}
		}
	}
	/**
	 * index is the left-to-right position assigned in createBridge.
	 */
	public void explodeBridge(int index){
		bridge[index].explode();
	}
	/**
	 * One looping two-frame sprite per water object, 300 ms per frame from ANIMATED_WATER. create3
	 * on the character runs only when the map has water.
	 */
	private void createWater() {
		if (nWater>0){
			int countWater=0;
			waterSprite = new AnimatedSprite[nWater];
			for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
				if (group.getTMXObjectGroupProperties().containsTMXProperty(
						"water", "true")) {
					for (final TMXObject object : group.getTMXObjects()) {
						waterSprite[countWater] = new AnimatedSprite(object
								.getX(), object.getY(),
								waterRegion, getEngine()
										.getVertexBufferObjectManager());
						this.mScene
								.attachChild(waterSprite[countWater]);
						waterSprite[countWater].animate(
								ANIMATED_WATER, 0, 1, true);
						countWater++;
					}
				}
			}
			mainCharacter.create3();					
		}
	}
	/** Reward 2D*/
	private void createRewardFly() {
		// Builds one Reward2DMove per flying reward object; the last argument is a kind code: M 0,
		// F 1, L 2, S 3, R 4. The array is always allocated, and it is empty when there are no
		// flying rewards.
		rewardFly=new Reward2DMove[nRewardFly];
		int countReward=0;
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {	
			if (group.getTMXObjectGroupProperties().containsTMXProperty("rewardFlyM", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					rewardFly[countReward]=new Reward2DMove(GameScreen2D.this,object.getX(),object.getY(),0);
					countReward++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty("rewardFlyF", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					rewardFly[countReward]=new Reward2DMove(GameScreen2D.this,object.getX(),object.getY(),1);
					countReward++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty("rewardFlyS", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					rewardFly[countReward]=new Reward2DMove(GameScreen2D.this,object.getX(),object.getY(),3);
					countReward++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty("rewardFlyR", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					rewardFly[countReward]=new Reward2DMove(GameScreen2D.this,object.getX(),object.getY(),4);
					countReward++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty("rewardFlyL", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					rewardFly[countReward]=new Reward2DMove(GameScreen2D.this,object.getX(),object.getY(),2);
					countReward++;
				}
			}
		}
	}

	/**
	 * Static enemies, rewards and traps are always built; each spawn-point table is built only
	 * when loadEnemy counted points of that kind.
	 */
	private void createEnemy(){
		createStaticEnemy();
		if (nPostEnemyMove>0){
			createPostCreateEnemy();
		}
		if (nPostCreateRock>0){
			createPostCreateRock();
		}
		if (nPostCreateGrenade>0){
			createPostCreateGrenade();
		}
	}
	/** CREATE STATIC ENEMIES, REWARDS AND TRAPS FROM THE MAP*/
	private void createStaticEnemy(){
		// Fills enemyStatic, rewardStatic, rockChair, fireGun and flower in map order, each with
		// its own running index. Enemy kind codes: miniFort 1, bigFort 2, standMan 3, hideMan 4,
		// hideMan2 6, waterFort 7, landFort 8, tank 9, dragon 10, dino 11, shield 12, specialFort
		// 13. Reward codes: M 0, F 1, L 2, S 3.
		enemyStatic = new Enemy2DStatic[nEnemyStatic];
		rewardStatic=new Reward2DStatic[nRewardStatic];
		if (nRockChair>0){
			rockChair=new RockChair[nRockChair];
		}
		if (nFireGun>0){
			fireGun=new FireGun[nFireGun];
		}
		if (nFlower>0){
			flower=new Flower[nFlower];
		}
		int countRockChair=0;
		int countEnemy=0;
		int countReward=0;
		int countFireGun=0;
		int countFlower=0;
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"miniFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							1);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"bigFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							2);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"landFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							8);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"tank", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							9);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"dragon", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							10);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"dino", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							11);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"waterFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							7);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"specialFort", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							13);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rockChair", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					// A rock chair takes its object's width as well as its position.
					rockChair[countRockChair] = new RockChair(GameScreen2D.this,
							object.getX(), object.getY(),object.getWidth());
					countRockChair++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"standMan", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							3);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"hideMan", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							4);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"shield", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							12);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"hideMan2", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					enemyStatic[countEnemy] = new Enemy2DStatic(GameScreen2D.this,
							object.getX(), object.getY(),
							6);
					countEnemy++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rewardM", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					rewardStatic[countReward]=new Reward2DStatic(GameScreen2D.this,object.getX(),object.getY(),0);
					countReward++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rewardF", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					rewardStatic[countReward]=new Reward2DStatic(GameScreen2D.this,object.getX(),object.getY(),1);
					countReward++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rewardL", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					rewardStatic[countReward]=new Reward2DStatic(GameScreen2D.this,object.getX(),object.getY(),2);
					countReward++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"rewardS", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					rewardStatic[countReward]=new Reward2DStatic(GameScreen2D.this,object.getX(),object.getY(),3);
					countReward++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"flower", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					// The flower is placed 16 pixels right of its object and given the object's
					// height.
					flower[countFlower]=new Flower(GameScreen2D.this,object.getX()+16,object.getY(),object.getHeight());
					countFlower++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"fireGun", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					// Orientation comes from the object's name. top passes code 1 and the height,
					// left passes code 4 and the width, and right passes code 2 and the width,
					// with x moved to the object's right edge. Top guns shift 16 pixels right and
					// side guns 16 pixels down.
					if (object.getName().equals("top")){
						fireGun[countFireGun]=new FireGun(GameScreen2D.this,object.getX()+16,object.getY(),1,object.getHeight());
					}else if (object.getName().equals("left")){
						fireGun[countFireGun]=new FireGun(GameScreen2D.this,object.getX(),object.getY()+16,4,object.getWidth());
					}else if (object.getName().equals("right")){
						fireGun[countFireGun]=new FireGun(GameScreen2D.this,object.getX()+object.getWidth(),object.getY()+16,2,object.getWidth());
					}
					countFireGun++;
				}
			}
		}
		// create2 runs on each enemy only after every enemy has been constructed.
		for (int i=0;i<nEnemyStatic;i++){
			enemyStatic[i].create2();
		}
	}
	
	/**
	 * Builds the ten-grenade pool plus one position and one timer per postGrenade object. The
	 * timers start at 0, so a point can fire on the first tick it is on screen.
	 */
	private void createPostCreateGrenade(){
		for (int i=0;i<nGrenade;i++){
			grenade[i]=new Grenade(GameScreen2D.this);
		}
		postCreateGrenade=new Vector2[nPostCreateGrenade];
		timeCreateGrenade=new int[nPostCreateGrenade];
		Arrays.fill(timeCreateGrenade, 0);
		int countPost=0;
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {	
			if (group.getTMXObjectGroupProperties().containsTMXProperty("postGrenade", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					postCreateGrenade[countPost]=new Vector2(object.getX(),object.getY());
					countPost++;
				}
			}
		}
	}
	/**
	 * Marks all ten rocks free, builds them at (0, 0), and records each rock object's top-left
	 * corner with a timer of 0.
	 */
	private void createPostCreateRock() {
		for (int i=0;i<nRockFall;i++){
			testRockFall[i]=true;
			rockFall[i]=new RockFall(GameScreen2D.this,0,0);
		}
		postCreateRock=new Vector2[nPostCreateRock];
		timeCreateRock=new int[nPostCreateRock];
		Arrays.fill(timeCreateRock, 0);
		int countPost=0;
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {	
			if (group.getTMXObjectGroupProperties().containsTMXProperty("rock", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					postCreateRock[countPost]=new Vector2(object.getX(),object.getY());
					countPost++;
				}
			}	
		}
	}
	/**
	 * Marks the ten enemy slots free, records each spawn object's corner, width, side and fire
	 * flag, then builds the pool of ten Enemy2DMove objects, each told its slot index.
	 */
	private void createPostCreateEnemy() {

		for (int i=0;i<nEnemyDynamic;i++){
			testEnemyMove[i]=true;
		}
		postCreateEnemy = new Vector2[nPostEnemyMove];
		isCreateLeft=new boolean[nPostEnemyMove];
		lengthPostCreateEnemy=new float[nPostEnemyMove];
		timeCreateEnemy = new int[nPostEnemyMove];
		isEnemyFire=new boolean[nPostEnemyMove];
		Arrays.fill(timeCreateEnemy, 0);
		Arrays.fill(isEnemyFire, false);
		int countPost=0;
		for (final TMXObjectGroup group : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"PostEnemyMove", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					postCreateEnemy[countPost] = new Vector2(object
							.getX(), object.getY());
					lengthPostCreateEnemy[countPost]=object.getWidth();
					System.out.println("ĐỘ DÀI LÀ : "+lengthPostCreateEnemy[countPost]);
					// Any name other than right marks a left point.
					if (object.getName().equals("right")) isCreateLeft[countPost]=false;
					else isCreateLeft[countPost]=true;
					countPost++;
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"enemyGunMove", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					postCreateEnemy[countPost] = new Vector2(object
							.getX(), object.getY());
					lengthPostCreateEnemy[countPost]=object.getWidth();
					System.out.println("ĐỘ DÀI LÀ : "+lengthPostCreateEnemy[countPost]);
					if (object.getName().equals("right")) isCreateLeft[countPost]=false;
					else isCreateLeft[countPost]=true;
					isEnemyFire[countPost]=true;
					countPost++;
				}
			}
		}
		for (int i = 0; i < nEnemyDynamic; i++) {
			enemyMove[i] = new Enemy2DMove(GameScreen2D.this,
					1, i);
		}
	}
	/** Returns the index of a free grenade / falling rock slot, or -1 if none */
	private int testGrenade(){
		for (int i=0;i<nGrenade;i++){
			if (!grenade[i].isUse()) return i;
		}
		return -1;
	}
	private int testRockFall(){
		for (int i=0;i<nRockFall;i++){
			if (testRockFall[i]) return i;
		}
		return -1;
	}
	/**
	 * Hands out pool slots in strict rotation without reading testEnemyMove: with ten slots and
	 * lastIndex 9, the next call returns 0. It never returns -1.
	 */
	private int testEnemyMove() {
		lastIndex=(lastIndex+1)%nEnemyDynamic;
		System.out.println("SINH QUAI");
		return lastIndex;
	}

	/** CREATE WALL_BODY at the left edge of the map*/
	private void createWallBody() {
		// The box spans x -32 to 0 and y -32 to the map height, just outside the map. Its
		// zero-friction circle-category fixture collides with every category.
		final Rectangle bounds = new Rectangle(-32, -32, 32,
				getMapHeight()+32, getEngine()
				.getVertexBufferObjectManager());
		wallBody = PhysicsFactory.createBoxBody(mPhysicsWorld, bounds,
				BodyDef.BodyType.StaticBody, CIRCLE_FIXTURE_DEF2);
	}

	/** CREATE ON-SCREEN DIRECTION CONTROLS AND HUD*/
	private void createVirtualKey() {
		// delta lifts the control cluster by 20 pixels; deltaYMedal is the medal's top offset.
		int delta=20;
		int deltaYMedal=5;
		// The digital control sits partly off screen at x -136 with its base and knob hidden, yet
		// it still reports movement. A value past 0.4 in either direction sets the matching flag,
		// with y above 0.4 meaning down. Flags are only ever set here, never cleared.
		mDigitalOnScreenControl = new DigitalOnScreenControl(
				-136, CAMERA_HEIGHT - 244-10-delta, mainGame.getCamera(),
				mOnScreenControlBaseTextureRegion,
				mOnScreenControlKnobTextureRegion, 0.04f, true,
				mainGame.getVertexBufferObjectManager(),
				new BaseOnScreenControl.IOnScreenControlListener() {
					@Override
					public void onControlChange(
							final BaseOnScreenControl pBaseOnScreenControl,
							final float pValueX, final float pValueY) {
						if (pValueX < -0.4) {
							isLeft = true;
						} else if (pValueX > 0.4) {
							isRight = true;
						}
						if (pValueY > 0.4) {
							isDown = true;
						} else if (pValueY < -0.4) {
							isUp = true;
						}
					}
				});
		// Alpha blending at 75 percent, with the base scaled 1.25 about its left edge at y 128 and
		// then sized to 350 square. refreshControlKnobPosition places the knob again after these
		// changes.
		mDigitalOnScreenControl.getControlBase().setBlendFunction(
				GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mDigitalOnScreenControl.getControlBase().setAlpha(0.75f);
		mDigitalOnScreenControl.getControlBase().setScaleCenter(0,
				128);
		mDigitalOnScreenControl.getControlBase().setScale(1.25f);
		mDigitalOnScreenControl.getControlKnob().setScale(1.25f);
		mDigitalOnScreenControl.getControlKnob().setVisible(false);
		mDigitalOnScreenControl.getControlBase().setVisible(false);
		mDigitalOnScreenControl.getControlBase().setSize(350, 350);
		mDigitalOnScreenControl.refreshControlKnobPosition();

		// HUD pieces are created in draw order: control background, an invisible first direction
		// sprite, banner, medal and digits, the remaining direction sprites, the pearl and, last,
		// the fade rectangle, so that it covers everything.
		backgroundControlSprite = new AnimatedSprite(20, CAMERA_HEIGHT
				- 138-delta, backgroundControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(backgroundControlSprite);
		backgroundControlSprite.setAlpha(0.75f);//RGBA 4 chieu
		
		directControlSprite[0]=new AnimatedSprite(20, -20, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(directControlSprite[0]);
		directControlSprite[0].setAlpha(0);//RGBA 4 chieu
		
		bannerAdsBgSprite=new AnimatedSprite(0, 0, bannerAdsBgRegion, getEngine()
				.getVertexBufferObjectManager());
		keyHUD.attachChild(bannerAdsBgSprite);
		
		medalSprite=new AnimatedSprite(delta, deltaYMedal, medalRegion, getEngine()
				.getVertexBufferObjectManager());
		keyHUD.attachChild(medalSprite);
		numbSprite[0]=new AnimatedSprite(38, 20, numbRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(numbSprite[0]);
		numbSprite[0].setCurrentTileIndex(10);
		numbSprite[1]=new AnimatedSprite(53, 20, numbRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(numbSprite[1]);
		numbSprite[2]=new AnimatedSprite(68, 20, numbRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(numbSprite[2]);
		numbSprite[3]=new AnimatedSprite(83, 20, numbRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(numbSprite[3]);
		// Hundreds, tens and units of infoLife. Adding 10 before the final % 10 keeps a negative
		// remainder in the range 0 to 9, so the index always fits the sheet; 45 shows 0, 4, 5.
		numbSprite[1].setCurrentTileIndex((mainGame.infoLife/100%10+10)%10);
		numbSprite[2].setCurrentTileIndex((mainGame.infoLife/10%10+10)%10);
		numbSprite[3].setCurrentTileIndex(Math.max(0, (mainGame.infoLife%10+10)%10));
		//--------------------
		directControlSprite[1]=new AnimatedSprite(20, CAMERA_HEIGHT
				- 96-delta, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		// Direction sprites 1 to 8 sit on a grid with columns at x 20, 52 and 84 and rows 128, 96
		// and 64 pixels above the bottom edge, less delta. Rotations and flips orient the sheet's
		// two frames for each slot.
		keyHUD.attachChild(directControlSprite[1]);
		directControlSprite[1].setCurrentTileIndex(1);
		directControlSprite[1].setRotation(directControlSprite[1].getRotation()+270);
		directControlSprite[1].setAlpha(0.85f);
		directControlSprite[2]=new AnimatedSprite(84, CAMERA_HEIGHT
				- 96-delta, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(directControlSprite[2]);
		directControlSprite[2].setCurrentTileIndex(1);
		directControlSprite[2].setRotation(directControlSprite[2].getRotation()+90);
		directControlSprite[2].setAlpha(0.85f);
		directControlSprite[3]=new AnimatedSprite(52, CAMERA_HEIGHT
				- 128-delta, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(directControlSprite[3]);
		directControlSprite[3].setCurrentTileIndex(1);
		directControlSprite[3].setAlpha(0.85f);
		directControlSprite[4]=new AnimatedSprite(20, CAMERA_HEIGHT
				- 128-delta, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(directControlSprite[4]);
		directControlSprite[4].setCurrentTileIndex(0);
		directControlSprite[4].setFlippedHorizontal(true);
		directControlSprite[4].setAlpha(0.85f);
		directControlSprite[5]=new AnimatedSprite(84, CAMERA_HEIGHT
				- 128-delta, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(directControlSprite[5]);
		directControlSprite[5].setCurrentTileIndex(0);
		directControlSprite[5].setAlpha(0.85f);
		directControlSprite[6]=new AnimatedSprite(52, CAMERA_HEIGHT
				- 64-delta, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(directControlSprite[6]);
		directControlSprite[6].setCurrentTileIndex(1);
		directControlSprite[6].setFlippedVertical(true);
		directControlSprite[6].setAlpha(0.85f);
		directControlSprite[7]=new AnimatedSprite(20, CAMERA_HEIGHT
				- 64-delta, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(directControlSprite[7]);
		directControlSprite[7].setCurrentTileIndex(0);
		directControlSprite[7].setFlippedHorizontal(true);
		directControlSprite[7].setFlippedVertical(true);
		directControlSprite[7].setAlpha(0.85f);
		directControlSprite[8]=new AnimatedSprite(84, CAMERA_HEIGHT
				- 64-delta, directControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(directControlSprite[8]);
		directControlSprite[8].setCurrentTileIndex(0);
		directControlSprite[8].setFlippedVertical(true);
		directControlSprite[8].setAlpha(0.85f);
		pearlControlSprite=new AnimatedSprite(57, CAMERA_HEIGHT
				- 64-27-delta, pearlControlRegion, getEngine()
				.getVertexBufferObjectManager());//AnimatedSprite(X,Y)
		keyHUD.attachChild(pearlControlSprite);
		// All nine direction sprites start hidden.
		for (int i=0;i<9;i++){
			directControlSprite[i].setVisible(false);
		}
		// Full-screen black overlay that starts transparent; alphaText returns to 0 here each time
		// the HUD is built.
		rectDisplay=new Rectangle(0, 0, getCamera().getWidth(), getCamera().getHeight(), getEngine().getVertexBufferObjectManager());
		alphaText=0;
		rectDisplay.setColor(0,0,0,alphaText);
		keyHUD.attachChild(rectDisplay);
	}
	/** CREATE JUMP BUTTON IN SCREEN*/
	private void createFunctionKey() {
		// Placed 105 pixels in from the right and bottom edges. onClick only re-arms isJumpTest,
		// and the jump itself is read from the button's pressed frame in the frame handler. The
		// button is attached to and registered with the digital control scene, whose touch areas
		// the frame handler does not clear.
		buttonA = new ButtonSprite(CAMERA_WIDTH - 83-22, CAMERA_HEIGHT - 105,
				buttonAaRegion, getEngine().getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(final ButtonSprite pButtonSprite,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						isJumpTest=true;
					}
				});
		mDigitalOnScreenControl.attachChild(buttonA);
		buttonA.setAlpha(0.85f);
		mDigitalOnScreenControl.registerTouchArea(buttonA);
	}
	/**
	 * Starts the music only if it loaded and is not already playing, so repeated calls do not
	 * restart it.
	 */
	public void playMusic() {
		if (backGroundMusic != null && !backGroundMusic.isPlaying()) {
			backGroundMusic.play();
		}
	}
	/**
	 * Bounds the camera to the map, then builds static strips 5 pixels thick along the map's
	 * edges, two bodies per strip: one from a local definition and one from BOX_FIXTURE_DEF. The
	 * top strip (index 1) gets friction 1, and the side strips get elasticity 0.5 and no friction.
	 * The bottom strip, index 0, gets no body because the loop starts at 1.
	 */
	private void initBoundCamera(int width,int height) {
		mainGame.getCamera().setBounds(0, 0, width, height);
		mainGame.getCamera().setBoundsEnabled(true);
		final VertexBufferObjectManager vertexBufferObjectManager = mainGame
				.getEngine().getVertexBufferObjectManager();
		// The three-argument createFixtureDef takes density, elasticity and friction; no category
		// or mask is passed.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0f,
				1f);
		FixtureDef wallFixtureDef2 = PhysicsFactory.createFixtureDef(0, 0.5f,
				0f);
		Rectangle[] bounds = new Rectangle[4], bounds2 = new Rectangle[4];
		bounds[0] = new Rectangle(0, height - 5, width, 5,
				vertexBufferObjectManager);
		bounds[1] = new Rectangle(0, 0, width, 5, vertexBufferObjectManager);
		bounds[2] = new Rectangle(0, 0, 5, height, vertexBufferObjectManager);
		bounds[3] = new Rectangle(width - 5, 0, 5, height,
				vertexBufferObjectManager);
		bounds2[0] = new Rectangle(0, height - 5, width, 5,
				vertexBufferObjectManager);
		bounds2[1] = new Rectangle(0, 0, width, 5, vertexBufferObjectManager);
		bounds2[2] = new Rectangle(0, 0, 5, height, vertexBufferObjectManager);
		bounds2[3] = new Rectangle(width - 5, 0, 5, height,
				vertexBufferObjectManager);
		for (int i = 1; i < 4; i++) {
			if (i < 2) {
				if (i == 1) {
					PhysicsFactory.createBoxBody(mPhysicsWorld, bounds[i],
							BodyDef.BodyType.StaticBody, wallFixtureDef);
					PhysicsFactory.createBoxBody(mPhysicsWorld, bounds2[i],
							BodyDef.BodyType.StaticBody, BOX_FIXTURE_DEF);
					bounds[i].setVisible(false);
				}
			} else {
				PhysicsFactory.createBoxBody(mPhysicsWorld, bounds[i],
						BodyDef.BodyType.StaticBody, wallFixtureDef2);
				PhysicsFactory.createBoxBody(mPhysicsWorld, bounds2[i],
						BodyDef.BodyType.StaticBody, BOX_FIXTURE_DEF);

				bounds[i].setVisible(false);
			}
		}
	}

	/** NOT PASSABLE*/
	private void initUnwalkableObjects() {
		// Turns object groups into static bodies. wall objects become boxes with BOX_FIXTURE_DEF,
		// wall2 objects become boxes with the zero-friction CIRCLE_FIXTURE_DEF2, and ladder and
		// ladder2 objects become single line bodies with BOX_FIXTURE_DEF1. A ladder runs from the
		// bottom-left to the top-right of its object's box, and a ladder2 from the top-left to the
		// bottom-right.
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"wall", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					final Rectangle rect = new Rectangle(object.getX(),
							object.getY(), object.getWidth(),
							object.getHeight(), mainGame.getEngine()
									.getVertexBufferObjectManager());

					PhysicsFactory.createBoxBody(mPhysicsWorld, rect,
							BodyDef.BodyType.StaticBody,BOX_FIXTURE_DEF);
					rect.setVisible(false);
				}
			}else
			if(group.getTMXObjectGroupProperties().containsTMXProperty(
					"wall2", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					final Rectangle rect = new Rectangle(object.getX(),
							object.getY(), object.getWidth(),
							object.getHeight(), mainGame.getEngine()
									.getVertexBufferObjectManager());
					PhysicsFactory.createBoxBody(mPhysicsWorld, rect,
							BodyDef.BodyType.StaticBody,CIRCLE_FIXTURE_DEF2);
					rect.setVisible(false);
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"ladder", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					PhysicsFactory.createLineBody(mPhysicsWorld,object.getX(),
							object.getY()+object.getHeight(),object.getX()+object.getWidth(), object.getY(), BOX_FIXTURE_DEF1);
					System.out.println("NHẬN THANGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG");
					System.out.println("X = "+object.getX());
					System.out.println("Y = "+object.getY());
				}
			}else if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"ladder2", "true")){
				for (final TMXObject object : group.getTMXObjects()) {
					PhysicsFactory.createLineBody(mPhysicsWorld,object.getX(),
							object.getY(),object.getX()+object.getWidth(), object.getY()+object.getHeight(), BOX_FIXTURE_DEF1);
				
					System.out.println("NHẬN THANGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG");
					System.out.println("X = "+object.getX());
					System.out.println("Y = "+object.getY());
				}
			}
		}
	}	

	public FixedStepPhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}

	public BoundCamera getCamera(){
		return mainGame.getCamera();
	}
	public Scene getScene(){
		return mScene;
	}

	/**
	 * Clears the four movement flags and the jump flag; isFire is left for resetFire.
	 */
	public void resetKey() {
		isJump = false;isUp = false;isRight = false;isLeft =false;isDown = false;
	}
	public void resetFire(){
		isFire=false;
	}

	public Engine getEngine() {
		return mainGame.getEngine();
	}
	/**
	 * With true, mScene stops running its update handlers, which include the physics world and the
	 * frame handler.
	 */
	public void setIgnoreUpdateScene(boolean isUpdate){
		mScene.setIgnoreUpdate(isUpdate);
	}

	/**
	 * Blocks the calling thread for 100 ms during resource loading; an interrupt is only logged.
	 */
	private void sleepGame() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both return 0 until onLoadScene has run.
	 */
	public int getMapWidth(){
		return MAP_WIDTH;
	}
	public int getMapHeight(){
		return MAP_HEIGHT;
	}
	public int getCameraWidth(){
		return CAMERA_WIDTH;
	}
	public int getCameraHeight(){
		return CAMERA_HEIGHT;
	}
	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		// Releases in a fixed order: controls, music and sounds, then the optional atlases, which
		// are null-checked because only the kinds present were loaded, then each object array
		// after its elements are unloaded, then the HUD. The loops are bounded by the counts, so
		// an array never allocated because its count was 0 is never indexed.
		mOnScreenControlTexture.unload();
		buttonAaAtlas.unload();
		if (waterAtlas!=null) waterAtlas.unload();
		if (backGroundMusic!=null) backGroundMusic.release();
		if (soundDie!=null) soundDie.release();
		if (soundExplode!=null) soundExplode.release();
		if (soundFire!=null) soundFire.release();
		if (soundGrenade!=null) soundGrenade.release();
		if (rockChairAtlas!=null) rockChairAtlas.unload();
		if (rockAtlas!=null) rockAtlas.unload();
		for (int i=0;i<nRockChair;i++){
			rockChair[i].unload();
		}
		if (rockChair!=null) rockChair=null;
		if (enemyMoveAtlas!=null) enemyMoveAtlas.unload();
		if (miniFortAtlas!=null) miniFortAtlas.unload();
		if (bigFortAtlas!=null) bigFortAtlas.unload();
		if (standManAtlas!=null) standManAtlas.unload();
		if (hideManAtlas!=null) hideManAtlas.unload();
		if (explodeAtlas!=null) explodeAtlas.unload();
		if (bullet_R_Atlas!=null) bullet_R_Atlas.unload();
		if (rewardAtlas!=null) rewardAtlas.unload();
		if (brideAtlas!=null) brideAtlas.unload();
		if (rewardStaticAtlas!=null) rewardStaticAtlas.unload();
		if (rewardFlyAtlas!=null) rewardFlyAtlas.unload();
		if (waterFortAtlas!=null) waterFortAtlas.unload();
		if (specialBulletAtlas!=null) specialBulletAtlas.unload();
		if (tankAtlas!=null) tankAtlas.unload();
		if (gunTankAtlas!=null) gunTankAtlas.unload();
		if (grenadeAtlas!=null) grenadeAtlas.unload();
		if (conveyorAtlas!=null) conveyorAtlas.unload();
		if (landFortAtlas!=null) landFortAtlas.unload();
		if (dragonEggAtlas!=null) dragonEggAtlas.unload();
		if (dragonBallAtlas!=null) dragonBallAtlas.unload();
		if (shieldAtlas!=null) shieldAtlas.unload();
		if (dinoBallAtlas!=null) dinoBallAtlas.unload();
		if (dragonAtlas!=null) dragonAtlas.unload();
		if (dinosaurAtlas!=null) dinosaurAtlas.unload();
		if (flowerAtlas!=null) flowerAtlas.unload();
		if (specialFortAtlas!=null) specialFortAtlas.unload();
		if (spiderAtlas!=null) spiderAtlas.unload();
		if (fireHorizonAtlas!=null) fireHorizonAtlas.unload();
		if (fireVerticalAtlas!=null) fireVerticalAtlas.unload();
		if (backgroundControlAtlas!=null) backgroundControlAtlas.unload();
		if (pearlControlAtlas!=null) pearlControlAtlas.unload();
		if (directControlAtlas!=null) directControlAtlas.unload();
		// The character, pooled enemies and rocks are unloaded only where they were created:
		// enemyMove when enemy spawn points existed, rockFall when rock points existed.
		mainCharacter.unload();
		if (nPostEnemyMove>0){
			for (int i=0;i<nEnemyDynamic;i++){
				enemyMove[i].unload();
			}
		}
		if (enemyMove!=null) enemyMove=null;
		if (testEnemyMove!=null) testEnemyMove=null;
		if (nPostCreateRock>0){
			for (int i=0;i<nRockFall;i++){
				rockFall[i].unload();
			}
		}
		if (rockFall!=null) rockFall=null;
		if (testRockFall!=null) testRockFall=null;		
		if (pearlAtlas!=null) pearlAtlas.unload();
		if (gunAtlas!=null) gunAtlas.unload();
		if (flashGunAtlas!=null) flashGunAtlas.unload();
		for (int i=0;i<nEnemyStatic;i++){
			enemyStatic[i].unload();
		}
		if (enemyStatic!=null) enemyStatic=null;
		for (int i=0;i<nRewardStatic;i++){
			rewardStatic[i].unload();
		}
		if (rewardStatic!=null) rewardStatic=null;
		for (int i=0;i<nRewardFly;i++){
			rewardFly[i].unload();
		}
		if (rewardFly!=null) rewardFly=null;
		for (int i=0;i<nBridge;i++){
			bridge[i].unload();
		}
		if (bridge!=null) bridge=null;
		if (postCreateEnemy!=null) postCreateEnemy=null;
		if (numbAtlas!=null) numbAtlas.unload();
		if (medalAtlas!=null) medalAtlas.unload();
		if (bannerAdsBgAtlas!=null) bannerAdsBgAtlas.unload();
		if (backgroundAtlas!=null) backgroundAtlas.unload();
		if (boss1!=null) boss1.unload();
		if (boss2!=null) boss2.unload();
		if (boss3!=null) boss3.unload();
		if (boss4!=null) boss4.unload();
		if (boss5!=null) boss5.unload();
		if (boss6!=null) boss6.unload();
		if (boss7!=null) boss7.unload();
		if (boss8!=null) boss8.unload();
		rd=null;

		// Asks the runtime for a garbage collection once the references above are dropped.
		Runtime.getRuntime().gc();

		// Clears and disposes of the HUD, then detaches it and any chase target from the shared
		// camera so that the next scene starts without them.
		keyHUD.clearChildScene();
		keyHUD.clearEntityModifiers();
		keyHUD.clearTouchAreas();
		keyHUD.clearUpdateHandlers();
		keyHUD.dispose();
		this.getCamera().setHUD(null);
		this.getCamera().setChaseEntity(null);

	}
	/**
	 * Refreshes the life digits with the same rule as createVirtualKey. Any exception, such as the
	 * digit sprites not existing yet, is swallowed.
	 */
	public void updateDisplayInfo(){
		try{
			numbSprite[1].setCurrentTileIndex((mainGame.infoLife/100%10+10)%10);
			numbSprite[2].setCurrentTileIndex((mainGame.infoLife/10%10+10)%10);
			numbSprite[3].setCurrentTileIndex(Math.max(0, (mainGame.infoLife%10+10)%10));
		}catch(Exception e){}
	} 
}
