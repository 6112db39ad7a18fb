/*
 * Loading screen scene: onLoadResources loads a small loading image and a background into separate
 * atlases, onLoadScene stretches the background over the camera and slides the loading image along
 * x in a repeating one-second move, and onUnloadResoures releases both. The image's coordinates
 * are written against the background's own size and scaled by the camera-to-background ratio.
 */
package rennovel.contra.contra;

import rennovel.contra.scenemanager.IScenePattern;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Loading implements IScenePattern{
	
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	
	private BitmapTextureAtlas loadingAtlas;
	private TiledTextureRegion loadingRegion;
	private AnimatedSprite loadingSprite;
	
	private BitmapTextureAtlas stageAtlas;
	private Sprite stageSprite;
	private TiledTextureRegion stageRegion;
	
	private long testTime;
	private MainGame myGame;
	
	public Loading(MainGame pGame,int pCAMERA_WIDTH,int pCAMERA_HEIGHT){
		myGame = pGame;
		CAMERA_WIDTH = pCAMERA_WIDTH;
		CAMERA_HEIGHT = pCAMERA_HEIGHT;
	}
	
	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		loadingAtlas = new BitmapTextureAtlas(myGame.getTextureManager(), 20,19, TextureOptions.BILINEAR);
		loadingRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(loadingAtlas, myGame.getAssets(), "Loading.png", 0, 0, 1, 1);
		loadingAtlas.load();
		
		stageAtlas = new BitmapTextureAtlas(myGame.getTextureManager(), 800, 480, TextureOptions.BILINEAR);
		stageRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(stageAtlas, myGame.getAssets(), "LoadingBackground.png", 0, 0, 1, 1);
		stageAtlas.load();
	}

	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		Scene scene = new Scene();
		scene.setBackground(new Background(0, 0, 0));
		// Stop following any entity and centre on half the camera size so the view spans 0..width
		// by 0..height, where the sprites are placed.
		myGame.getCamera().setChaseEntity(null);
		myGame.getCamera().setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
		stageSprite = new Sprite(0, 0, stageRegion, myGame.getVertexBufferObjectManager());
		// Ratios use the sprite's size taken from its region, so they must be computed before
		// setSize below; e.g. with an 800x480 region and a 1600x960 camera both are 2, placing the
		// image at x 1176, y 854.
		float ratioX = CAMERA_WIDTH/stageSprite.getWidth();
		float ratioY = CAMERA_HEIGHT/stageSprite.getHeight();
		scene.setBackground(new SpriteBackground(stageSprite));
		stageSprite.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		
		loadingSprite = new AnimatedSprite(CAMERA_WIDTH/2-51, CAMERA_HEIGHT/2-51,
				loadingRegion, myGame.getVertexBufferObjectManager());
		loadingSprite.setPosition(588*ratioX, 427*ratioY);
		// Moves from 585 to 755 scaled units in one second; each loop restarts at the start value,
		// so the image jumps back every cycle.
		MoveXModifier moveXModifier = new MoveXModifier(1.0f, 585*ratioX, 755*ratioX);
		loadingSprite.registerEntityModifier(new LoopEntityModifier(moveXModifier));
		scene.attachChild(loadingSprite);
		return scene;
	}

	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		// Each step is null-guarded so calling this before or without a load does not throw on
		// these fields.
		if(loadingSprite != null)  loadingSprite.clearEntityModifiers();
		if(stageAtlas != null){
			stageSprite = null;
			stageAtlas.unload();
		}
		if(loadingAtlas != null){
			loadingAtlas.unload();
			loadingSprite=null;
		}
	}

}
