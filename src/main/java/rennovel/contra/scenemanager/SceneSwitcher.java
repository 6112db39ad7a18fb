package rennovel.contra.scenemanager;

import android.os.Handler;
import android.os.Looper;

import rennovel.contra.contra.MainGame;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Moves the engine from the current scene to the next pattern's scene. The loading scene is shown
 * at once, so the old scene stops updating; the next pattern is loaded after the current frame
 * and its scene then replaces the loading scene.
 */
public class SceneSwitcher {

	public static void switchScene(final BaseGameActivity mBaseGameActivity, final IScenePattern pNext,
			final Scene pLoadingScene, final IScenePattern pLoading, final boolean pUnloadLoading) {
		final Engine engine = mBaseGameActivity.getEngine();
		// Setting the loading scene first takes the old scene out of the engine's updates before
		// the next one loads.
		engine.setScene(pLoadingScene);
		runAsync(new IAsyncCallback() {
			private Scene nextScene;

			@Override
			public void workToDo() {
				pNext.onLoadResources(mBaseGameActivity);
				nextScene = pNext.onLoadScene(mBaseGameActivity);
			}

			@Override
			public void onComplete() {
				engine.setScene(nextScene);
				// Unloaded only after the new scene is set, so the engine never shows a scene
				// whose resources are gone.
				if (pUnloadLoading) {
					pLoading.onUnloadResoures(mBaseGameActivity);
				}
				// Cleared last, so loading stays true until the next scene is up.
				MainGame.isLoading = false;
			}
		});
	}

	/**
	 * Runs the work and then its completion on the main looper one frame later, once the caller's
	 * frame or click has returned and the loading scene has had a frame: the caller may be a scene
	 * update, a button click or a dialog button.
	 */
	private static void runAsync(final IAsyncCallback pCallback) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				pCallback.workToDo();
				// Both run in one message on the main thread, with no frame drawn between them.
				pCallback.onComplete();
			}
		}, 1000 / 60);
	}
}
