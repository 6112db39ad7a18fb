package rennovel.contra.contra;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts MainGame as Android does and acts on it as a player: lets the clock run, touches the
 * game view (in camera coordinates) and presses keys.
 */
public class GameDriver {
	public final ActivityController<MainGame> controller;
	public final MainGame game;
	public final RenderSurfaceView view;
	private long downTime;

	public GameDriver(ActivityController<MainGame> controller) {
		this.controller = controller;
		this.game = controller.get();
		// The engine's view sits somewhere under the decor view and is found depth-first.
		this.view = find(game.getWindow().getDecorView());
	}

	/** Launches the activity: create, start, resume, visible. */
	public static GameDriver start() {
		return new GameDriver(Robolectric.buildActivity(MainGame.class).setup());
	}

	/** Launches and runs until the menu is up. */
	public static GameDriver toMenu() {
		GameDriver driver = start();
		driver.waitForScene(MainGame.SCENE_MENU, 20);
		return driver;
	}

	private static RenderSurfaceView find(View v) {
		if (v instanceof RenderSurfaceView) {
			return (RenderSurfaceView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				RenderSurfaceView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lets the clock run; the engine's frames and posted work run on the way. */
	public void run(float seconds) {
		// Advances Robolectric's main looper clock. Frames and delayed posts that fall due within
		// the time run in order.
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/** True once the scene with this code is up and nothing is loading. */
	public boolean isShowing(int sceneCode) {
		// Both checks are needed: the scene code alone does not show that loading has finished.
		return game.mySttScene == sceneCode && !MainGame.isLoading;
	}

	/** Runs until the scene with this code is up, failing after the timeout. */
	public void waitForScene(int sceneCode, float timeoutSeconds) {
		// Steps of 0.1 s, so the wait returns at most 0.1 s after the scene is up.
		for (float t = 0; t < timeoutSeconds; t += 0.1f) {
			if (isShowing(sceneCode)) {
				return;
			}
			run(0.1f);
		}
		// Checked once more after the last step of the clock.
		if (!isShowing(sceneCode)) {
			fail("scene " + sceneCode + " not reached; now " + game.mySttScene + " loading=" + MainGame.isLoading);
		}
	}

	private Camera camera() {
		return game.getEngine().getCamera();
	}

	private void touch(int action, float cameraX, float cameraY) {
		// Camera to view pixels. For example, with camera width 800 and view width 400, camera x
		// 100 becomes view x 50.
		float x = cameraX * view.getWidth() / camera().getWidth();
		float y = cameraY * view.getHeight() / camera().getHeight();
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// All events of one gesture carry the down time of its ACTION_DOWN, as Android
			// expects.
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool here and must not be used after this.
		event.recycle();
	}

	/** Puts a finger down at a point of the screen, in camera coordinates (0,0 top left). */
	public void press(float cameraX, float cameraY) {
		touch(MotionEvent.ACTION_DOWN, cameraX, cameraY);
	}

	public void release(float cameraX, float cameraY) {
		touch(MotionEvent.ACTION_UP, cameraX, cameraY);
	}

	public void tap(float cameraX, float cameraY) {
		press(cameraX, cameraY);
		// 50 ms between down and up, so the game sees the press for at least one frame.
		run(0.05f);
		release(cameraX, cameraY);
	}

	/** A key as the keyboard gives it to the focused game view. */
	public void key(int keyCode, boolean down) {
		view.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode));
	}

	/** The back key, through the activity. */
	public void back() {
		// Sent through the activity, since KeyboardHandler passes back on without recording it.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs what the key posted, such as showing the dialog.
		ShadowLooper.idleMainLooper();
	}
}
