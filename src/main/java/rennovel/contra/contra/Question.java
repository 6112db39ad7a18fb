/*
 * Shows a screen between stages: a medal with the life count as digits, the picture for the
 * current stage, and two buttons that lead to the next stage or back to the menu. onLoadResources
 * must run before onLoadScene, because the sprites and the fire sound used in the scene come from
 * the regions and sound it creates. onUnloadResoures frees the atlases again. A button click only
 * sets a flag and starts a counter. On later updates, the scene's update handler lays out the
 * sprites, shows three bullet marks over the chosen button with a shot sound, and then moves to a
 * Loading scene through SceneSwitcher. The screen reads infoLife and infoStage from MainGame and
 * stores the new scene objects and scene state back on it.
 */
package rennovel.contra.contra;

import rennovel.contra.scenemanager.IScenePattern;
import rennovel.contra.scenemanager.SceneSwitcher;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Question implements IScenePattern{

	private Scene mScene;	
	
	private MainGame mainGame;
	private int CAMERA_WIDTH, CAMERA_HEIGHT;

	private BitmapTextureAtlas numbAtlas;
	private BitmapTextureAtlas medalAtlas;
	private BitmapTextureAtlas nextAtlas;
	private BitmapTextureAtlas backAtlas;
	private BitmapTextureAtlas bulletAtlas;
	private TiledTextureRegion numbRegion;
	private TiledTextureRegion medalRegion;
	/**
	 * Index 0 shows tile 10, and indices 1 to 3 show the hundreds, tens and units digits of
	 * infoLife.
	 */
	private AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	private AnimatedSprite medalSprite;

	private ButtonSprite nextButton;
	private TiledTextureRegion nextRegion;
	private ButtonSprite backButton;
	private TiledTextureRegion backRegion;

	private BitmapTextureAtlas stageAtlas;
	private TiledTextureRegion stageRegion;
	private AnimatedSprite stageSprite;
	
	/**
	 * Three marks placed over the clicked button. They stay hidden until the counter reaches 6, 12
	 * and 18.
	 */
	private AnimatedSprite bulletSprite[] = new AnimatedSprite[3];
	private TiledTextureRegion bulletRegion;
	
	/**
	 * The click listeners set isNext and isBack, and no shown code clears them. A click sets count
	 * to 1, and while count is above zero the update handler raises it once per pass.
	 */
	private boolean isNext = false;
	private boolean isBack = false;
	private int count = 0;
	
	private long testTime;
	/**
	 * Camera centre, size and left, right and top edges, cached on each update pass and used for
	 * layout.
	 */
	float xCen, yCen, width, height, xMin, xMax, yMin;
	
	public Sound soundFire;
	/**
	 * Only stores the game and camera size; no textures are made until onLoadResources.
	 */
	public Question(MainGame myGame, int CameraWidth, int CameraHeight){
		mainGame = myGame;
		CAMERA_WIDTH = CameraWidth;
		CAMERA_HEIGHT = CameraHeight;
		
	}

	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		// The asset base path is shared state in the factory and applies to every later
		// createTiledFromAsset call. That is why it is reset before the bullet and stage images,
		// which live in other folders.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		medalAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 24, 51, TextureOptions.BILINEAR);
        medalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(medalAtlas, mainGame.getAssets(), "medal.png", 0, 0, 1, 1);
		medalAtlas.load();
		
		// The 60x60 image is cut into 4 columns by 3 rows, giving twelve tiles of 15x20. The digit
		// math uses tiles 0 to 9, and numbSprite[0] uses tile 10.
		numbAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),60 , 60, TextureOptions.BILINEAR);
        numbRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(numbAtlas, mainGame.getAssets(), "number.png", 0, 0, 4, 3);
		numbAtlas.load();
		
		// The 354x52 image is cut into two 177x52 tiles, and 177 is the width that the Back button
		// layout subtracts. MainGame.isVietNam picks which image file is loaded.
		nextAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),354, 52, TextureOptions.BILINEAR);
		if(MainGame.isVietNam==true) nextRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nextAtlas, mainGame.getAssets(), "nextButton.png", 0, 0, 2, 1);
		else nextRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nextAtlas, mainGame.getAssets(), "nextButtonFT.png", 0, 0, 2, 1);
        nextAtlas.load();
        
		backAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),354, 52, TextureOptions.BILINEAR);
        if(MainGame.isVietNam==true)backRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backAtlas, mainGame.getAssets(), "backButton.png", 0, 0, 2, 1);
        else backRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backAtlas, mainGame.getAssets(), "backButtonFT.png", 0, 0, 2, 1);
		backAtlas.load();
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("menu/");
		bulletAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),30,30, TextureOptions.BILINEAR);
        bulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletAtlas, mainGame.getAssets(), "menu-bullet1.png", 0, 0 ,1, 1);
		bulletAtlas.load();
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		// The 400x320 image is split into 2 by 8, giving sixteen 200x40 tiles. onLoadScene picks
		// tile infoStage-1, so stage 1 maps to tile 0.
		stageAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),400,320, TextureOptions.BILINEAR);
        stageRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(stageAtlas, mainGame.getAssets(), "stage.png", 0, 0 ,2, 8);
		stageAtlas.load();
		// If the sound fails to load, the stack trace is printed and soundFire keeps its previous
		// value.
		try {
			soundFire = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-expBullet.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
        // Ads are hidden when cross promotion is off and infoStage is below 3; in every other case
        // they are shown. Both requests are posted to adsHandler instead of being run here.
        if(MainGame.isCrossPromotion==false && mainGame.infoStage < 3)mainGame.adsHandler.post(mainGame.unshowAdsRunnable); 
        else mainGame.adsHandler.post(mainGame.showAdsRunnable);
        
		mScene = new Scene();
        mScene.setBackground(new Background(0, 0, 0));
        // The camera stops following any entity and is centred. Every sprite below starts at 0,0
        // and is only placed by the update handler.
        mainGame.mCamera.setChaseEntity(null);
        mainGame.mCamera.setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
		
        medalSprite = new AnimatedSprite(0, 0, medalRegion, mainGame.getVertexBufferObjectManager());
        mScene.attachChild(medalSprite);
        
        numbSprite[0] = new AnimatedSprite(0, 0, numbRegion, mainGame.getVertexBufferObjectManager());
        mScene.attachChild(numbSprite[0]);
        
        numbSprite[1] = new AnimatedSprite(0, 0, numbRegion, mainGame.getVertexBufferObjectManager());
        mScene.attachChild(numbSprite[1]); 
        
        numbSprite[2] = new AnimatedSprite(0, 0, numbRegion, mainGame.getVertexBufferObjectManager());
        mScene.attachChild(numbSprite[2]);  
        
        numbSprite[3] = new AnimatedSprite(0, 0, numbRegion, mainGame.getVertexBufferObjectManager());
        mScene.attachChild(numbSprite[3]);   
    
        
        numbSprite[0].setCurrentTileIndex(10);
        // Adding 10 and taking modulo 10 again keeps a negative remainder in 0..9. For example,
        // infoLife 47 gives tiles 0, 4, 7, and -5 gives 0, 0, 5. Values above 999 keep only the
        // last three digits, so 1234 shows 2, 3, 4.
        numbSprite[1].setCurrentTileIndex(((mainGame.infoLife/100)%10+10)%10);
        numbSprite[2].setCurrentTileIndex(((mainGame.infoLife/10)%10+10)%10);
        numbSprite[3].setCurrentTileIndex(((mainGame.infoLife)%10+10)%10);
        
        stageSprite = new AnimatedSprite(0,0,stageRegion , mainGame.getVertexBufferObjectManager());
        mScene.attachChild(stageSprite);
        stageSprite.setCurrentTileIndex(mainGame.infoStage-1);
        
		// Clicks only set flags and restart the counter at 1; the scene switch itself happens
		// later in the update handler. A second click resets the counter and restarts the bullet
		// sequence.
		nextButton= new ButtonSprite(0,0, nextRegion, mainGame.getVertexBufferObjectManager(),new OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				isNext = true;
				count = 1;
			}
			
		});
        mScene.attachChild(nextButton);
        mScene.registerTouchArea(nextButton);
        
        backButton= new ButtonSprite(0,0, backRegion, mainGame.getVertexBufferObjectManager(),new OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				isBack=true;
				count = 1;
			}
        	
        });
        mScene.attachChild(backButton);
        mScene.registerTouchArea(backButton);
        
        
		bulletSprite[0] = new AnimatedSprite(0,0,bulletRegion,mainGame.getVertexBufferObjectManager());
        mScene.attachChild(bulletSprite[0]);
        bulletSprite[1] = new AnimatedSprite(0,0,bulletRegion,mainGame.getVertexBufferObjectManager());
        mScene.attachChild(bulletSprite[1]);
        bulletSprite[2] = new AnimatedSprite(0,0,bulletRegion,mainGame.getVertexBufferObjectManager());
        mScene.attachChild(bulletSprite[2]);
        
        // bulletSprite[0] keeps the region's 30x30 size, and the other two shrink to 20 and 15
        // pixels.
        bulletSprite[1].setSize(20, 20);
        bulletSprite[2].setSize(15, 15);
        bulletSprite[0].setVisible(false);
        bulletSprite[1].setVisible(false);
        bulletSprite[2].setVisible(false);
        
        mScene.registerUpdateHandler(new IUpdateHandler(){

			@Override
			public void reset() {
				
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(System.currentTimeMillis()>testTime+40){
			        // The camera is forced to centre 256,224 on every pass, so the layout below is
			        // built around that point.
			        mainGame.getCamera().setCenter(256 , 224);
			        
			        System.out.println("========================================");
			        System.out.println("CEN X = "+mainGame.getCamera().getCenterX());
			        System.out.println("CEN Y = "+mainGame.getCamera().getCenterY());
			        System.out.println("========================================");
			        xCen = mainGame.getCamera().getCenterX();
			        yCen = mainGame.getCamera().getCenterY();
			        width = mainGame.getCamera().getWidth();
			        height = mainGame.getCamera().getHeight();
			        xMin = xCen - width/2;
			        xMax = xCen + width/2;
			        yMin = yCen - height/2;
					
					// With centre 256,224, the medal sits at 238,194 and the four digits sit 15
					// pixels apart at x 256, 271, 286 and 301.
					medalSprite.setPosition(xCen-18, yCen-30);
					numbSprite[0].setPosition(medalSprite.getX()+18, yCen-30);
					numbSprite[1].setPosition(medalSprite.getX()+18 + 15, yCen-30);
					numbSprite[2].setPosition(medalSprite.getX()+18 + 30, yCen-30);
					numbSprite[3].setPosition(medalSprite.getX()+18 + 45, yCen-30);
		            // The stage picture is centred under the first life digit. A 200-wide tile at
		            // digit x 271 gives x 171 and y 249.
		            stageSprite.setPosition(numbSprite[1].getX() - stageSprite.getWidth()/2, yCen+25);
		            // Both buttons are inset from their camera edge by 2/7 of the spare width. For
		            // example, with width 512 and xMin 0 the inset is 158*2/7, about 45.1, so Next
		            // is at about 45.1 and Back at about 289.9, both at y 296.
		            nextButton.setPosition(xMin + (width-354)*2/7,yCen+72);
		            backButton.setPosition(xMax-177 - (width-354)*2/7, yCen+72);
					
					// Timeline: on the first pass after a click (count 1), the bullets are placed,
					// then count becomes 2. At 6, 12 and 18 one bullet appears with a shot sound,
					// and from 19 on the scene switch runs.
					if(count>0){
						if(count==1){
							// Next is checked first, so if both buttons were clicked the bullets
							// go over Next.
							if(isNext==true){
								bulletSprite[0].setPosition(nextButton.getX()+20, nextButton.getY()+5);
								bulletSprite[1].setPosition(nextButton.getX()+130, nextButton.getY()+15);
								bulletSprite[2].setPosition(nextButton.getX()+80, nextButton.getY()+30);
							}
							else if(isBack==true){
								bulletSprite[0].setPosition(backButton.getX()+20, backButton.getY()+5);
								bulletSprite[1].setPosition(backButton.getX()+130, backButton.getY()+15);
								bulletSprite[2].setPosition(backButton.getX()+80, backButton.getY()+30);
							}
						}
						// The increment comes after the placement, so the bullets are placed only
						// on the first pass after a click.
						count++;
						if(count == 6){
							bulletSprite[0].setVisible(true);
							soundFire.play();
						}
						if(count == 12){
							bulletSprite[1].setVisible(true);
							soundFire.play();
						}
						if(count == 18){
							bulletSprite[2].setVisible(true);
							soundFire.play();
						}
						if(count > 18){
							// Next takes priority here too, as it does for the bullets. The Back
							// branch frees this screen's textures, builds a new Loading
							// scene, and hands a fresh MenuGame to SceneSwitcher. Resources are
							// unloaded before the switch, so nothing here may draw these atlases
							// afterwards.
							if(isBack==true&&isNext==false){
				        		MainGame.isLoading = true;
				        		mainGame.getCamera().setChaseEntity(null);
				        		// The camera is centred again before the Loading scene is built;
				        		// the Next branch skips this step.
				        		mainGame.getCamera().setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
				                onUnloadResoures(mainGame);
				                mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
				                mainGame.myLoading.onLoadResources(mainGame);
					            Scene loadScene = mainGame.myLoading.onLoadScene(mainGame);     
				                mainGame.myMenuGame = new MenuGame( mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
				                // The Loading scene is shown while the new MenuGame loads.
				                // mySttScene records the menu as the current scene.
				                SceneSwitcher.switchScene(mainGame, mainGame.myMenuGame, loadScene, mainGame.myLoading, true);
				                mainGame.mySttScene = MainGame.SCENE_MENU;
							}
							else if(isNext==true){
				        		MainGame.isLoading = true;
				        		System.out.println("IS LOADING");
				                // As in the Back branch, this screen's atlases are freed before
				                // the Loading resources are created.
				                onUnloadResoures(mainGame);
				                System.out.println("UNLOADED");
				                mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
				                System.out.println("NEW LOADING");
				                mainGame.myLoading.onLoadResources(mainGame);  
				                System.out.println("ON LOAD RESOURCE LOADING");
				                Scene loadScene = mainGame.myLoading.onLoadScene(mainGame); 
				                System.out.println("LOAD SCENE LOADING");
				            	// Stages whose remainder mod 8 is 2 or 4 go to the 3D screen, such
				            	// as 2, 4, 10 and 12. Others, such as 1, 3, 5 and 9, go to the 2D
				            	// screen.
				            	if(mainGame.infoStage%8 == 2 || mainGame.infoStage%8 == 4 ){
					                mainGame.myGameScreen3D = new GameScreen3D(CAMERA_WIDTH, CAMERA_HEIGHT,mainGame.infoStage);
					                SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen3D, loadScene ,mainGame.myLoading ,true);
					                mainGame.mySttScene = MainGame.SCENE_GAME3D;	
				            	}
				            	else{
					                mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH, CAMERA_HEIGHT, mainGame.infoStage);
					                System.out.println("NEW SCENE");
					                SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen, loadScene ,mainGame.myLoading ,true);
					                System.out.println("SWITCH");
					                mainGame.mySttScene = MainGame.SCENE_GAME;
					                System.out.println("CHECK");
				            	}

							}
						}
					}
				}
			}
        	
        });
        
		return mScene;
	}

	/**
	 * Unloads all six atlases loaded in onLoadResources; the fire sound is not released here.
	 */
	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		medalAtlas.unload();
		numbAtlas.unload();
		stageAtlas.unload();
		nextAtlas.unload();
		backAtlas.unload();
		bulletAtlas.unload();
	}

	public void setIgnoreUpdateScene(boolean b) {
		
	}

}
