package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.google.android.gms.ads.MobileAds;
import com.pro.rambosolider.R;

import java.lang.reflect.Field;

import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * The reborn offer: a player with one life left walks stage 1 up to the boss, is shot and runs
 * out of lives; the game offers a video for 5 more lives.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {

	@Test
	public void withoutAnAdWatchVideoCountsTheTryAndEndsTheGame() throws Exception {
		GameDriver d = startStage1WithOneLife();
		AlertDialog offer = dieAtTheBoss(d);

		// No video is loaded here, so the offer still shows but the positive button cannot play
		// one.
		assertTrue("no offer", offer != null && offer.isShowing());
		assertEquals(d.game.getString(R.string.reborn_message), Shadows.shadowOf(offer).getMessage().toString());
		// While the offer is up, the engine stops and the scene ignores updates.
		assertFalse(d.game.getEngine().isRunning());
		assertTrue(d.game.getEngine().getScene().isIgnoreUpdate());

		// The positive button counts as a watch try even when no video is loaded.
		Play.click(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, d.game.numberWatchVideoReborn);
		assertEquals(0, d.game.infoLife);
		assertTrue(d.game.getEngine().isRunning());
		d.waitForScene(MainGame.SCENE_MENU, 10);
	}

	@Test
	public void aWatchedVideoAddsFiveLivesOnceAndTheStageGoesOn() throws Exception {
		GameDriver d = startStage1WithOneLife();
		AlertDialog offer = dieAtTheBoss(d);
		// fillForTest loads a video, so the positive click starts it instead of ending the game.
		MobileAds.getRewardedVideoAdInstance(d.game).fillForTest();

		Play.click(offer, DialogInterface.BUTTON_POSITIVE);
		// Lives stay at 0 until the reward callback arrives.
		assertEquals(0, d.game.infoLife);
		MobileAds.getRewardedVideoAdInstance(d.game).rewardForTest("lives", 5);

		assertEquals(5, d.game.infoLife);
		// The granted lives are also written to the saved "life" value.
		assertEquals(5, Play.savedInt("life"));
		assertTrue(d.game.getEngine().isRunning());
		d.run(1f);
		GameScreen2D stage = d.game.myGameScreen;
		assertEquals(GameScreen2D.GAME_STT_FIGHT, stage.gameStt);
		assertFalse(d.game.getEngine().getScene().isIgnoreUpdate());
		assertEquals(MainGame.SCENE_GAME, d.game.mySttScene);

		// A second reward callback for the same offer grants nothing.
		d.game.onRewarded(null);
		assertEquals(5, d.game.infoLife);
	}

	@Test
	public void aVideoClosedBeforeItsRewardEndsTheGame() throws Exception {
		GameDriver d = startStage1WithOneLife();
		AlertDialog offer = dieAtTheBoss(d);
		MobileAds.getRewardedVideoAdInstance(d.game).fillForTest();

		Play.click(offer, DialogInterface.BUTTON_POSITIVE);
		// Closing the video before its reward grants no lives and ends the run.
		d.game.onRewardedVideoAdClosed();
		assertEquals(0, d.game.infoLife);
		assertTrue(d.game.getEngine().isRunning());
		d.waitForScene(MainGame.SCENE_MENU, 10);
	}

	@Test
	public void cancelEndsTheGameAndAfterThreeWatchTriesNoOfferIsMade() throws Exception {
		GameDriver d = startStage1WithOneLife();
		d.game.numberWatchVideoReborn = 2; // two videos already tried in this run

		AlertDialog offer = dieAtTheBoss(d);
		Play.click(offer, DialogInterface.BUTTON_NEGATIVE);
		// Cancel does not count as a try.
		assertEquals(2, d.game.numberWatchVideoReborn);
		d.waitForScene(MainGame.SCENE_MENU, 10);

		d.game.infoLife = 1;
		continueFromMenu(d);
		// The positive click is the third try, so the count reaches 3.
		Play.click(dieAtTheBoss(d), DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, d.game.numberWatchVideoReborn);
		d.waitForScene(MainGame.SCENE_MENU, 10);

		d.game.infoLife = 1;
		continueFromMenu(d);
		// With three tries used, no new dialog is made, so the latest one is the earlier offer,
		// which is no longer showing.
		assertFalse(dieAtTheBoss(d).isShowing());
		// For up to 10 s of game time, the engine must keep running and no offer may show until
		// the menu appears.
		for (int i = 0; i < 100 && !d.isShowing(MainGame.SCENE_MENU); i++) {
			assertTrue(d.game.getEngine().isRunning());
			assertFalse("an offer after three tries", offer.isShowing());
			d.run(0.1f);
		}
		d.waitForScene(MainGame.SCENE_MENU, 1);
	}

	@Test
	public void inTheCorridorAWatchedVideoLetsTheStageGoOn() throws Exception {
		GameDriver d = startCorridorWithOneLife();
		AlertDialog offer = dieInTheCorridor(d);
		// Dying in the corridor also stops the engine while the offer is up.
		assertFalse(d.game.getEngine().isRunning());
		MobileAds.getRewardedVideoAdInstance(d.game).fillForTest();

		Play.click(offer, DialogInterface.BUTTON_POSITIVE);
		MobileAds.getRewardedVideoAdInstance(d.game).rewardForTest("lives", 5);
		assertEquals(5, d.game.infoLife);
		d.run(1f);
		assertEquals(GameScreen3D.GAME_STT_FIGHT, d.game.myGameScreen3D.gameStt);
		assertFalse(d.game.getEngine().getScene().isIgnoreUpdate());
		assertEquals(MainGame.SCENE_GAME3D, d.game.mySttScene);
	}

	@Test
	public void inTheCorridorCancelEndsTheGame() throws Exception {
		GameDriver d = startCorridorWithOneLife();
		Play.click(dieInTheCorridor(d), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(d.game.getEngine().isRunning());
		d.waitForScene(MainGame.SCENE_MENU, 10);
	}

	/** Stage 2 begins in the 3D corridor, whose enemies shoot a player who stands still. */
	private static GameDriver startCorridorWithOneLife() throws Exception {
		Play.saved(2, 1);
		GameDriver d = GameDriver.toMenu();
		continueFromMenu(d, MainGame.SCENE_GAME3D);
		return d;
	}

	/**
	 * Holds Left: against the corridor's left wall the player's shots miss the pearl, so the layer
	 * stays up and its enemies keep shooting until his last life is lost.
	 */
	private static AlertDialog dieInTheCorridor(GameDriver d) {
		d.key(KeyEvent.KEYCODE_A, true);
		// This gives at most 60 s of game time, and it stops as soon as the fight ends.
		for (int i = 0; i < 600 && d.game.myGameScreen3D.gameStt == GameScreen3D.GAME_STT_FIGHT; i++) {
			d.run(0.1f);
		}
		// One more frame lets the offer dialog be built.
		d.run(0.1f);
		d.key(KeyEvent.KEYCODE_A, false);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no offer; lives " + d.game.infoLife, offer != null && offer.isShowing());
		return offer;
	}


	static GameDriver startStage1WithOneLife() throws Exception {
		Play.saved(1, 1);
		GameDriver d = GameDriver.toMenu();
		continueFromMenu(d);
		return d;
	}

	/** Taps the menu's Continue button and waits for the 2D stage. */
	static void continueFromMenu(GameDriver d) throws Exception {
		continueFromMenu(d, MainGame.SCENE_GAME);
	}

	static void continueFromMenu(GameDriver d, int scene) throws Exception {
		d.run(0.2f);
		// Continue's position is read from MenuGame's private sprite rather than from the fixed
		// CONT_X/CONT_Y.
		Field f = MenuGame.class.getDeclaredField("buttonContSprite");
		f.setAccessible(true);
		ButtonSprite cont = (ButtonSprite) f.get(d.game.myMenuGame);
		// This taps the centre of the Continue sprite.
		d.tap(cont.getX() + cont.getWidth() / 2, cont.getY() + cont.getHeight() / 2);
		d.waitForScene(scene, 10);
	}

	/**
	 * Holds Right until the player, on his last life, is shot by the boss and the stage leaves the
	 * fight; returns the latest dialog (the offer, when one is made).
	 */
	static AlertDialog dieAtTheBoss(GameDriver d) {
		// The helper needs exactly one life, so the boss's shot leaves none.
		assertEquals(1, d.game.infoLife);
		d.key(KeyEvent.KEYCODE_D, true);
		try {
			// This gives at most 40 s of game time.
			for (int i = 0; i < 400; i++) {
				d.run(0.1f);
				if (d.game.myGameScreen.gameStt != GameScreen2D.GAME_STT_FIGHT) {
					// One more frame lets the dialog be built after the stage leaves the fight.
					d.run(0.1f);
					AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
					assertNotNull(dialog);
					return dialog;
				}
			}
		} finally {
			// The key is released in finally, so a failed assertion leaves no key held.
			d.key(KeyEvent.KEYCODE_D, false);
		}
		// fail throws, so the return only satisfies the compiler.
		fail("the player did not die at the boss");
		return null;
	}
}
