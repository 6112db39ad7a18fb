package rennovel.contra.contra;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.shape.RectangularShape;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a player does around the 2D stage: saved progress, the menu buttons, the pad, dialogs. */
final class Play {
	/** Menu buttons (camera coordinates): New sits at the screen centre line, Continue below it. */
	static final float NEW_X = 140, NEW_Y = 253, CONT_X = 140, CONT_Y = 332;
	/** Centre of the invisible pad (over the backgroundControl art); the pad snaps to the touch's direction. */
	static final float PAD_X = 83, PAD_Y = 361;
	/** Points of the pad that push it left, right and up. */
	static final float PAD_LEFT_X = 20, PAD_RIGHT_X = 150, PAD_UP_Y = 192;
	/** The jump button (buttonAA) in the lower right. */
	static final float JUMP_X = 688, JUMP_Y = 390;

	/**
	 * There are no instances; the class holds static helpers only.
	 */
	private Play() {
	}

	/** The progress a player has saved: what MainGame reads on start. */
	static void saved(int stage, int life) {
		// By default the gun is R and the "KHGame" flag is 1.
		saved(stage, life, MainCharacter2D.TYPE_GUN_R, 1);
	}

	/**
	 * commit writes synchronously, so MainGame reads these values when it starts.
	 */
	static void saved(int stage, int life, int gun, int registered) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("stage", stage).putInt("life", life).putInt("Gun", gun).putInt("KHGame", registered).commit();
	}

	static int savedInt(String key) {
		// -1 means the key was never saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, 0).getInt(key, -1);
	}

	/** Starts the game, waits for the menu and taps Continue. */
	static GameDriver continueSaved(int stage, int life) {
		saved(stage, life);
		GameDriver driver = GameDriver.toMenu();
		driver.run(0.2f);
		driver.tap(CONT_X, CONT_Y);
		// This returns without waiting for a scene; callers wait for the one they expect.
		return driver;
	}

	/** Starts the game, taps New and waits until stage 1 runs and the player stands on the floor. */
	static GameDriver newGame() {
		GameDriver driver = GameDriver.toMenu();
		driver.run(0.2f);
		driver.tap(NEW_X, NEW_Y);
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		// One second lets the spawned player fall onto the floor.
		driver.run(1f);
		return driver;
	}

	/**
	 * A second finger put down (or lifted, down=false) at (x2, y2) while the first one stays at (x1, y1); camera
	 * coordinates.
	 */
	static void secondFinger(GameDriver driver, boolean down, float x1, float y1, float x2, float y2) {
		// This scales camera coordinates to view pixels; a 1600-wide view over an 800-wide camera
		// gives sx = 2.
		float sx = driver.view.getWidth() / driver.game.getEngine().getCamera().getWidth();
		float sy = driver.view.getHeight() / driver.game.getEngine().getCamera().getHeight();
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		properties[0].id = 0;
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x1 * sx;
		coords[0].y = y1 * sy;
		coords[1].x = x2 * sx;
		coords[1].y = y2 * sy;
		// Pointer index 1 in the action bits makes the second finger the one going down or up.
		int action = (down ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		long now = SystemClock.uptimeMillis();
		// Both pointers are listed, so the view sees the first finger still held.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		driver.view.dispatchTouchEvent(event);
		// recycle hands the event back to MotionEvent's pool after dispatch.
		event.recycle();
	}

	static MainCharacter2D player(GameDriver driver) {
		return driver.game.myGameScreen.mainCharacter;
	}

	/** Puts a spinning F bullet, held on one tile, with its centre at (x, y). */
	static AnimatedSprite fBullet(GameDriver driver, int tile, float x, float y) {
		// This uses the player's first F bullet.
		AnimatedSprite bullet = player(driver).bullet_F_Sprite[0];
		// Stopping the animation keeps the chosen tile, so the bullet's angle stays fixed.
		bullet.stopAnimation();
		bullet.setCurrentTileIndex(tile);
		bullet.setFlippedHorizontal(false);
		// setPosition takes the top-left corner, so half the size is subtracted to centre the
		// bullet on (x, y).
		bullet.setPosition(x - bullet.getWidth() / 2, y - bullet.getHeight() / 2);
		bullet.setVisible(true);
		return bullet;
	}

	/** Clicks a button of the dialog on screen. */
	static void click(int button) {
		click(dialog(), button);
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper lets the click's handlers finish before the test checks state.
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses back and returns the dialog it opened. */
	static AlertDialog backDialog(GameDriver driver) {
		driver.back();
		AlertDialog dialog = dialog();
		assertNotNull(dialog);
		return dialog;
	}

	/** Taps the middle of a sprite of the shown scene. */
	static void tapOn(GameDriver driver, RectangularShape shape) {
		Camera camera = driver.game.getEngine().getCamera();
		// Sprite positions are scene coordinates; subtracting the camera's minimum gives the
		// camera coordinates that tap expects.
		driver.tap(shape.getX() + shape.getWidth() / 2 - camera.getXMin(),
				shape.getY() + shape.getHeight() / 2 - camera.getYMin());
	}

	/** Walks right to the boss and stands firing until the stage is won or the timeout passes. */
	static void beatTheBoss(GameDriver driver, float timeoutSeconds) {
		// This walks right for 15 s; the loop then counts from 15, so timeoutSeconds covers the
		// walk too.
		driver.press(PAD_RIGHT_X, PAD_Y);
		driver.run(15);
		driver.release(PAD_RIGHT_X, PAD_Y);
		// The loop stops early once the 2D scene is left.
		for (float t = 15; t < timeoutSeconds && driver.game.mySttScene == MainGame.SCENE_GAME; t += 0.5f) {
			driver.run(0.5f);
		}
	}

	static final int OK = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEGATIVE;

	static <T> T field(Object owner, String name) {
		// This looks only at fields declared on the runtime class; for others, use the
		// three-argument form.
		return field(owner, name, owner.getClass());
	}

	/** A field the game keeps private, read as the test needs it. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name, Class<?> declaring) {
		try {
			Field f = declaring.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test as an assertion.
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			// Only fields declared on the runtime class itself can be set.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
