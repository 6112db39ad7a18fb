/*
 * Shows a one-shot animated splash, then hands over to the menu through a loading scene.
 * onLoadResources must run before onLoadScene, since the sprite is built from the static region
 * loaded there. The sprite plays its frames once, then a modifier sequence fades and shrinks it;
 * when that ends, the listener unloads the splash texture, creates the Loading and MenuGame
 * objects on the activity, switches scenes and disposes of the sprite. The activity passed in must
 * be a MainGame, because the listener casts it.
 */
package rennovel.contra.scenemanager;

import rennovel.contra.contra.Loading;
import rennovel.contra.contra.MainGame;
import rennovel.contra.contra.MenuGame;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class SplashGameScene implements IScenePattern {
	/**
	 * Camera size, used to centre the splash and passed on to Loading and MenuGame.
	 */
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	/**
	 * Static, so shared by every instance; loading again replaces them.
	 */
	private static BitmapTextureAtlas mSplashTextureAtlas;
	private static TiledTextureRegion mSplashRegion;

	public SplashGameScene(int pCameraWidth, int pCameraHeight) {
		CAMERA_WIDTH = pCameraWidth;
		CAMERA_HEIGHT = pCameraHeight;
	}

	@Override
	public void onLoadResources(final BaseGameActivity mBaseGameActivity) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		// A 1680 × 480 atlas cut into 7 columns by 2 rows gives 14 tiles of 240 × 240 px.
		mSplashTextureAtlas = new BitmapTextureAtlas(mBaseGameActivity
				.getEngine().getTextureManager(), 1680, 480,
				TextureOptions.BILINEAR);
		mSplashRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mSplashTextureAtlas,
						mBaseGameActivity.getAssets(), "splash", 0, 0, 7, 2);
		mSplashTextureAtlas.load();
	}

	@Override
	public Scene onLoadScene(final BaseGameActivity mBaseGameActivity) {
		Scene scene = new Scene();
		scene.setBackground(new Background(1.0f, 1.0f, 1.0f));
		// Centred on the camera using the region's size.
		final AnimatedSprite mSplashSprite = new AnimatedSprite(
				(CAMERA_WIDTH - mSplashRegion.getWidth()) / 2,
				(CAMERA_HEIGHT - mSplashRegion.getHeight()) / 2,
				mSplashRegion, mBaseGameActivity.getEngine()
						.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				// Dithering is turned on for this sprite after the base preDraw has run.
				pGLState.enableDither();
			}
		};

		// Thirteen entries cover frames 0 to 12, but only the first 12 get 200 ms; the 13th keeps
		// Java's default 0, so playback lasts about 2.4 s.
		long pDuration[] = new long[13];
		for (int i = 0; i < 12; i++) {
			pDuration[i] = 200;
		}
		// A loop count of 0 plays the range once, so onAnimationFinished fires a single time.
		mSplashSprite.animate(pDuration, 0, 12, 0,
				new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						// After a 0.5 s pause, alpha falls from 1 to 0 over 1 s while scale
						// shrinks from 1.5 to 0.5 in the first 0.5 s; the parallel step ends with
						// the longer one, so the listener fires about 1.5 s after the animation.
						mSplashSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								MainGame.isLoading = true;
								// The splash atlas is released here, while the sprite stays
								// attached until it is detached below.
								onUnloadResoures(mBaseGameActivity);

								((MainGame) mBaseGameActivity).isBackMenu = true;
								((MainGame) mBaseGameActivity).myLoading = new Loading(((MainGame) mBaseGameActivity), CAMERA_WIDTH, CAMERA_HEIGHT);
								((MainGame) mBaseGameActivity).myLoading.onLoadResources(mBaseGameActivity);
								// This loading scene and its Loading object are handed to
								// SceneSwitcher together with the new MenuGame.
								Scene loadScene = ((MainGame) mBaseGameActivity).myLoading.onLoadScene(mBaseGameActivity);

								((MainGame) mBaseGameActivity).myMenuGame = new MenuGame(((MainGame) mBaseGameActivity), CAMERA_WIDTH, CAMERA_HEIGHT);
								SceneSwitcher.switchScene(mBaseGameActivity, ((MainGame) mBaseGameActivity).myMenuGame, loadScene, ((MainGame) mBaseGameActivity).myLoading, true);
								((MainGame) mBaseGameActivity).mySttScene = MainGame.SCENE_MENU;

								// The sprite is cleaned up last, after the switch to the menu has
								// been requested.
								mSplashSprite.reset();
								mSplashSprite.detachSelf();
								mSplashSprite.dispose();

							}

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}
						}, new DelayModifier(0.5f),
								new ParallelEntityModifier(new AlphaModifier(1f, 1f, 0f), new ScaleModifier(0.5f, 1.5f, 0.5f))));
					}

					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
														int pOldFrameIndex, int pNewFrameIndex) {
					}

					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
														int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
												   int pInitialLoopCount) {
					}
				});
		scene.attachChild(mSplashSprite);
		return scene;
	}

	@Override
	public void onUnloadResoures(final BaseGameActivity mBaseGameActivity) {
		// Reached from the finish listener above; only the atlas is unloaded, and the static
		// region stays referenced.
		mSplashTextureAtlas.unload();
	}
}
