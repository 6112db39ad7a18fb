/*
 * Robolectric tests of what the MainGame activity handles itself: the back key in the corridor, in
 * the menu and during a load, music across pause and resume, and saving progress on stop and on a
 * back press. Each test starts its own activity through GameDriver. Tests that need a saved game
 * set it up before launching. MainGame.isLoading is static, so waits check it together with the
 * scene code.
 */
package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.pro.rambosolider.R;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The activity's own jobs: the back key, pause and resume, saving progress. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	@Test
	public void backInTheCorridorAsksCancelResumesOkReturnsToTheMenu() {
		GameDriver driver = Play.continueSaved(2, 30);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
		// One second of play lets the corridor run, so the scene taken here is the live one that
		// the dialog should pause.
		driver.run(1);
		Scene corridor = driver.game.getEngine().getScene();

		AlertDialog dialog = Play.backDialog(driver);
		assertEquals("Back to Menu?", shadowOf(dialog).getMessage().toString());
		// While the dialog is open, the corridor ignores updates. Cancel must lift that, or the
		// game would stay frozen.
		assertTrue(corridor.isIgnoreUpdate());
		Play.click(Play.CANCEL);
		assertFalse(dialog.isShowing());
		assertFalse(corridor.isIgnoreUpdate());

		Play.backDialog(driver);
		Play.click(Play.OK);
		driver.waitForScene(MainGame.SCENE_MENU, 5);
		driver.run(0.5f);
		assertTrue(driver.game.myMenuGame.backGroundMusic.isPlaying());
		// The menu works again: Continue goes back into the corridor.
		driver.tap(100, 330);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
	}

	/** While a scene loads, the back key opens no dialog (an OK then would unload a half-built scene). */
	@Test
	public void backWhileLoadingIsIgnored() {
		// The arguments are stage, lives, gun and registration flag, in the order assertSaved
		// reads them. Stage 2 makes Continue load the corridor.
		Play.saved(2, 30, 10, 1);
		GameDriver driver = GameDriver.toMenu();
		driver.run(0.2f);
		driver.tap(100, 330);
		// No clock time passes after the tap's release, so the corridor is still loading when back
		// is pressed.
		assertTrue(MainGame.isLoading);
		driver.back();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(driver.game.isDialog);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
	}

	@Test
	public void backInTheMenuAsksToRateAndTheNegativeButtonOpensTheStorePage() {
		GameDriver driver = GameDriver.toMenu();
		AlertDialog dialog = Play.backDialog(driver);
		assertEquals(driver.game.getString(R.string.rate_us_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(driver.game.getString(R.string.rate_us_dialog_message), shadowOf(dialog).getMessage().toString());
		assertEquals(driver.game.getString(R.string.rate_us_dialog_negative),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		Play.click(Play.CANCEL);
		// Robolectric records the intent the activity asked to start instead of opening the store.
		Intent store = shadowOf(driver.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + driver.game.getPackageName(), store.getDataString());
		// The activity is not finished, so backing out of the store page returns to the game.
		assertFalse(driver.game.isFinishing());
	}

	@Test
	public void backingOutOfTheStorePageTheBackKeyAsksAgain() {
		GameDriver driver = GameDriver.toMenu();
		Play.backDialog(driver);
		Play.click(Play.CANCEL);
		// Clearing Robolectric's dialog record means the next call can only find a dialog opened
		// by this second back press.
		ShadowAlertDialog.reset();
		Play.backDialog(driver);
	}

	@Test
	public void backInTheMenuThenThePositiveButtonFinishesTheGame() {
		GameDriver driver = GameDriver.toMenu();
		AlertDialog dialog = Play.backDialog(driver);
		assertEquals(driver.game.getString(R.string.rate_use_dialog_positive),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Play.click(Play.OK);
		assertTrue(driver.game.isFinishing());
	}

	@Test
	public void musicPausesAndResumesWithTheActivity() {
		Play.saved(2, 30, 10, 1);
		GameDriver driver = GameDriver.toMenu();
		driver.run(0.5f);
		MenuGame menu = driver.game.myMenuGame;
		assertTrue(menu.backGroundMusic.isPlaying());
		// pause() drives onPause. The music must stop there and start again on resume, first in
		// the menu and then in the corridor.
		driver.controller.pause();
		assertFalse(menu.backGroundMusic.isPlaying());
		driver.controller.resume();
		assertTrue(menu.backGroundMusic.isPlaying());

		driver.tap(100, 330);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
		GameScreen3D corridor = driver.game.myGameScreen3D;
		assertTrue(corridor.backGroundMusic.isPlaying());
		driver.controller.pause();
		assertFalse(corridor.backGroundMusic.isPlaying());
		driver.controller.resume();
		assertTrue(corridor.backGroundMusic.isPlaying());
	}

	/**
	 * Compares the saved integers under the keys stage, life, Gun and KHGame.
	 */
	private static void assertSaved(int stage, int lives, int gun, int registered) {
		assertEquals(stage, Play.savedInt("stage"));
		assertEquals(lives, Play.savedInt("life"));
		assertEquals(gun, Play.savedInt("Gun"));
		assertEquals(registered, Play.savedInt("KHGame"));
	}

	/** New game resets the saved stage 5, 7 lives and gun 12 to stage 1, 15 lives, gun 10; registration is forced on. */
	private static GameDriver newGameOver(int stage, int lives, int gun) {
		Play.saved(stage, lives, gun, 0);
		GameDriver driver = GameDriver.toMenu();
		assertEquals(stage, driver.game.infoStage);
		assertEquals(lives, driver.game.infoLife);
		assertEquals(gun, driver.game.infoGun);
		// Point (100, 250) is the menu's New button, which starts 2D stage 1.
		driver.tap(100, 250);
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		return driver;
	}

	@Test
	public void progressIsSavedOnStopAndReadAtTheNextStart() {
		GameDriver driver = newGameOver(5, 7, 12);
		// Starting the new game writes nothing yet. The old values stay saved until the activity
		// stops.
		assertSaved(5, 7, 12, 0);
		driver.controller.pause().stop();
		assertSaved(1, 15, 10, 1);

		GameDriver next = GameDriver.toMenu();
		assertEquals(1, next.game.infoStage);
		assertEquals(15, next.game.infoLife);
		assertEquals(10, next.game.infoGun);
	}

	@Test
	public void progressIsSavedOnABackPress() {
		GameDriver driver = newGameOver(5, 7, 12);
		AlertDialog dialog = Play.backDialog(driver);
		// Opening the back dialog has already saved the new game's values, before any button is
		// pressed.
		assertSaved(1, 15, 10, 1);
		Play.click(Play.CANCEL);
		// With the dialog shut, the back key asks again.
		ShadowAlertDialog.reset();
		Play.backDialog(driver);
	}
}
