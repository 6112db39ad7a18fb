/*
 * Plays a closing cutscene and then hands control back to the menu. onLoadResources must run
 * before onLoadScene, which builds sprites from the helicopter, island and explosion regions it
 * loads. The scene's update handler calls update roughly every 40 ms, and update walks a
 * three-state machine: the helicopter rises and flies off screen, the island is hit by two
 * explosions, and finally resources are released and a loading scene switches to a new menu. The
 * test flag is shared between states, as a toggle and as a one-shot signal.
 */
package rennovel.contra.contra;

import rennovel.contra.scenemanager.IScenePattern;
import rennovel.contra.scenemanager.SceneSwitcher;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Ending  implements IScenePattern{
	private static final int STT_ISLAND = 1;
	private static final int STT_ISLAND_EXP = 2;
	private static final int STT_FINISH = 3;
	/**
	 * Cap on the tick counter; stopping at 25 keeps the countIsland == 2 check from firing again.
	 */
	private static final int countIslandMax = 25;
	public static final float addX = 1f;
	public static final float addY = 2f;
	private static final long[] ANIMATED_FLY1 = { 100, 100, 100, 100, 100 };
	private static final long[] ANIMATED_FLY2 = { 100, 100, 100 };
	private static final long[] ANIMATED_EXP = { 75, 75, 75, 75, 75, 75, 7500 };
	private MainGame mainGame;
	private int myStt;
	private int countIsland;
	private TiledTextureRegion helicopterRegion;
	private TiledTextureRegion islandRegion;
	private AnimatedSprite helicopterSprite;
	private AnimatedSprite islandSprite;
	private AnimatedSprite expSprite1;
	private AnimatedSprite expSprite2;
	private Rectangle sea;
	public Sound soundExplode;
	private BitmapTextureAtlas expAtlas;
	private TiledTextureRegion expRegion;
	private BitmapTextureAtlas islandAtlas;
	private BitmapTextureAtlas helicopterAtlas;
	/**
	 * Reused flag: while the helicopter passes through tiles 5 to 8 it halves the frame rate, and
	 * on entering the explosion state it tells update to start the second blast once.
	 */
	private boolean test;

	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;

	public Ending(MainGame myGame, int pCameraWidth, int pCameraHeight, int type) {
		mainGame = myGame;
		CAMERA_HEIGHT = pCameraHeight;
		CAMERA_WIDTH = pCameraWidth;
		myStt = STT_ISLAND;
		countIsland = 0;
	}

	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		
		// The asset base path is global to the factory, so it must be set before each group of
		// createTiledFromAsset calls; the explosion sheet lives under a different folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("character/");
		helicopterAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 816, 41,
				TextureOptions.BILINEAR);
		helicopterRegion =BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(helicopterAtlas,
						mainGame.getAssets(), "helicopter.png", 0, 0, 12, 1);
		helicopterAtlas.load();
		
		islandAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 710, 130,
				TextureOptions.BILINEAR);
		islandRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(islandAtlas,
						mainGame.getAssets(), "island.png", 0, 0, 2, 1);
		
		islandAtlas.load();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("Enemy/");
		expAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 392, 56,
				TextureOptions.BILINEAR);
		expRegion = 
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(expAtlas, mainGame.getAssets(),
						"explode.png", 0, 0, 7, 1);
		expAtlas.load();
	
		// sound
		SoundFactory.setAssetBasePath("music/");

		// If the sound fails to load, the error is only printed and soundExplode stays null, which
		// onUnloadResoures checks for.
		try {
			soundExplode = SoundFactory.createSoundFromAsset(
					mainGame.getSoundManager(), mainGame,
					"sound-explode.mp3");


		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Scene onLoadScene(final BaseGameActivity mBaseGameActivity) {
		// A static flag picks whether the ad view is hidden or shown; posting to the handler runs
		// the runnable on that handler's thread.
		if (MainGame.isVietNam) {
			mainGame.adsHandler.post(mainGame.unshowAdsRunnable);
		} else {
			mainGame.adsHandler.post(mainGame.showAdsRunnable);
		}

		final Scene myScene = new Scene();
		mainGame.getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);

		helicopterSprite = new AnimatedSprite(
				mainGame.getCamera().getXMin(),
				mainGame.getCamera().getYMin(),

				 helicopterRegion,
				mainGame.getVertexBufferObjectManager());
		myScene.attachChild(helicopterSprite);

		helicopterSprite.setVisible(false);

		// The sea starts 64 pixels below the camera centre and is a full camera height tall,
		// covering the lower part of the view; update keeps repositioning it as the camera centre
		// moves.
		sea = new Rectangle(0, mainGame.getCamera().getCenterY() + 64,
				CAMERA_WIDTH, CAMERA_HEIGHT, mainGame.getVertexBufferObjectManager());
		sea.setColor(0, 0, 1f, 1f);
		myScene.attachChild(sea);

		islandSprite = new AnimatedSprite(
				mainGame.getCamera().getCenterX()-180,
				mainGame.getCamera().getCenterY(),

				 islandRegion,
				mainGame.getVertexBufferObjectManager());
		myScene.attachChild(islandSprite);
		islandSprite.setCurrentTileIndex(0);

		expSprite1 = new AnimatedSprite(0,0,
				expRegion, mainGame.getVertexBufferObjectManager());
		myScene.attachChild(expSprite1);
		expSprite1.setSize(120,60);
		expSprite1.setVisible(false);
		
		expSprite2 = new AnimatedSprite(0,0,
				expRegion, mainGame.getVertexBufferObjectManager());
		myScene.attachChild(expSprite2);
		expSprite2.setSize(120,60);
		expSprite2.setVisible(false);

		// Throttles update to ticks more than 40 ms apart, so the movement amounts below are per
		// tick rather than per second.
		myScene.registerUpdateHandler(new IUpdateHandler() {
			private long testTime = System.currentTimeMillis();

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if (System.currentTimeMillis() - testTime > 40) {
					testTime = System.currentTimeMillis();
					update();
				}
			}
		});
		return myScene;
	}

	private void update() {
		
		switch(myStt){
		case STT_ISLAND:
			if(countIsland<countIslandMax){
				countIsland++;
			}
			sea.setPosition(0, mainGame.getCamera().getCenterY() + 64);
			// On the second tick the helicopter appears at the camera centre plus 64 pixels down
			// and loops frames 0 to 4.
			if(countIsland==2){
				helicopterSprite.setVisible(true);
				helicopterSprite.setCurrentTileIndex(0);
				helicopterSprite.setPosition(mainGame.getCamera().getCenterX(),
						mainGame.getCamera().getCenterY() + 64);
				helicopterSprite.animate(ANIMATED_FLY1, 0, 4, true);
			}
			if(countIsland>2){
				// Frames 0 to 4 loop while the sprite climbs 1 pixel left and 2 up per tick; once
				// it is within 192 pixels of the camera top it freezes on frame 5 and the toggle
				// is armed.
				if(helicopterSprite.getCurrentTileIndex()<5){
					helicopterSprite.setPosition(helicopterSprite.getX()-addX,
							helicopterSprite.getY()-addY);
					if(helicopterSprite.getY()<mainGame.getCamera().getYMin()+192){
						helicopterSprite.stopAnimation();
						helicopterSprite.setCurrentTileIndex(5);
						test=true;
					}
				}else{
					if(helicopterSprite.getCurrentTileIndex()<9){
						// The toggle flips every tick, so the frame advances only on every second
						// tick: going from 5 to 9 takes 8 ticks and lifts the sprite 8 × 3.6 =
						// 28.8 pixels.
						test=!test;
						if(test){
							helicopterSprite.setCurrentTileIndex( helicopterSprite.getCurrentTileIndex()+1);
						}
						helicopterSprite.setPosition(
								helicopterSprite.getX(),
								helicopterSprite.getY()-3.6f);
						if(helicopterSprite.getCurrentTileIndex()==9){
							helicopterSprite.animate(ANIMATED_FLY2, 9,11, true);
						}
					}else{
						// Frames 9 to 11 loop while the sprite moves 2 right and 5 up per tick
						// until its bottom edge is above the camera; then the first blast starts
						// 20 pixels in from the island's left edge and test is set to trigger the
						// second.
						helicopterSprite.setPosition(helicopterSprite.getX()+2,
								helicopterSprite.getY()-5);
						if(helicopterSprite.getY()+helicopterSprite.getHeight()<mainGame.getCamera().getYMin()){
							myStt=STT_ISLAND_EXP;
							expSprite1.setVisible(true);
							expSprite1.setPosition(islandSprite.getX()+20,
									islandSprite.getY());
							expSprite1.setCurrentTileIndex(0);
							expSprite1.animate(ANIMATED_EXP, 0, 6, true);
							soundExplode.play();
							test=true;
						}
					}
				}
			}
			
			break;
		case STT_ISLAND_EXP:
			sea.setPosition(0, mainGame.getCamera().getCenterY() + 64);
			// Runs once, on the first tick of this state: the second blast starts 190 pixels in
			// and the island switches to its second tile.
			if(test){
				test=false;
				expSprite2.setVisible(true);
				expSprite2.setPosition(islandSprite.getX()+190,
						islandSprite.getY());
				expSprite2.setCurrentTileIndex(0);
				expSprite2.animate(ANIMATED_EXP, 0, 6, true);
				soundExplode.play();
				islandSprite.setCurrentTileIndex(1);
			}
			
			// Each blast is hidden when it reaches its long last frame, and the state ends only
			// after both are gone.
			if(expSprite1.getCurrentTileIndex()==6){
				expSprite1.stopAnimation();
				expSprite1.setVisible(false);
			}
			if(expSprite2.getCurrentTileIndex()==6){
				expSprite2.stopAnimation();
				expSprite2.setVisible(false);
			}
			if(!expSprite1.isVisible()&&!expSprite2.isVisible()){
				myStt=STT_FINISH;
				try {
					// Sleeps on the thread running the update handler, pausing the scene for 300
					// ms before the switch.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			break;
		case STT_FINISH:
			// Detaches the camera from any entity and recentres it so the menu starts at the
			// default view, releases this scene's textures and sound, then builds and loads the
			// loading scene before the menu is created and handed to the scene switcher.
			mainGame.isBackMenu=true;
			MainGame.isLoading=true;
			System.out.println("==IS LOADING");
			mainGame.getCamera().setChaseEntity(null);
			mainGame.getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
			
			System.out.println("==CAMERA");
			
			onUnloadResoures(mainGame);
			System.out.println("==UN LOAD RESOURCE");
			
			mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
			System.out.println("==NEW LOADING");
			
			mainGame.myLoading.onLoadResources(mainGame);
			System.out.println("==ON LOAD RESOURCE LOADING");
			
			Scene menuLoading=mainGame.myLoading.onLoadScene(mainGame);
			System.out.println("==ON LOAD SCENE LOADING");
			
			mainGame.myMenuGame = new MenuGame(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
			System.out.println("==NEW MENU");
			SceneSwitcher.switchScene(mainGame,mainGame.myMenuGame,menuLoading,mainGame.myLoading,true);
			System.out.println("==SWITCH");
			mainGame.mySttScene=MainGame.SCENE_MENU;
			break;
		}
	}


	@Override
	public void onUnloadResoures(final BaseGameActivity mBaseGameActivity) {
		// Each atlas is created in onLoadResources, so this must not run before it; the sound is
		// released only if it was created.
		helicopterAtlas.unload();
		islandAtlas.unload();
		expAtlas.unload();
		if (soundExplode != null) soundExplode.release();
	}

}
