package rennovel.contra.contra;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.shape.RectangularShape;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a player does in the tests of the corridor, the between-stage screen, the ending and the back key. */
final class PlayerSteps {
	/** Points of the invisible pad (camera coordinates; its centre is near 83,361) and of the 3D jump button. */
	static final float PAD_LEFT_X = 20, PAD_RIGHT_X = 150, PAD_Y = 360, PAD_UP_X = 83, PAD_UP_Y = 192;
	static final float JUMP_X = 688, JUMP_Y = 390;

	private PlayerSteps() {
	}

	/** Saved progress, as a previous session left it. */
	static void saved(int stage, int lives, int gun, int registered) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, 0).edit()
				.putInt("stage", stage).putInt("life", lives).putInt("Gun", gun).putInt("KHGame", registered).commit();
	}

	static int savedInt(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, 0).getInt(key, -1);
	}

	/** Starts the game with saved progress at this stage and taps Continue on the menu. */
	static GameDriver continueAt(int stage, int lives) {
		saved(stage, lives, 10, 1);
		GameDriver driver = GameDriver.toMenu();
		driver.run(0.2f);
		driver.tap(100, 330);
		return driver;
	}

	/** Taps the middle of a sprite of the shown scene. */
	static void tapOn(GameDriver driver, RectangularShape shape) {
		Camera camera = driver.game.getEngine().getCamera();
		driver.tap(shape.getX() + shape.getWidth() / 2 - camera.getXMin(),
				shape.getY() + shape.getHeight() / 2 - camera.getYMin());
	}

	/** Walks right to the boss and stands firing until the stage is won or the timeout passes. */
	static void beatTheBoss(GameDriver driver, float timeoutSeconds) {
		driver.press(PAD_RIGHT_X, PAD_Y);
		driver.run(15);
		driver.release(PAD_RIGHT_X, PAD_Y);
		for (float t = 15; t < timeoutSeconds && driver.game.mySttScene == MainGame.SCENE_GAME; t += 0.5f) {
			driver.run(0.5f);
		}
	}

	/** The dialog the back key opened. */
	static AlertDialog backDialog(GameDriver driver) {
		driver.back();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		return dialog;
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void ok(AlertDialog dialog) {
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	static void cancel(AlertDialog dialog) {
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
