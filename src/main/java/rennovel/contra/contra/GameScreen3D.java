/*
 * Runs one pseudo-3D stage as an AndEngine scene. onLoadResources picks a TMX map by stage number
 * and loads textures, sounds and a Box2D world. onLoadScene then builds the sprites, static
 * physics walls, HUD controls and one per-frame update handler. Depth is faked by lowering
 * currentH from H_MAX toward MILESTONE while the front sprite is scaled up and recentred, and the
 * enemies of each of up to five map layers must be finished before the view advances. The update
 * handler turns key, on-screen control and button state into flags for the main character, and
 * drives the fight, lose and win states, which fade to black and switch scenes.
 */
package rennovel.contra.contra;

import rennovel.contra.scenemanager.IScenePattern;
import rennovel.contra.scenemanager.SceneSwitcher;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.io.IOException;
import java.util.Iterator;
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
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;

/**
 * Scene implementation driven through IScenePattern: onLoadResources must run before onLoadScene,
 * because it sets mainGame, which nearly every other method dereferences through getEngine() and
 * getCamera(). onUnloadResoures is the last call on an instance.
 */
public class GameScreen3D implements IScenePattern {
	
	public MainGame mainGame;
	public Music backGroundMusic;
	
	/**
	 * Size of the enemyDynamic ring; getIndexDyn wraps modulo this value, so new spawns overwrite
	 * the oldest slots.
	 */
	private static final int nDynEnemy = 10;
	/**
	 * Count of electric sprites, laid out in onLoadScene as a grid of 12 columns by 2 rows.
	 */
	private static final int nElectric = 24;

	private DigitalOnScreenControl mDigitalOnScreenControl;
	private ITextureRegion mOnScreenControlBaseTextureRegion;
	private ITextureRegion mOnScreenControlKnobTextureRegion;
	private BitmapTextureAtlas mOnScreenControlTexture;
	private BitmapTextureAtlas buttonAaAtlas;
	private TiledTextureRegion buttonAaRegion;
	private Scene mScene;
	
	/**
	 * Direction and action flags. The keyboard and on-screen control only ever set them to true
	 * here; resetKey and resetFire clear them.
	 */
	public boolean isDown;
	public boolean isUp;
	public boolean isRight;
	public boolean isLeft;
	public boolean isJump;
	public boolean isFire;
	/**
	 * Gate for the on-screen jump button: onClick re-arms it and the update handler consumes it,
	 * so one press gives one jump.
	 */
	public boolean isJumpTest = true;  
	public boolean isFireTest = true;  
	
	public ButtonSprite buttonA;

	private TMXTiledMap mTMXTiledMap;
	private TMXTiledMap mTMXTiledMap1;
	public int CAMERA_WIDTH;
	public int CAMERA_HEIGHT;
	private FixedStepPhysicsWorld mPhysicsWorld;

	/**
	 * Depth threshold: once currentH drops below this, testLayer treats the current layer as
	 * passed and resets the view for the next one.
	 */
	public final static float MILESTONE = 16f;
	
	private int MAP_WIDTH;
	private int MAP_HEIGHT;
	
	private int myStage;
	private int myLayer = 1;
	

	//========== BEGIN 3D ================================
	public final static float H_MAX = 1024;
	/**
	 * Depth step applied once in onLoadScene: (1024 + 1024 - 7) % 1024 gives a starting currentH
	 * of 1017.
	 */
	public final static float addH = 7;
	
	/**
	 * Current depth, between MILESTONE and H_MAX. Lower values make the front sprite larger: its
	 * width is AB_MAX * (1536 - currentH) / 1536.
	 */
	private float currentH;
	private float x0;
	private float y0;
	/**
	 * Front sprite width as currentH nears zero. At currentH 1024 the formula gives 384 * 512 /
	 * 1536 = 128, and at 16 it gives 380.
	 */
	private float AB_MAX;
	
	public AnimatedSprite frontSprite;
	private BitmapTextureAtlas frontAtlas;
	private TiledTextureRegion frontRegion;
	
	private AnimatedSprite expFrontSprite;
	
	private AnimatedSprite wallSprite;
	private BitmapTextureAtlas wallAtlas;
	private TiledTextureRegion wallRegion;
	
	public TiledTextureRegion doorRegion;
	private BitmapTextureAtlas doorAtlas;
	
	public AnimatedSprite backgroundControlSprite;
	private BitmapTextureAtlas backgroundControlAtlas;
	private TiledTextureRegion backgroundControlRegion;
	
	public TiledTextureRegion pearlRegion;
	private BitmapTextureAtlas pearlAtlas;
	public AnimatedSprite pearlControlSprite;
	private BitmapTextureAtlas pearlControlAtlas;
	private TiledTextureRegion pearlControlRegion;
	
	public TiledTextureRegion miniPearlRegion;
	private BitmapTextureAtlas miniPearlAtlas;
	
	public TiledTextureRegion gunRegion;
	private BitmapTextureAtlas gunAtlas;
	
	private BitmapTextureAtlas rollerAtlas;
	public TiledTextureRegion rollerRegion;
	private BitmapTextureAtlas medalAtlas;
	private TiledTextureRegion medalRegion;
	private BitmapTextureAtlas createRollerAtlas;
	public TiledTextureRegion createRollerRegion;
	

	/**
	 * Two electric frames of 60 ms each, looped in createBackground.
	 */
	private static final long[] ANIMATED_ELECTRIC= new long[] {60, 60};
	public TiledTextureRegion electricRegion;
	private BitmapTextureAtlas electricAtlas;
	private AnimatedSprite[] electricSprite = new AnimatedSprite[nElectric];
	
	public TiledTextureRegion expRegion;
	private BitmapTextureAtlas expAtlas;
	/**
	 * Seven explosion frames. The last one lasts 7500 ms, and updateOther hides the sprite as soon
	 * as frame 6 shows, so the long frame is never seen in full.
	 */
	private static final long[] ANIMATED_EXP = new long[] {75, 75, 75, 75, 75, 75, 7500};
	
	public TiledTextureRegion enemyGreenRegion;
	private BitmapTextureAtlas enemyGreenAtlas;
	
	public TiledTextureRegion enemyRedRegion;
	private BitmapTextureAtlas enemyRedAtlas;
	
	public TiledTextureRegion bulletRegion;
	private BitmapTextureAtlas bulletAtlas;
	
	private BitmapTextureAtlas directControlAtlas;
	private TiledTextureRegion directControlRegion;
	/**
	 * Nine HUD direction arrows built in createVirtualKey. All are hidden at the end of that
	 * method, and index 0 also has alpha 0.
	 */
	public AnimatedSprite[] directControlSprite = new AnimatedSprite[9];
	
	/**
	 * HUD counter: index 0 shows tile 10 as a prefix, and indices 1 to 3 show the hundreds, tens
	 * and ones digits of mainGame.infoLife.
	 */
	public AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	private TiledTextureRegion numbRegion;
	private BitmapTextureAtlas numbAtlas;
	
	private Random rd = new Random();
	public AnimatedSprite medalSprite;
	
	
	private Enemy3DStatic[] enemyLayer1;
	private Enemy3DStatic[]enemyLayer2;
	private Enemy3DStatic[] enemyLayer3;
	private Enemy3DStatic[] enemyLayer4;
	private Enemy3DStatic[] enemyLayer5;
	private int nEnemyLayer1;
	private int nEnemyLayer2;
	private int nEnemyLayer3;
	private int nEnemyLayer4;
	private int nEnemyLayer5;
	/**
	 * Moving enemies, reused in a ring and spawned only while the front sprite shows tile 0.
	 */
	private Enemy3DMove[] enemyDynamic = new Enemy3DMove[nDynEnemy];
	/**
	 * Ring of weapon objects filled in onLoadScene; getIndexWeapon hands out slots in turn.
	 */
	private Weapon3D[] weapon = new Weapon3D[nWeaponMax];
	private boolean checkJump = false;
	
	/**
	 * Box2D category bits. Two fixtures collide only when each one's category ANDed with the
	 * other's mask is nonzero. Example: ENEMY_FIXTURE_DEF (category 4, mask 2) against a
	 * BOX_FIXTURE_DEF body (category 2, mask 6) gives 4 & 6 = 4 and 2 & 2 = 2, so they collide.
	 * Against a wall-category body (category 1, mask 7) it gives 1 & 2 = 0, so they pass through
	 * each other.
	 */
	public static final short CATEGORYBIT_WALL = 1; 
	public static final short CATEGORYBIT_BOX = 2;
	public static final short CATEGORYBIT_CIRCLE = 4;
	
	
	// game states
	public static final int GAME_STT_FIGHT = 1;
	/**
	 * Values of gameStt; the update handler in onLoadScene switches on them every frame.
	 */
	public static final int GAME_STT_LOSE = 2;
	public static final int GAME_STT_WIN = 3;
	public static final int GAME_STT_NEXT_ENDING_LOSE = 4;
	
		
	public static short MASKBITS_CIRCLE = 5; // Missing: CATEGORYBIT_BOX
	public static final short MASKBITS_BOX = 6; // Missing: CATEGORYBIT_WALL
	public static final short MASKBITS_WALL = 7;
	public static final short MASKBITS_CIRCLE_1 = 7;
	
	// density, elasticity, friction, isSensor, categoryBits, maskBits, groupIndex
	public static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.5f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short)0);
	/**
	 * Each def below uses the argument order in the comment above. ROCK_CHAIR differs from BOX
	 * only by friction 1.5. BOX_FIXTURE_DEF1 and DEF2 take the wall category, and DEF2 is bouncy
	 * and frictionless.
	 */
	public static final FixtureDef BOX_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0f, 0.5f, false, CATEGORYBIT_BOX, MASKBITS_BOX,(short)0);
	public static final FixtureDef ROCK_CHAIR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0f, 1.5f, false, CATEGORYBIT_BOX, MASKBITS_BOX,(short)0);
	public static final FixtureDef BOX_FIXTURE_DEF1 = PhysicsFactory.createFixtureDef(100, 0f, 0.5f, false, CATEGORYBIT_WALL, MASKBITS_WALL,(short)0);
	public static final FixtureDef BOX_FIXTURE_DEF2 = PhysicsFactory.createFixtureDef(100, 0.5f, 0.0f, false, CATEGORYBIT_WALL, MASKBITS_WALL,(short)0);
	
	public static  FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0f, 0.5f, false, CATEGORYBIT_CIRCLE, MASKBITS_CIRCLE_1,(short)0);
	public static  FixtureDef CIRCLE_FIXTURE_DEF2 = PhysicsFactory.createFixtureDef(100, 0f, 0.0f, false, CATEGORYBIT_CIRCLE, MASKBITS_CIRCLE_1,(short)0);
	public static  FixtureDef ROCK_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0.1f, 0.5f, false, CATEGORYBIT_CIRCLE, MASKBITS_CIRCLE_1,(short)0);
	/**
	 * Enemy fixtures mask only CATEGORYBIT_BOX, so they collide just with box-category fixtures
	 * such as walls built from BOX_FIXTURE_DEF.
	 */
	public static  FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0f, 0.5f, false, CATEGORYBIT_CIRCLE, CATEGORYBIT_BOX,(short)0);

	/**
	 * Period of the spawn counter in updateDynEnemy; a spawn check happens only when the counter
	 * equals exactly 50.
	 */
	private final static int countDynEnemyMax = 100;

	private long lastTime;
	public HUD keyHUD;
	public MainCharacter3D mainCharacter;
	private int lastWeapon = 0;
	private int lastDynEnemy = 0;
	/**
	 * Spawn counter that advances by 1 or 2 each frame modulo 100, so some laps skip 50 and spawn
	 * nothing.
	 */
	private int countDynEnemy = 0;

	private final static int nWeaponMax = 20;
	/**
	 * Starts in the fight state; testLayer sets WIN, and other classes may set LOSE.
	 */
	public int gameStt = GAME_STT_FIGHT;
	
	/**
	 * Set once the lose handling has called sendSMS or moved on; it is never cleared here, so that
	 * step runs at most once per screen.
	 */
	public boolean testBuy = false;
	
	/**
	 * Marks that the fade-out timer has a starting timestamp; the first fade frame only records
	 * lastTime.
	 */
	private boolean testTime = false;
	
	private Rectangle rectDisplay;
	/**
	 * Alpha of rectDisplay during the closing fade; it rises by 0.02 per step of 40 ms or more.
	 */
	private float alphaText;

	public Sound soundDie;
	public Sound soundFire;
	public Sound soundGrenade;
	public Sound soundExplode;
	
	
	//==========END=======================================
	
	public GameScreen3D(int pCameraWidth, int pCameraHeight, int stage) {
		CAMERA_WIDTH = pCameraWidth;
		// The height parameter is ignored, and the camera height is fixed at 448. createVirtualKey
		// sets it again to the same value.
		CAMERA_HEIGHT =   448;

		myStage = stage;
		//==========begin 3D
		currentH = H_MAX;
		x0 = CAMERA_WIDTH/2;
		// Vertical anchor for the front sprite: it is placed at y0 minus one third of its current
		// height.
		y0 = 160;
		AB_MAX = 384;
		//==end 3D
		
	}
	
	
	//====================================================
	// SOUND
	//====================================================
	
	private void loadSound() {
		// SOUND GAME
		MusicFactory.setAssetBasePath("music/");
		try {								
			System.out.println("LOAD NHAC GAME!");
			// On IOException the error is logged and backGroundMusic stays null; playMusic
			// dereferences it later.
			backGroundMusic = MusicFactory.createMusicFromAsset(mainGame.getEngine().getMusicManager(), mainGame, "map3d.mid");
			backGroundMusic.setLooping(true);
			backGroundMusic.setVolume(0.8f);
			System.out.println("LOAD NHAC XONGGGGGGGGGGGGGGGGGGGG!");
			
		} catch (IOException e) {
			Debug.e(e);						
		}	
		
		SoundFactory.setAssetBasePath("music/");
		
		try {
			soundDie = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-die.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			soundExplode = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-explode.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			soundFire = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-expBullet.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Setting the volume right after creation depends on the load above having succeeded.
		soundFire.setVolume(0.5f);
		
		try {
			soundGrenade = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-grenade.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads everything the scene needs before onLoadScene. Order matters: mainGame is assigned
	 * first because later calls reach the engine through it. The map must be loaded before
	 * loadEnemy counts its objects. The physics world must exist before onLoadScene creates
	 * bodies. Each Thread.sleep blocks the calling thread for 100 ms between steps.
	 */
	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		mainGame = (MainGame) mBaseGameActivity;
		
		TMXLoader tmxLoader = new TMXLoader(mainGame.getAssets(), mainGame.getEngine().getTextureManager(), mainGame.getEngine().getVertexBufferObjectManager());

		try {
			// Stage 2 maps to stage02.tmx, 10 to stage010.tmx and 12 to stage012.tmx, and any
			// other stage falls back to stage04.tmx. If loading throws, the error is only logged
			// and mTMXTiledMap stays null.
			if(myStage == 2) {
				mTMXTiledMap = tmxLoader.loadFromAsset("stage02.tmx");

			}
			else if(myStage == 10) {
				mTMXTiledMap = tmxLoader.loadFromAsset("stage010.tmx");

			}
			else if(myStage == 12) {
				mTMXTiledMap = tmxLoader.loadFromAsset("stage012.tmx");
			}
			else {
				mTMXTiledMap = tmxLoader.loadFromAsset("stage04.tmx");
			}
		} catch (final TMXLoadException tmxle) {				
			Debug.e(tmxle);			
			tmxle.printStackTrace();
		}
		// 30 fixed steps per second, gravity of 20 toward positive y (down the screen), and
		// sleeping bodies allowed.
		mPhysicsWorld = new FixedStepPhysicsWorld(30, new Vector2(0, 20), true);    
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Controls and function-key textures are loaded before MainCharacter3D is constructed with
		// this screen.
		loadVirtualControl();
		loadFunctionKey();
		mainCharacter = new MainCharacter3D(this); 
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		loadBackground(); 

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		loadEnemy();        
		
		// Sound loads last; every earlier step already has mainGame and the engine.
		loadSound();
	}
	
	/**
	 * Loads the textures for the 3D view, enemies and explosions. A stage whose number modulo 8 is
	 * 2 uses the first asset set, and any other stage uses the "2" set. For example, stages 2 and
	 * 10 give 2 and use front.png, while stage 12 gives 4 and uses front2.png.
	 */
	private void loadBackground() {
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("3D/");
		// The front region has two tiles. Tile 0 is the fight state, and tile 1 is the advancing
		// state that updateScreen, updateDynEnemy and isFight test.
		frontAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 256, 96, TextureOptions.BILINEAR);
		if(myStage%8 == 2) {
			frontRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frontAtlas, mainGame.getAssets(), "front.png",0, 0, 2, 1);
		}
		else {
			frontRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frontAtlas, mainGame.getAssets(), "front2.png",0, 0, 2, 1);
		}

		frontAtlas.load();
		
		doorAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 128/2, 96, TextureOptions.BILINEAR);
		if(myStage%8 == 2) {
			doorRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(doorAtlas, mainGame.getAssets(), "door.png",0, 0, 1, 1);
		}
		else {
			doorRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(doorAtlas, mainGame.getAssets(), "door2.png",0, 0, 1, 1);
		}

		doorAtlas.load();
		
		wallAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 768/2, 320, TextureOptions.BILINEAR);
		if(myStage%8 == 2) {
			wallRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(wallAtlas, mainGame.getAssets(), "wall.png",0, 0, 1, 1);
		}
		else {
			wallRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(wallAtlas, mainGame.getAssets(), "wall2.png",0, 0, 1, 1);
		}

		wallAtlas.load();
		
		
		pearlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 384/2, 54, TextureOptions.BILINEAR);
		if(myStage%8 == 2) {
			pearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlAtlas, mainGame.getAssets(), "pearl.png", 0,0, 4, 1);
		}
		else {
			pearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlAtlas, mainGame.getAssets(), "pearl2.png", 0,0, 4, 1);
		}
		pearlAtlas.load();
		
		
		miniPearlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 224, 32, TextureOptions.BILINEAR);
		if(myStage%8 == 2) {
			miniPearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(miniPearlAtlas, mainGame.getAssets(), "miniPearl.png", 0,0, 7, 1);
		}
		else {
			miniPearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(miniPearlAtlas, mainGame.getAssets(), "miniPearl2.png", 0,0, 7, 1);
		}
		miniPearlAtlas.load();
		
		gunAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 224, 32, TextureOptions.BILINEAR);
		if(myStage%8 == 2) {
			gunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gunAtlas, mainGame.getAssets(), "gun.png", 0,0, 7, 1);
		}
		else {
			gunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gunAtlas, mainGame.getAssets(), "gun2.png", 0,0, 7, 1);
		}
		gunAtlas.load();
		
		electricAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 46, 14, TextureOptions.BILINEAR);
		electricRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(electricAtlas, mainGame.getAssets(), "electric.png",0, 0, 2, 1);
		electricAtlas.load();
		
		enemyGreenAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 528/2, 50, TextureOptions.BILINEAR);
		enemyGreenRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemyGreenAtlas, mainGame.getAssets(), "enemyGreen.png", 0, 0, 6, 1);
		enemyGreenAtlas.load();
		
		enemyRedAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 528/2, 50, TextureOptions.BILINEAR);
		enemyRedRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemyRedAtlas, mainGame.getAssets(), "enemyRed.png", 0, 0, 6, 1);
		enemyRedAtlas.load();
		
		
		rollerAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 132/2, 10, TextureOptions.BILINEAR);
		rollerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(rollerAtlas, mainGame.getAssets(), "roller.png", 0,0, 3, 1);
		rollerAtlas.load();
		
		createRollerAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 256/2, 17, TextureOptions.BILINEAR);
		if(myStage%8 == 2) {
			createRollerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(createRollerAtlas, mainGame.getAssets(), "rollerCreater.png", 0,0, 1, 1);
		}
		else {
			createRollerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(createRollerAtlas, mainGame.getAssets(), "rollerCreater2.png", 0,0, 1, 1);
		}
		
		createRollerAtlas.load();
		
		
		
		// The asset base path is global to the factory, so it must be switched before loading the
		// Enemy folder assets.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		expAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),784/2, 112/2, TextureOptions.BILINEAR);
		expRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(expAtlas, mainGame.getAssets(), "explode.png",0, 0, 7, 1);
		expAtlas.load();
		
		bulletAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 32/2, 32/2, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletAtlas, mainGame.getAssets(), "bulletR.png",0, 0, 1, 1);
		bulletAtlas.load();
		
	}

	/**
	 * Counts the TMX objects per enemy layer so createEnemy can size its arrays. Groups are tested
	 * in the order layer1 to layer5 with else-if, so a group marked for several layers counts only
	 * for the first. createEnemy uses the same order, which keeps the counts and the array indexes
	 * in step.
	 */
	private void loadEnemy() {
		
		nEnemyLayer1 = 0;
		nEnemyLayer2 = 0;
		nEnemyLayer3 = 0;
		nEnemyLayer4 = 0;
		nEnemyLayer5 = 0;
		
		// Counts are rebuilt from zero above, so calling this twice does not double them.
		final Iterator<TMXObjectGroup> iter = mTMXTiledMap.getTMXObjectGroups().iterator();		
		while (iter.hasNext()) {
			final TMXObjectGroup group = iter.next();
			if(group.getTMXObjectGroupProperties().containsTMXProperty("layer1", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyLayer1++;
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("layer2", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyLayer2++;
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("layer3", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyLayer3++;
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("layer4", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyLayer4++;
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("layer5", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					nEnemyLayer5++;
				}
			}
		}
		
	}

	/**
	 * Loads the on-screen stick textures plus the sprites that stand in for it on the HUD. The
	 * base and knob share one 256x256 atlas, with the knob at x 128.
	 */
	private void loadVirtualControl() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		this.mOnScreenControlTexture = new BitmapTextureAtlas(mainGame.getEngine().getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		this.mOnScreenControlBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenControlTexture, mainGame, "onscreen_control.png", 0, 0);
		this.mOnScreenControlKnobTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenControlTexture, mainGame, "onscreen_control_knob.png", 128, 0);
		this.mOnScreenControlTexture.load();
		
		backgroundControlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		backgroundControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backgroundControlAtlas, mainGame.getAssets(), "backgroundControl.png",0, 0, 1, 1);
		backgroundControlAtlas.load();
		
		pearlControlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 54, 54, TextureOptions.BILINEAR);
		pearlControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlControlAtlas, mainGame.getAssets(), "pearl.png",0, 0, 1, 1);
		pearlControlAtlas.load();
		
		directControlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		directControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(directControlAtlas, mainGame.getAssets(), "direction.png",0, 0, 2, 1);
		directControlAtlas.load();
	}
	/**
	 * Loads the jump button (two tiles: normal and pressed), the medal icon and a 4x3 digit sheet
	 * for the life counter.
	 */
	private void loadFunctionKey() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		
		buttonAaAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 190, 95, TextureOptions.BILINEAR);
		buttonAaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(buttonAaAtlas, mainGame.getAssets(), "buttonAA.png", 0, 0, 2, 1);
		buttonAaAtlas.load();
		
		medalAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 48/2, 102/2, TextureOptions.BILINEAR);
		medalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(medalAtlas, mainGame.getAssets(), "medal.png", 0, 0, 1, 1);
		medalAtlas.load();
		
		numbAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 120/2, 120/2, TextureOptions.BILINEAR);
		// The 4 by 3 grid gives 12 tiles; tiles 0 to 9 serve as digits and tile 10 is the prefix
		// used by numbSprite[0].
		numbRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(numbAtlas, mainGame.getAssets(), "number.png",0, 0, 4, 3);
		numbAtlas.load();
		
	}

	/**
	 * Builds the scene graph, physics bodies, HUD and per-frame logic. Calls must stay in this
	 * order: createFront before createBackground, because the latter positions relative to
	 * frontSprite. Walls and the contact listener come before the physics world is registered, and
	 * the character is created after the static bodies. The HUD is built before the depth values
	 * are applied, and the update handler is registered last.
	 */
	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {		
		
		// Ads are shown on cross-promotion builds or from stage info 3 upward, and hidden
		// otherwise. Both runnables are posted to mainGame's handler, not run on this thread.
		if (MainGame.isCrossPromotion || mainGame.infoStage  >= 3) {
			mainGame.adsHandler.post(mainGame.showAdsRunnable);
		} else {
			mainGame.adsHandler.post(mainGame.unshowAdsRunnable);
		}
		
		// Children draw in attach order, so later attachments below appear on top of earlier ones.
		mScene = new Scene();    
		mScene.setBackgroundEnabled(true);
		mScene.registerUpdateHandler(new FPSLogger());
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		mainGame.mCamera.setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);    
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// createEnemy needs the counts from loadEnemy, and createBackground reads frontSprite's
		// size.
		createFront();
		createEnemy();
		createBackground();
		
		
		//===================
		final Rectangle top = new Rectangle(0, 0, getCamera().getWidth(), 64, getEngine().getVertexBufferObjectManager());
		top.setColor(Color.BLACK);
		mScene.attachChild(top);
		
		final Rectangle bottom = new Rectangle(0, getCamera().getHeight() - 64, getCamera().getWidth(), 64, getEngine().getVertexBufferObjectManager());
		bottom.setColor(Color.BLACK);
		mScene.attachChild(bottom);
		
		final Rectangle left = new Rectangle(0, 0, getCamera().getWidth()/2 - 192, getCamera().getHeight(), getEngine().getVertexBufferObjectManager());
		left.setColor(Color.BLACK);
		mScene.attachChild(left);
		
		// This first x position is replaced below, at the depth setup, by XMax minus the side
		// strip width.
		final Rectangle right = new Rectangle(getCamera().getXMax()- 64, 0, getCamera().getWidth()/2 - 192, getCamera().getHeight(), getEngine().getVertexBufferObjectManager());
		right.setColor(Color.BLACK);
		mScene.attachChild(right);
		
		// Every TMX layer is attached except those marked wall or ladder, which exist only as
		// physics bodies. After the loop, tmxLayer holds the last layer whether or not it was
		// attached, and its pixel size bounds the camera and MAP_WIDTH/HEIGHT.
		TMXLayer tmxLayer = mTMXTiledMap.getTMXLayers().get(0);
		final int j = mTMXTiledMap.getTMXLayers().size();
		for (int i = 0; i < j; i++) {
			tmxLayer = mTMXTiledMap.getTMXLayers().get(i);
			if(tmxLayer.getTMXLayerProperties().containsTMXProperty("wall", "true") || tmxLayer.getTMXLayerProperties().containsTMXProperty("ladder", "true")) {
				
			}
			else {
				mScene.attachChild(tmxLayer);
			}
		}        
		
		initBoundCamera(tmxLayer.getWidth(),tmxLayer.getHeight());  
		MAP_WIDTH = tmxLayer.getWidth();
		MAP_HEIGHT = tmxLayer.getHeight();
		
		// Only beginContact has behaviour: it decides when the main character has landed.
		// Exceptions inside it are swallowed, so a contact that throws is ignored.
		mPhysicsWorld.setContactListener(new ContactListener() {
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) { }
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) { }
			@Override
			public void endContact(Contact contact) { }
			@Override
			public void beginContact(Contact contact) {
				try{
					// Only contacts that involve the character's body are handled; the other body
					// is whichever fixture side is not the character.
					if(contact.getFixtureA().getBody() == mainCharacter.myBody || contact.getFixtureB().getBody() == mainCharacter.myBody) {
						boolean test = false;
						Body otherBody;
						if(contact.getFixtureA().getBody() == mainCharacter.myBody) {
							otherBody = contact.getFixtureB().getBody();
						}
						else {
							otherBody = contact.getFixtureA().getBody();
						}
						
						// With y growing downward, a smaller y on the character means the other
						// body is below it.
						if(mainCharacter.myBody.getPosition().y < otherBody.getPosition().y) {
							test = true;
						}
						
						// Sums the character's velocity at each contact point into four
						// directional totals. Example: one point with velocity (1, 5) gives
						// countDown 5 and countRight 1, so downward motion dominates.
						float countDown = 0, countUp = 0, countLeft = 0, countRight = 0;
						for(int i = 0; i<contact.getWorldManifold().getNumberOfContactPoints();i++ ) {
							Vector2 vtcheck = mainCharacter.myBody.getLinearVelocityFromWorldPoint(contact.getWorldManifold().getPoints()[i]);
							if(vtcheck.y < 0){
								countUp = countUp + vtcheck.y;
							}
							if(vtcheck.y > 0){
								countDown = countDown + vtcheck.y;
							}
							if(vtcheck.x > 0){
								countRight = countRight + vtcheck.x;
							}
							if(vtcheck.x < 0){
								countLeft = countLeft + vtcheck.x;
							}
						}
						
						// Landing is reported only when downward motion beats every other
						// direction and the other body lies below. Side or upward hits never call
						// setCollideDown.
						if((Math.abs(countDown) > Math.abs(countUp)) && (Math.abs(countDown) > Math.abs(countLeft)) && (Math.abs(countDown) > Math.abs(countRight))){
							if(countDown > 0 && test){
								mainCharacter.setCollideDown();
							}
						}
					}
				}
				catch(Exception e){
				}
			}
		});
		
		// Fills the weapon ring; updateWeapon and createWeapon expect every slot to be non-null.
		for(int i = 0; i< nWeaponMax; i++) {
			weapon[i] = new Weapon3D(this);
		}
		
		// Static map geometry goes into the world before it is stepped.
		initUnwalkableObjects();
		
		// Registering the world on the scene makes it step with scene updates, so
		// setIgnoreUpdateScene pauses physics as well.
		mScene.registerUpdateHandler(mPhysicsWorld);     
		// create2 runs before create for the same spawn object; both take the map position divided
		// by 64.
		createCharacter2();
		createCharacter();
		
		// keyHUD must exist before createFunctionKey and createVirtualKey attach to it.
		keyHUD=new HUD();
		createFunctionKey();
		mainGame.getCamera().setHUD(keyHUD);
	    createVirtualKey();
	    // The digital control is a child scene of mScene, not part of keyHUD.
	    mScene.setChildScene(mDigitalOnScreenControl);
	    
	    // Sets the starting depth to 1017 and applies the same sizing as updateScreen. MN = 384 *
	    // (1536 - 1017) / 1536 gives 129.75 pixels of front width, with height scaled to keep the
	    // aspect ratio.
	    currentH = (currentH + H_MAX - addH)% H_MAX;  
		float MN = AB_MAX * (H_MAX*1.5f - currentH)/(H_MAX*1.5f);
		frontSprite.setSize(MN, frontSprite.getBaseHeight() * MN / frontSprite.getBaseWidth());
		frontSprite.setPosition(getCamera().getCenterX() - frontSprite.getWidth()/2, y0 - frontSprite.getHeight()/3);
		// The wall is scaled by the same factors as the front, and its top sits half the front's
		// width above the front's top.
		wallSprite.setSize(wallSprite.getBaseWidth() * frontSprite.getWidth() / frontSprite.getBaseWidth(), wallSprite.getBaseHeight() * frontSprite.getHeight() / frontSprite.getBaseHeight());
		wallSprite.setPosition(getCamera().getCenterX() - wallSprite.getWidth()/2, frontSprite.getY() - frontSprite.getWidth()/2);
		top.setPosition(getCamera().getXMin(), getCamera().getYMin());
		bottom.setPosition(getCamera().getXMin(), getCamera().getYMax() - 64);
		left.setPosition(getCamera().getXMin(), getCamera().getYMin());
		right.setPosition(getCamera().getXMax()- (getCamera().getWidth()/2 - 192), getCamera().getYMin());
		
		// Grid placement: x = centerX - 138 + (i % 12) * 23 and y = centerY + 52 + (i / 12) * 32.
		// Twelve columns span 12 * 23 = 276 = 2 * 138, so the grid is centred. For example, i = 13
		// lands at column 1, row 1, at (centerX - 115, centerY + 84).
		for(int i = 0; i< nElectric; i++) {
			electricSprite[i].setPosition(getCamera().getCenterX() - 138 + i%(12) * 23, getCamera().getCenterY() + 52 + i/12 * 32);
		}
	    
		// playMusic dereferences backGroundMusic, which loadSound may have left null.
		playMusic();
		 
	    // Per-frame state machine over gameStt. FIGHT feeds input to the character. LOSE offers a
	    // revive once and returns to FIGHT while lives remain. NEXT_ENDING_LOSE and WIN fade
	    // rectDisplay to black, then unload this screen and switch to the menu or to the 2D game.
	    mScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(gameStt == GAME_STT_FIGHT) {
					// Scene touch areas are cleared every frame; the button is registered on
					// keyHUD, so it stays touchable.
					mScene.clearTouchAreas();
					// checkJump is set by testLayer after a layer change and becomes one forced
					// jump on the next fight frame.
					if(checkJump) {
						isJump = true;
						checkJump = false;
					}
					
					// Keys only set flags to true here; resetKey clears them.
					mainGame.input.getKeyEvents();
					
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_A) || mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_LEFT)){
						isLeft = true;
					}
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_D) || mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_RIGHT)){
						isRight = true;
					}
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_W) || mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_UP)){
						isUp = true;
					}
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_S) || mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_DOWN)){
						isDown = true;
					}
				
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_Z) || mainGame.input.isKeyPressed(KeyEvent.KEYCODE_X)){
						isJump = true;
					}
					// The jump from the on-screen button below is set after this call, so it
					// reaches the character on the next frame.
					mainCharacter.update(isLeft,isRight, isUp, isDown, isFire, isJump);
					// Tile 1 is the pressed frame of buttonA. isJumpTest stops a held press from
					// firing every frame until onClick re-arms it.
					if(buttonA.getCurrentTileIndex() == 1 && isJumpTest) {
						isJump = true;
						isJumpTest = false;
						buttonA.clearUpdateHandlers();
					}
				}
				else if (gameStt == GAME_STT_LOSE) {
					// With fewer than 3 revive views, sendSMS(1) is called once; otherwise the
					// state goes straight to the closing fade. Either way testBuy is not checked
					// again here.
					System.out.println("=== GameScreen3D GAME STT LOSE");
					if(!testBuy) {
						System.out.println("=== GameScreen3D numberWatchVideoReborn "+ mainGame.numberWatchVideoReborn);
						if(mainGame.numberWatchVideoReborn < 3) {
							mainGame.sendSMS(1);
							testBuy = true;
						}
						else {
							gameStt = GAME_STT_NEXT_ENDING_LOSE;
						}
					}
					
					// Checked every lose frame: once infoLife is positive, the character
					// regenerates and fighting resumes.
					if(mainGame.infoLife > 0) {
						gameStt = GAME_STT_FIGHT;
						mainCharacter.regen();
					}
				}
				else if (gameStt == GAME_STT_NEXT_ENDING_LOSE) {
					// showInterstitial is called on every frame of this state, not once.
					mainGame.showInterstitial();
					if(!testTime) {
						lastTime = System.currentTimeMillis();
						testTime = true;
					}
					else {
						// The alpha rises 0.02 at most once per 40 ms, so passing 0.9 takes about
						// 46 steps, which is at least about 1.84 s.
						if(System.currentTimeMillis() - lastTime>= 40) {
							lastTime = System.currentTimeMillis();
							alphaText = alphaText + 0.02f;
							rectDisplay.setAlpha(alphaText);
							
						}
					}
					// The switch to the menu happens once alphaText passes 0.9. resetInfo runs
					// first, then this screen is unloaded before the Loading and MenuGame objects
					// are built.
					if(alphaText>0.9) {
						mainGame.resetInfo();
						MainGame.isLoading = true;
						getCamera().setChaseEntity(null);
						getCamera().setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
						onUnloadResoures(mainGame);
						
						mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
						mainGame.myLoading.onLoadResources(mainGame);
						Scene loadScene = mainGame.myLoading.onLoadScene(mainGame);	
						
						mainGame.myMenuGame = new MenuGame(mainGame, CAMERA_WIDTH,   CAMERA_HEIGHT);
						SceneSwitcher.switchScene( 
								mainGame, 
								mainGame.myMenuGame, 
								loadScene,
								mainGame.myLoading, 
								true);		
						mainGame.mySttScene = MainGame.SCENE_MENU;
					}
				}
				else if(gameStt == GAME_STT_WIN) {
					// Same fade as the lose ending. The first frame also saves the character's gun
					// type into mainGame.infoGun.
					mainGame.showInterstitial();
					if(!testTime) {
						lastTime = System.currentTimeMillis();
						testTime = true;
						mainGame.infoGun = mainCharacter.myGunType;
					}
					else {
						if(System.currentTimeMillis() - lastTime>= 40) {
							lastTime = System.currentTimeMillis();
							alphaText = alphaText + 0.02f;
							rectDisplay.setAlpha(alphaText);
							
						}
					}
					if(alphaText>0.9) {
						MainGame.isLoading = true;
						getCamera().setChaseEntity(null);
						getCamera().setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
						onUnloadResoures(mainGame);  
						
						mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
						mainGame.myLoading.onLoadResources(mainGame);
						Scene loadScene = mainGame.myLoading.onLoadScene(mainGame);	
						
						// The next screen gets MAP_HEIGHT, not the fixed 448, as its camera
						// height, along with the stage number stored in mainGame.
						mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH, MAP_HEIGHT,   mainGame.infoStage); 
						SceneSwitcher.switchScene( 
								mainGame, 
								mainGame.myGameScreen, 
								loadScene,
								mainGame.myLoading, 
								true);		
						mainGame.mySttScene = MainGame.SCENE_GAME;
						// An extra life is granted on a win unless MainGame.isVietNam is set.
						if(!MainGame.isVietNam) {	
							mainGame.infoLife = mainGame.infoLife + 1; 
						}
					}
				}
				
			}
	    });
	    
		return mScene;
	}
	
	/**
	 * Starts the looping music only if it is not already playing, so repeated calls do not restart
	 * it.
	 */
	public void playMusic() {
		if(!backGroundMusic.isPlaying()) {
			backGroundMusic.play();
		}
	}
	
	//======================================================
	// 3D GAME
	//======================================================
	
	public void updateScreen() {
		// Advances depth only in the advancing state (tile 1). The step is 21 * (1536 - currentH)
		// / 1536, so it grows as currentH falls: about 7.1 at 1017 and about 20.8 near 16.
		if(frontSprite.getCurrentTileIndex() == 1) {
			currentH -= 21 * (H_MAX*1.5f - currentH)/(H_MAX*1.5f);
			float MN = AB_MAX * (H_MAX*1.5f - currentH)/(H_MAX*1.5f);
			frontSprite.setSize(MN, frontSprite.getBaseHeight() * MN / frontSprite.getBaseWidth());
			frontSprite.setPosition(getCamera().getCenterX() - frontSprite.getWidth()/2, y0 - frontSprite.getHeight()/3);
			wallSprite.setSize(wallSprite.getBaseWidth() * frontSprite.getWidth() / frontSprite.getBaseWidth(), wallSprite.getBaseHeight() * frontSprite.getHeight() / frontSprite.getBaseHeight());
			wallSprite.setPosition(getCamera().getCenterX() - wallSprite.getWidth()/2, frontSprite.getY() - frontSprite.getWidth()/2);
		}
	}
	/**
	 * Runs the weapon updates first, then testLayer, which may change layer, depth or gameStt.
	 */
	public void updateOther2() {
		updateWeapon();
		testLayer();
	}
	
	/**
	 * Replaces keyHUD with a fresh HUD and rebuilds the button and on-screen controls on it. The
	 * new stick control is not set as the scene's child scene here.
	 */
	public void testControl() {
		keyHUD=new HUD();
		createFunctionKey();
		mainGame.getCamera().setHUD(keyHUD);
	    createVirtualKey();
	}
	/**
	 * Hides the front explosion once it reaches its last frame, then runs the static enemies of
	 * the current layer and the moving enemies.
	 */
	public void updateOther() {
		if(expFrontSprite.isVisible() && expFrontSprite.getCurrentTileIndex() == 6) {
			expFrontSprite.setVisible(false);
		}
		updateEnemyStatic();
		updateDynEnemy();
	}
	/**
	 * Round robin over the weapon ring: starting from lastWeapon 0, the first call returns 1 and
	 * the twentieth returns 0.
	 */
	private int getIndexWeapon() {
		lastWeapon =( lastWeapon+1)%nWeaponMax;
		return lastWeapon;
	}
	
	/**
	 * Type 1 fires a single weapon using pX/pY and the character's centre. Any other type fires
	 * five weapons whose coordinates are offsets from the camera centre. Each pair of x values
	 * differs by a factor of three (for example -48 and -144), and each weapon shares the y values
	 * centerY - 7 and centerY + 132.
	 */
	public void createWeapon(float pX, float pY, int type) {
		int index;
		if(type == 1) {
			index = getIndexWeapon();
			weapon[index].setPosition(pX, mainCharacter.getCenterX(), pY, mainCharacter.getCenterY(), 1);
		}
		else {
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX() - 24*2, getCamera().getCenterX() - 72*2, getCamera().getCenterY() - 7, getCamera().getCenterY() + 132, 2);
			
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX() - 12*2, getCamera().getCenterX() - 72, getCamera().getCenterY() - 7, getCamera().getCenterY() + 132, 2);
			
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX() , getCamera().getCenterX() , getCamera().getCenterY() - 7, getCamera().getCenterY() + 132, 2);
			
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX() + 24*2, getCamera().getCenterX() + 72*2, getCamera().getCenterY() - 7, getCamera().getCenterY() + 132, 2);
			
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX() +12*2, getCamera().getCenterX() + 72, getCamera().getCenterY() - 7, getCamera().getCenterY() + 132, 2);
			
		}
	}
	
	/**
	 * Only the layer in myLayer is updated. The loop bounds are the counts, so a layer with no
	 * objects, whose array is still null, is never indexed.
	 */
	private void updateEnemyStatic() {
		switch (myLayer) {
		case 1:
			for(int i = 0; i< nEnemyLayer1; i++) {
				enemyLayer1[i].update();
			}
			break;
		case 2:
			for(int i = 0; i< nEnemyLayer2; i++) {
				enemyLayer2[i].update();
			}
			break;
		case 3:

			for(int i = 0; i< nEnemyLayer3; i++) {
				enemyLayer3[i].update();
			}
			break;
		case 4:

			for(int i = 0; i< nEnemyLayer4; i++) {
				enemyLayer4[i].update();
			}
			break;
		case 5:

			for(int i = 0; i< nEnemyLayer5; i++) {
				enemyLayer5[i].update();
			}
			break;

		default:
			break;
		}
		
	}
	
	
	private void updateWeapon() {
		for(int i = 0; i< nWeaponMax; i++) {
			weapon[i].update();
		}
	}
	/**
	 * Every moving enemy is updated each frame. While tile 0 shows, the counter may spawn, and
	 * while tile 1 shows all of them are destroyed.
	 */
	private void updateDynEnemy() {
		for(int i = 0; i< nDynEnemy; i++) {
			enemyDynamic[i].update();
		}
		if(frontSprite.getCurrentTileIndex() == 0) {
			countDynEnemy = ( countDynEnemy + 1 +rd.nextInt(2))%countDynEnemyMax;
			if(countDynEnemy == 50) {
				// One chance in five spawns a wave of five, all from the same side, using the
				// fixed values 79, 94, 34, 49 and 64. Otherwise a single enemy is created with
				// value 0 on a random side.
				if(rd.nextInt(5) == 1) {
					boolean isCreateLeft;
					if(rd.nextInt(2) == 1) {
						isCreateLeft = true;
					}
					else {
						isCreateLeft = false;
					}
					int index = getIndexDyn();
					enemyDynamic[index].create(isCreateLeft, 79, false);
					index = getIndexDyn();
					enemyDynamic[index].create(isCreateLeft, 94, false);
					index = getIndexDyn();
					enemyDynamic[index].create(isCreateLeft, 34, false);
					index = getIndexDyn();
					enemyDynamic[index].create(isCreateLeft, 49, false);
					index = getIndexDyn();
					enemyDynamic[index].create(isCreateLeft, 64, false);
				}
				else {
					int index = getIndexDyn();
					if(rd.nextInt(2) == 1) {
						enemyDynamic[index].create(true, 0, false);
					}
					else {
						enemyDynamic[index].create(false, 0, false);
					}
				}
			}
		}
		else {
			for(int i = 0; i< nDynEnemy; i++) {
				enemyDynamic[i].destroy();
			}
		}
	}
	
	/**
	 * Round robin over the ten moving-enemy slots. A five-enemy wave reuses half the ring,
	 * overwriting whatever those slots held.
	 */
	private int getIndexDyn() {
		lastDynEnemy = ( lastDynEnemy + 1)%nDynEnemy;
		return lastDynEnemy;
	}
	
	/**
	 * Layer progression. In the fight state, once every static enemy of the current layer reports
	 * finished, the front switches to tile 1, the electricity hides, the layer's enemies turn off
	 * and the explosion plays. In the advancing state nothing happens here until updateScreen
	 * brings currentH below MILESTONE.
	 */
	private void testLayer() {
		// A layer with no objects passes this test at once, because testFinish starts true.
		if(currentH >= MILESTONE && frontSprite.getCurrentTileIndex() == 0) {
			boolean testFinish = true;

			switch (myLayer) {
			case 1:
				for(int i = 0; i< nEnemyLayer1; i++) {
					if(!enemyLayer1[i].isFinishLayer()) {
						testFinish = false;
						break;
					}
				}
				// The explosion is sized as a square the width of the front sprite and placed at
				// the front sprite's position.
				if(testFinish) {
					frontSprite.setCurrentTileIndex(1);
					for(int i = 0; i< nElectric; i++) {
						electricSprite[i].setVisible(false);
					}
					for(int i = 0; i< nEnemyLayer1; i++) {
						enemyLayer1[i].turnOff();
					}
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
					
				}
				break;
			case 2:
				for(int i = 0; i< nEnemyLayer2; i++) {
					if(!enemyLayer2[i].isFinishLayer()) {
						testFinish = false;
						break;
					}
				}
				if(testFinish) {

					frontSprite.setCurrentTileIndex(1);
					for(int i = 0; i< nElectric; i++) {
						electricSprite[i].setVisible(false);
					}
					for(int i = 0; i< nEnemyLayer2; i++) {
						enemyLayer2[i].turnOff();
					}
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
					
				}
				break;
			case 3:
				for(int i = 0; i< nEnemyLayer3; i++) {
					if(!enemyLayer3[i].isFinishLayer()) {
						testFinish = false;
						break;
					}
				}
				if(testFinish) {
					frontSprite.setCurrentTileIndex(1);
					for(int i = 0; i< nElectric; i++) {
						electricSprite[i].setVisible(false);
					}
					for(int i = 0; i< nEnemyLayer3; i++) {
						enemyLayer3[i].turnOff();
					}
					
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
					
				}
				break;
				
			case 4:
				for(int i = 0; i< nEnemyLayer4; i++) {
					if(!enemyLayer4[i].isFinishLayer()) {
						testFinish = false;
						break;
					}
				}
				if(testFinish) {
					frontSprite.setCurrentTileIndex(1);
					for(int i = 0; i< nElectric; i++) {
						electricSprite[i].setVisible(false);
					}
					for(int i = 0; i< nEnemyLayer4; i++) {
						enemyLayer4[i].turnOff();
					}
					
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
					
				}
				break;
			case 5:

				for(int i = 0; i< nEnemyLayer5; i++) {
					if(!enemyLayer5[i].isFinishLayer()) {
						testFinish = false;
						break;
					}
				}
				if(testFinish) {

					frontSprite.setCurrentTileIndex(1);
					for(int i = 0; i< nElectric; i++) {
						electricSprite[i].setVisible(false);
					}
					for(int i = 0; i< nEnemyLayer5; i++) {
						enemyLayer5[i].turnOff();
					}
					
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
					
				}
				break;
				
			default:
				break;
			}

		}
		else if(currentH < MILESTONE) {
			// Reached only while tile 1 shows, since only updateScreen lowers currentH. Setting
			// H_MAX and then calling updateScreen before switching back to tile 0 applies one
			// step: 1024 - 21 * 512 / 1536 = 1017, the same start depth as onLoadScene.
			checkJump = true;
			currentH = H_MAX;
			updateScreen();
			frontSprite.setCurrentTileIndex(0);
			for(int i = 0; i< nElectric; i++) {
				electricSprite[i].setVisible(true);
			}
			
			// Layers 2 to 5 are reset when entered. Passing layer 5 sets the win state instead.
			if(myLayer < 5) {
				myLayer ++;
				switch (myLayer) {

				case 2:
					for(int i = 0; i< nEnemyLayer2; i++) {
						enemyLayer2[i].reset();
					}
					break;
				case 3:
					for(int i = 0; i< nEnemyLayer3; i++) {
						enemyLayer3[i].reset();
					}
					break;
				case 4:
					for(int i = 0; i< nEnemyLayer4; i++) {
						enemyLayer4[i].reset();
					}
					break;
				case 5:
					for(int i = 0; i< nEnemyLayer5; i++) {
						enemyLayer5[i].reset();
					}
					break;

				default:
					break;
				}
			}
			else {
				gameStt = GAME_STT_WIN;
			}
		}
	}
	
	/**
	 * The front sprite starts at tile 0, the fight state. The explosion sprite is attached right
	 * after it, so it draws over the front, and it stays hidden until a layer is finished.
	 */
	private void createFront() {
		frontSprite = new AnimatedSprite(getCamera().getCenterX() - 64, 128, frontRegion, this.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(frontSprite);
		frontSprite.setCurrentTileIndex(0);
		
		expFrontSprite = new AnimatedSprite(0, 0, expRegion, this.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(expFrontSprite);
		expFrontSprite.setVisible(false);
		
		
		
	}
	/**
	 * Builds the moving-enemy ring, the wall and the electric sprites. It must run after
	 * createFront, because it positions the front sprite and places the wall relative to it.
	 */
	private void createBackground() {
	
		for(int i = 0; i< nDynEnemy; i++) {
			enemyDynamic[i] = new Enemy3DMove(this);
		}  
		
		wallSprite = new AnimatedSprite(getCamera().getCenterX() - 192, 64, wallRegion, this.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(wallSprite);
		frontSprite.setPosition(getCamera().getCenterX() - frontSprite.getWidth()/2, y0 - frontSprite.getHeight()/3);
		wallSprite.setPosition(getCamera().getCenterX() - wallSprite.getWidth()/2, frontSprite.getY() - frontSprite.getWidth()/2);
		
		
		// Every electric sprite loops both frames; onLoadScene sets their positions later.
		for(int i = 0; i< nElectric; i++) {
			electricSprite[i] = new AnimatedSprite(0, 0, electricRegion, this.getEngine().getVertexBufferObjectManager());
			mScene.attachChild(electricSprite[i]);    
			electricSprite[i].animate(ANIMATED_ELECTRIC, 0, 1, true);
		}
	}
	/**
	 * Builds the static enemies for each layer from the TMX objects. Only layers with a positive
	 * count get an array, and the others stay null.
	 */
	private void createEnemy() {
		// Array sizes come from loadEnemy's counts, so both methods must scan groups in the same
		// order.
		if(nEnemyLayer1 > 0)  enemyLayer1 = new Enemy3DStatic[nEnemyLayer1];
		if(nEnemyLayer2 > 0)  enemyLayer2 = new Enemy3DStatic[nEnemyLayer2];
		if(nEnemyLayer3 > 0)  enemyLayer3 = new Enemy3DStatic[nEnemyLayer3];
		if(nEnemyLayer4 > 0)  enemyLayer4 = new Enemy3DStatic[nEnemyLayer4];
		if(nEnemyLayer5 > 0)  enemyLayer5 = new Enemy3DStatic[nEnemyLayer5];
		
		int countEnemyLayer1 = 0;
		int countEnemyLayer2 = 0;
		int countEnemyLayer3 = 0;
		int countEnemyLayer4 = 0;
		int countEnemyLayer5 = 0;
		
		// A group is assigned to the first layer property it carries, in the same order loadEnemy
		// uses.
		final Iterator<TMXObjectGroup> iter = mTMXTiledMap.getTMXObjectGroups().iterator();		
		while (iter.hasNext()) {
			final TMXObjectGroup group = iter.next();
			if(group.getTMXObjectGroupProperties().containsTMXProperty("layer1", "true")) {
				System.out.println("T\u00e1\u00ba\u00a6NG TH\u00e1\u00bb\u00a8 1111111111111111111111111111111111");
				for (final TMXObject object : group.getTMXObjects()) {
					
					// Object names map to type codes: door 4, miniPearl 2, bigPearl 1, fort 3,
					// roller 5.
					if(object.getName().equals("door")) {
						enemyLayer1[countEnemyLayer1] = new Enemy3DStatic(this, object.getX(), object.getY(), 4);
										
						System.out.println("C\u00e1\u00bb\u00acA");
					}
					else if(object.getName().equals("miniPearl")) {
						enemyLayer1[countEnemyLayer1] = new Enemy3DStatic(this, object.getX(), object.getY(), 2);
						System.out.println("ng\u00e1\u00bb\ufffdc nh\u00e1\u00bb\ufffd");
					} 
					else if(object.getName().equals("bigPearl")) {
						enemyLayer1[countEnemyLayer1] = new Enemy3DStatic(this, object.getX(), object.getY(), 1);
						System.out.println("ng\u00e1\u00bb\ufffdc l\u00e1\u00bb\u203an");
					}
					else if(object.getName().equals("fort")) {
						enemyLayer1[countEnemyLayer1] = new Enemy3DStatic(this, object.getX(), object.getY(), 3);
						System.out.println("s\u00c3\u00bang");
					}
					else if(object.getName().equals("roller")) {
						System.out.println("boom");
						enemyLayer1[countEnemyLayer1] = new Enemy3DStatic(this, object.getX(), object.getY(), 5);
						
					}
					
					// The slot index advances for every object in the group, whatever its name.
					countEnemyLayer1++;
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("layer2", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					
					if(object.getName().equals("door")) {
						enemyLayer2[countEnemyLayer2] = new Enemy3DStatic(this, object.getX(), object.getY(), 4);
					}
					else if(object.getName().equals("miniPearl")) {
						enemyLayer2[countEnemyLayer2] = new Enemy3DStatic(this, object.getX(), object.getY(), 2);
					} 
					else if(object.getName().equals("bigPearl")) {
						enemyLayer2[countEnemyLayer2] = new Enemy3DStatic(this, object.getX(), object.getY(), 1);
					}
					else if(object.getName().equals("fort")) {
						enemyLayer2[countEnemyLayer2] = new Enemy3DStatic(this, object.getX(), object.getY(), 3);
					}
					else if(object.getName().equals("roller")) {
						
						enemyLayer2[countEnemyLayer2] = new Enemy3DStatic(this, object.getX(), object.getY(), 5);
					}
					
					countEnemyLayer2++;
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("layer3", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					
					if(object.getName().equals("door")) {
						enemyLayer3[countEnemyLayer3] = new Enemy3DStatic(this, object.getX(), object.getY(), 4);
					}
					else if(object.getName().equals("miniPearl")) {
						enemyLayer3[countEnemyLayer3] = new Enemy3DStatic(this, object.getX(), object.getY(), 2);
					} 
					else if(object.getName().equals("bigPearl")) {
						enemyLayer3[countEnemyLayer3] = new Enemy3DStatic(this, object.getX(), object.getY(), 1);
					}
					else if(object.getName().equals("fort")) {
						enemyLayer3[countEnemyLayer3] = new Enemy3DStatic(this, object.getX(), object.getY(), 3);
					}
					else if(object.getName().equals("roller")) {
						enemyLayer3[countEnemyLayer3] = new Enemy3DStatic(this, object.getX(), object.getY(), 5);
					}
					
					countEnemyLayer3++;
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("layer4", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					if(object.getName().equals("door")) {
						enemyLayer4[countEnemyLayer4] = new Enemy3DStatic(this, object.getX(), object.getY(), 4);
					}
					else if(object.getName().equals("miniPearl")) {
						enemyLayer4[countEnemyLayer4] = new Enemy3DStatic(this, object.getX(), object.getY(), 2);
					} 
					else if(object.getName().equals("bigPearl")) {
						enemyLayer4[countEnemyLayer4] = new Enemy3DStatic(this, object.getX(), object.getY(), 1);
					}
					else if(object.getName().equals("fort")) {
						enemyLayer4[countEnemyLayer4] = new Enemy3DStatic(this, object.getX(), object.getY(), 3);
					}
					else if(object.getName().equals("roller")) {
						
						enemyLayer4[countEnemyLayer4] = new Enemy3DStatic(this, object.getX(), object.getY(), 5);
						
					}
					
					countEnemyLayer4++;
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("layer5", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					
					if(object.getName().equals("door")) {
						enemyLayer5[countEnemyLayer5] = new Enemy3DStatic(this, object.getX(), object.getY(), 4);
					}
					else if(object.getName().equals("miniPearl")) {
						enemyLayer5[countEnemyLayer5] = new Enemy3DStatic(this, object.getX(), object.getY(), 2);
					} 
					else if(object.getName().equals("bigPearl")) {
						enemyLayer5[countEnemyLayer5] = new Enemy3DStatic(this, object.getX(), object.getY(), 1);
					}
					else if(object.getName().equals("fort")) {
						enemyLayer5[countEnemyLayer5] = new Enemy3DStatic(this, object.getX(), object.getY(), 3);
					}
					else if(object.getName().equals("roller")) {
						enemyLayer5[countEnemyLayer5] = new Enemy3DStatic(this, object.getX(), object.getY(), 5);
					}
					
					
					countEnemyLayer5++;
				}
			}
		}

		// Only layer 1 starts active. The other layers are turned off here, and testLayer resets
		// each one when it becomes current.
		if(nEnemyLayer2 > 0) {
			for(int i = 0; i< nEnemyLayer2; i++) {
				enemyLayer2[i].turnOff();
			}
		}
		if(nEnemyLayer3 > 0) {
			for(int i = 0; i< nEnemyLayer3; i++) {
				enemyLayer3[i].turnOff();
			} 
		}
		if(nEnemyLayer4 > 0) {
			for(int i = 0; i< nEnemyLayer4; i++) {
				enemyLayer4[i].turnOff();
			}
		}
		if(nEnemyLayer5 > 0) {
			for(int i = 0; i< nEnemyLayer5; i++) {
				enemyLayer5[i].turnOff();
			}
		}
	}
	
	
	
	/**
	 * Builds the HUD controls and display. The digital stick has a hidden base and knob but still
	 * reports direction changes. The visible items are the stick background, the pearl control,
	 * the medal, the life digits and the full-screen fade rectangle.
	 */
	public void createVirtualKey() {
		int delta = 20;
		int deltaYMedal = 5;
		CAMERA_HEIGHT =   448; 
		// The listener only sets flags, using a dead zone of 0.4 on each axis. Left and right, and
		// up and down, are exclusive within one callback, and nothing here clears a flag when the
		// stick returns to centre.
		this.mDigitalOnScreenControl = new DigitalOnScreenControl(-136, CAMERA_HEIGHT - 244 - 10 - delta , this.mainGame.getCamera(), this.mOnScreenControlBaseTextureRegion, this.mOnScreenControlKnobTextureRegion, 0.04f, true, this.mainGame.getVertexBufferObjectManager(), new BaseOnScreenControl.IOnScreenControlListener() {
			@Override
			public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX, final float pValueY) {
		    	if(pValueX<-0.4) {
		    		isLeft = true;
				}
				else if(pValueX>0.4) {
					isRight = true;
				}
				
				if(pValueY>0.4) {
					isDown = true;
				}
				else if(pValueY<-0.4) {
					isUp = true;
				}	
			}
		});
		// Base and knob are hidden, but the base is enlarged to 350x350 with scale 1.25, which
		// sets the size of the area the control covers.
		this.mDigitalOnScreenControl.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mDigitalOnScreenControl.getControlBase().setAlpha(0.75f);
		this.mDigitalOnScreenControl.getControlBase().setScaleCenter(0, 128);
		this.mDigitalOnScreenControl.getControlBase().setScale(1.25f);
		this.mDigitalOnScreenControl.getControlKnob().setScale(1.25f);
		this.mDigitalOnScreenControl.getControlKnob().setVisible(false);
		this.mDigitalOnScreenControl.getControlBase().setVisible(false);
		this.mDigitalOnScreenControl.getControlBase().setSize(350, 350);
		this.mDigitalOnScreenControl.refreshControlKnobPosition();
		
		
		// Control sprites sit relative to the fixed height of 448 minus delta, so they keep the
		// same place on every device width.
		backgroundControlSprite = new AnimatedSprite(20, CAMERA_HEIGHT - 69*2 - delta, backgroundControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(backgroundControlSprite);
		backgroundControlSprite.setAlpha(0.75f);
				
		directControlSprite[0] = new AnimatedSprite(20,  - 10*2, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[0]);
		directControlSprite[0].setAlpha(0f);
		
		directControlSprite[1] = new AnimatedSprite(20,  CAMERA_HEIGHT - 48*2 - delta, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[1]);
		directControlSprite[1].setCurrentTileIndex(1);
		directControlSprite[1].setRotation(directControlSprite[1].getRotation() + 270);
		directControlSprite[1].setAlpha(0.85f);
		
		directControlSprite[2] = new AnimatedSprite(42*2,  CAMERA_HEIGHT - 48*2 -delta, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[2]);
		directControlSprite[2].setCurrentTileIndex(1);
		directControlSprite[2].setRotation(directControlSprite[2].getRotation() + 90);
		directControlSprite[2].setAlpha(0.85f);
		
		directControlSprite[3] = new AnimatedSprite(26*2, CAMERA_HEIGHT - 64*2 - delta, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[3]);
		directControlSprite[3].setCurrentTileIndex(1);
		directControlSprite[3].setAlpha(0.85f);
		
		directControlSprite[4] = new AnimatedSprite(10*2, CAMERA_HEIGHT - 64*2 - delta, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[4]);
		directControlSprite[4].setCurrentTileIndex(0);
		directControlSprite[4].setFlippedHorizontal(true);
		directControlSprite[4].setAlpha(0.85f);
		
		directControlSprite[5] = new AnimatedSprite(42*2, CAMERA_HEIGHT - 64*2 - delta, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[5]);
		directControlSprite[5].setCurrentTileIndex(0);
		directControlSprite[5].setAlpha(0.85f);
		
		directControlSprite[6] = new AnimatedSprite(26*2, CAMERA_HEIGHT - 32*2 - delta, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[6]);
		directControlSprite[6].setCurrentTileIndex(1);
		directControlSprite[6].setFlippedVertical(true);
		directControlSprite[6].setAlpha(0.85f);
		
		directControlSprite[7] = new AnimatedSprite(10*2, CAMERA_HEIGHT - 32*2 - delta, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[7]);
		directControlSprite[7].setCurrentTileIndex(0);
		directControlSprite[7].setFlippedHorizontal(true);
		directControlSprite[7].setFlippedVertical(true);
		directControlSprite[7].setAlpha(0.85f);
		
		directControlSprite[8] = new AnimatedSprite(42*2, CAMERA_HEIGHT - 32*2 - delta, directControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[8]);
		directControlSprite[8].setCurrentTileIndex(0);
		directControlSprite[8].setFlippedVertical(true);
		directControlSprite[8].setAlpha(0.85f);
		
		
		
		pearlControlSprite = new AnimatedSprite(57, CAMERA_HEIGHT - 32*2 - 27 - delta, pearlControlRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(pearlControlSprite);
		
		// All nine arrows are hidden after setup. They stay built so other code can show them by
		// index.
		for(int i = 0; i < 9; i++) {
			directControlSprite[i].setVisible(false);
		}
		
		medalSprite = new AnimatedSprite(delta, deltaYMedal, medalRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(medalSprite);

		numbSprite[0] = new AnimatedSprite(19*2, 10*2, numbRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[0]);
		numbSprite[0].setCurrentTileIndex(10);
		
		numbSprite[1] = new AnimatedSprite(19*2 + 15, 10*2, numbRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[1]);
		
		numbSprite[2] = new AnimatedSprite(19*2 + 15*2, 10*2, numbRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[2]);
		
		numbSprite[3] = new AnimatedSprite(19*2 + 15*3, 10*2, numbRegion, this.getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[3]);

		// Splits infoLife into digits. The +10 then % 10 keeps Java's negative remainders in 0 to
		// 9. For example, infoLife 123 gives tiles 1, 2 and 3.
		numbSprite[1].setCurrentTileIndex((mainGame.infoLife/100%10 + 10) % 10);
		numbSprite[2].setCurrentTileIndex((mainGame.infoLife/10%10 + 10) % 10);
		numbSprite[3].setCurrentTileIndex(Math.max(0, (mainGame.infoLife%10 + 10) % 10));
		
		
		// A full-screen black rectangle that starts fully transparent. The update handler raises
		// its alpha for the closing fade.
		rectDisplay = new Rectangle(0, 0, getCamera().getWidth(), getCamera().getHeight(), getEngine().getVertexBufferObjectManager());
		alphaText = 0f;
		rectDisplay.setColor(0f, 0f, 0f, alphaText);
		keyHUD.attachChild(rectDisplay);
	}

	/**
	 * The jump button sits 105 pixels in from the right and bottom edges. Its click only re-arms
	 * isJumpTest; the update handler reads the pressed tile.
	 */
	public void createFunctionKey() {
		buttonA= new ButtonSprite(CAMERA_WIDTH - 105, CAMERA_HEIGHT - 105, buttonAaRegion, getEngine().getVertexBufferObjectManager()
		,new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				isJumpTest = true;  
			}
		});
		keyHUD.attachChild(buttonA);
		buttonA.setAlpha(0.85f);
		keyHUD.registerTouchArea(buttonA);
	}
	
	
	/**
	 * Finds each object named nvc in groups marked contra and passes its map position divided by
	 * 64 to create2. createCharacter repeats the scan for create.
	 */
	private void createCharacter2() {
		final Iterator<TMXObjectGroup> iter = mTMXTiledMap.getTMXObjectGroups().iterator();		
		while (iter.hasNext()) {
			final TMXObjectGroup group = iter.next();
			if(group.getTMXObjectGroupProperties().containsTMXProperty("contra", "true")) {	
				for (final TMXObject object : group.getTMXObjects()) {
					if(object.getName().equals("nvc")) {
						mainCharacter.create2(object.getX()/64, object.getY()/64);
					}				
				}
			}
		}
	}
	
	private void createCharacter() {
		final Iterator<TMXObjectGroup> iter = mTMXTiledMap.getTMXObjectGroups().iterator();		
		while (iter.hasNext()) {
			final TMXObjectGroup group = iter.next();
			if(group.getTMXObjectGroupProperties().containsTMXProperty("contra", "true")) {	
				for (final TMXObject object : group.getTMXObjects()) {
					if(object.getName().equals("nvc")) {
						mainCharacter.create(object.getX()/64, object.getY()/64);
					}				
				}
			}
		}
	}
	
	/**
	 * These accessors reach through mainGame, so they work only after onLoadResources has set it.
	 */
	public Engine getEngine() {
		return this.mainGame.getEngine();
	}
	
	public Scene getScene() {
		return this.mScene;
	}
	
	public BoundCamera getCamera() {
		return this.mainGame.getCamera();
	}
	
	public FixedStepPhysicsWorld getPhysicsWorld() {
		return this.mPhysicsWorld;
	}
	
	/**
	 * Bounds the camera to the map size and builds static edge bodies. The loop starts at 1, so
	 * the bottom strip at index 0 gets no body. Each built edge gets two overlapping static
	 * bodies: one with a local fixture def and one with BOX_FIXTURE_DEF.
	 */
	private void initBoundCamera(int width, int height) {
		this.mainGame.getCamera().setBounds(0, 0, width, height);
		this.mainGame.getCamera().setBoundsEnabled(true); 
				
		VertexBufferObjectManager vertexBufferObjectManager = this.mainGame.getEngine().getVertexBufferObjectManager();
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0f, 1f);
		final FixtureDef wallFixtureDef2 = PhysicsFactory.createFixtureDef(0, 0.5f, 0.0f);
		Rectangle[] bounds = new Rectangle[4];
		Rectangle[] bounds2 = new Rectangle[4];
		// Each edge is a 5-pixel strip; bounds2 repeats the same rectangles for the second body of
		// each edge.
		bounds[0] = new Rectangle(0, height - 5, width, 5, vertexBufferObjectManager);
		bounds[1] = new Rectangle(0, 0, width, 5, vertexBufferObjectManager);
		bounds[2] = new Rectangle(0, 0, 5, height, vertexBufferObjectManager);
		bounds[3] = new Rectangle(width - 5, 0, 5, height, vertexBufferObjectManager);
		
		bounds2[0] = new Rectangle(0, height - 5, width, 5, vertexBufferObjectManager);
		bounds2[1] = new Rectangle(0, 0, width, 5, vertexBufferObjectManager);
		bounds2[2] = new Rectangle(0, 0, 5, height, vertexBufferObjectManager);
		bounds2[3] = new Rectangle(width - 5, 0, 5, height, vertexBufferObjectManager);
		
				
		// Index 1, the top edge, uses friction 1. Indices 2 and 3, the left and right edges, use
		// elasticity 0.5 and no friction.
		for (int i = 1; i < 4 ; i++ ) {
			if(i < 2) {
				if(i == 1){
					PhysicsFactory.createBoxBody(this.mPhysicsWorld, bounds[i], BodyType.StaticBody, wallFixtureDef);
					PhysicsFactory.createBoxBody(this.mPhysicsWorld, bounds2[i], BodyType.StaticBody, BOX_FIXTURE_DEF);
					bounds[i].setVisible(false);
					this.mScene.attachChild(bounds[i]);
				}
			}
			else {
				PhysicsFactory.createBoxBody(this.mPhysicsWorld, bounds[i], BodyType.StaticBody, wallFixtureDef2);
				PhysicsFactory.createBoxBody(this.mPhysicsWorld, bounds2[i], BodyType.StaticBody, BOX_FIXTURE_DEF);
				bounds[i].setVisible(false);
				this.mScene.attachChild(bounds[i]);
			}
			
		}
	} 
	
	/**
	 * Turns TMX object groups into invisible static geometry. wall groups become boxes with
	 * BOX_FIXTURE_DEF, and wall2 groups become frictionless boxes with the circle category. ladder
	 * and ladder2 groups become sloped line bodies in the wall category.
	 */
	private void initUnwalkableObjects() {
		final Iterator<TMXObjectGroup> iter = mTMXTiledMap.getTMXObjectGroups().iterator();
		while (iter.hasNext()) {
			final TMXObjectGroup group = iter.next();			
			if(group.getTMXObjectGroupProperties().containsTMXProperty("wall", "true")) {				
				for (final TMXObject object : group.getTMXObjects()) {					
					final Rectangle rect = new Rectangle(object.getX(), object.getY(), object.getWidth() , object.getHeight() , this.mainGame.getEngine().getVertexBufferObjectManager());
					PhysicsFactory.createBoxBody(this.mPhysicsWorld, rect, BodyType.StaticBody, BOX_FIXTURE_DEF);
					rect.setVisible(false);
					this.mScene.attachChild(rect);
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("wall2", "true")) {			
				for (final TMXObject object : group.getTMXObjects()) {				
					final Rectangle rect = new Rectangle(object.getX(), object.getY(), object.getWidth() , object.getHeight() , this.mainGame.getEngine().getVertexBufferObjectManager());
					// CIRCLE_FIXTURE_DEF2 has zero friction, so bodies slide along these boxes.
					PhysicsFactory.createBoxBody(this.mPhysicsWorld, rect, BodyType.StaticBody, CIRCLE_FIXTURE_DEF2);
					rect.setVisible(false);
					this.mScene.attachChild(rect);	
				}
			}	
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("ladder", "true")) {					
				for (final TMXObject object : group.getTMXObjects()) {
					// ladder slopes from bottom-left to top-right of the object rectangle. ladder2
					// below slopes from top-left to bottom-right.
					PhysicsFactory.createLineBody(mPhysicsWorld, object.getX(), object.getY() + object.getHeight(), object.getX() + object.getWidth(), object.getY(), BOX_FIXTURE_DEF1);
				}
			}
			else if(group.getTMXObjectGroupProperties().containsTMXProperty("ladder2", "true")) {					
				for (final TMXObject object : group.getTMXObjects()) {			
					PhysicsFactory.createLineBody(mPhysicsWorld, object.getX(), object.getY(), object.getX() + object.getWidth(), object.getY() + object.getHeight(), BOX_FIXTURE_DEF1);
				}
			}
		}
	}
	
	/**
	 * Clears the fire flag apart from the direction and jump flags, which resetKey handles.
	 */
	public void resetFire() {
		isFire = false;
	}
	
	/**
	 * Clears the movement and jump flags that the update handler and stick listener set; isFire is
	 * left to resetFire.
	 */
	public void resetKey() {
		isJump = false;
		isUp = false;
		isRight = false;
		isLeft = false;
		isDown = false;
	}
	
	/**
	 * True while the front sprite shows tile 0, the state in which layers are fought and moving
	 * enemies spawn.
	 */
	public boolean isFight() {
		return frontSprite.getCurrentTileIndex() == 0;
	}

	/**
	 * Unloads every texture atlas that was created and releases the music and sounds. It then
	 * drops the enemy and weapon arrays, unloads the character and disposes of keyHUD. After this,
	 * enemyDynamic and weapon are null, so updateOther and updateOther2 must not run on this
	 * instance again.
	 */
	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		
		if(mOnScreenControlTexture != null) {
			mOnScreenControlTexture.unload();
		}
		if(buttonAaAtlas != null) {
			buttonAaAtlas.unload();
		}
		
		if(backgroundControlAtlas != null) {
			backgroundControlAtlas.unload();
		}
		
		if(pearlControlAtlas != null) {
			pearlControlAtlas.unload();
		}
		if(directControlAtlas != null) {
			directControlAtlas.unload();
		}
		if(doorAtlas != null) {
			doorAtlas.unload();
		}
		if(wallAtlas != null) {
			wallAtlas.unload();
		}
		
		if(frontAtlas != null) {
			frontAtlas.unload();
		}
		if(pearlAtlas != null) {
			pearlAtlas.unload();
		}
		
		if(miniPearlAtlas != null) {
			miniPearlAtlas.unload();
		}
		if(gunAtlas != null) {
			gunAtlas.unload();
		}
		if(electricAtlas != null) {
			electricAtlas.unload();
		}
		
		if(enemyGreenAtlas != null) {
			enemyGreenAtlas.unload();
		}
		if(enemyRedAtlas != null) {
			enemyRedAtlas.unload();
		}
		
		if(rollerAtlas != null) {
			rollerAtlas.unload();
		}
		if(createRollerAtlas != null) {
			createRollerAtlas.unload();
		}
		if(medalAtlas != null) {
			medalAtlas.unload();
		}
		if(numbAtlas != null) {
			numbAtlas.unload();
		}
		if(expAtlas != null) {
			expAtlas.unload();
		}
		if(bulletAtlas != null) {
			bulletAtlas.unload();
		}
		
		if(enemyLayer1 != null) {
			enemyLayer1 = null;
		}
		if(enemyLayer2 != null) {
			enemyLayer2 = null;
		}
		if(enemyLayer3 != null) {
			enemyLayer3 = null;
		}
		if(enemyLayer4 != null) {
			enemyLayer4 = null;
		}
		if(enemyLayer5 != null) {
			enemyLayer5 = null;
		}
		if(enemyDynamic != null) {
			enemyDynamic = null;
		}
		if(weapon != null) {
			weapon = null;
		}
		
		
		if(backGroundMusic != null) {
			backGroundMusic.release();
		}
		if(soundDie != null) {
			soundDie.release();
		}
		if(soundExplode != null) {
			soundExplode.release();
		}
		if(soundFire != null) {
			soundFire.release();
		}
		if(soundGrenade != null) {
			soundGrenade.release();
		}
		
 		// mainCharacter is dereferenced without a null check, unlike the resources above.
 		mainCharacter.unload();
 		
 		keyHUD.clearChildScene();
 		keyHUD.clearEntityModifiers();
 		keyHUD.clearTouchAreas();
 		keyHUD.clearUpdateHandlers();
 		// The HUD is disposed before the camera lets go of it; the next screen must set its own
 		// HUD.
 		keyHUD.dispose();
 		getCamera().setHUD(null);
 		getCamera().setChaseEntity(null);
	}


	/**
	 * Passing true stops the scene's update handlers and the physics world from advancing, because
	 * both are registered on mScene.
	 */
	public void setIgnoreUpdateScene(boolean isUpdate) {
		mScene.setIgnoreUpdate(isUpdate);
	}
	
	/**
	 * Refreshes the three life digits with the same formula as createVirtualKey.
	 */
	public void updateDisplayInfo() {

		// Any exception is swallowed, so a call before createVirtualKey has filled numbSprite does
		// nothing visible.
		try{
			numbSprite[1].setCurrentTileIndex((mainGame.infoLife/100%10 + 10) % 10);
			numbSprite[2].setCurrentTileIndex((mainGame.infoLife/10%10 + 10) % 10);
			numbSprite[3].setCurrentTileIndex(Math.max(0, (mainGame.infoLife%10 + 10) % 10));
		} catch (Exception e) {

		}
	}
}
