/*
 * Drives the menu's buy-lives dialog through Robolectric's shadows. Each test saves stage 1 with
 * three lives, opens the dialog by calling sendSMS(2) on the game and clicks one of its buttons.
 * For a purchase it then fires the SMS's sent PendingIntent by hand with a chosen result code.
 * Lives change only after that result, so the tests check infoLife and the saved "life" preference
 * both before and after it, along with the toast and whether the scene updates again.
 */
package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;


/**
 * Buying lives by SMS from the menu: the buy-lives dialog sends the purchase SMS, and only the
 * radio's sent result (the SMS_SENT broadcast with its result code) decides the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsPurchaseTest {

	@Test
	public void buyingSendsTheBuyLifeSmsAndASentResultAddsLivesOnce() throws Exception {
		GameDriver d = menuWithThreeLives();
		AlertDialog dialog = buyLivesDialog(d);
		assertEquals("Hiện bạn đang có 3 mạng. Bạn có muốn mua thêm 10 mạng.",
				shadowOf(dialog).getMessage().toString());
		// The dialog stops the engine while it shows; clicking either button must start it again,
		// as the later isRunning checks require.
		assertFalse(d.game.getEngine().isRunning());

		Play.click(dialog, DialogInterface.BUTTON_POSITIVE);
		TextSmsParams sms = lastSms();
		assertEquals("8733", sms.getDestinationAddress());
		assertEquals("AG CONTRA_6 UP 0", sms.getText()); // the buy-life code and the refcode of app.properties
		assertTrue(d.game.getEngine().isRunning());
		d.run(1f);
		assertEquals(3, d.game.infoLife); // sending is not buying

		// The sent intent is fired by hand with RESULT_OK, standing in for the radio's report:
		// lives go from 3 to 8, both in memory and in the saved preference.
		sms.getSentIntent().send(d.game, Activity.RESULT_OK, null);
		d.run(0.1f);
		assertEquals(8, d.game.infoLife);
		assertEquals(8, Play.savedInt("life"));
		assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
		assertFalse(d.game.getEngine().getScene().isIgnoreUpdate());

		// A repeated sent result for the same purchase grants nothing more.
		sms.getSentIntent().send(d.game, Activity.RESULT_OK, null);
		d.run(0.1f);
		assertEquals(8, d.game.infoLife);
	}

	@Test
	public void anErrorResultAddsNoLives() throws Exception {
		GameDriver d = menuWithThreeLives();
		Play.click(buyLivesDialog(d), DialogInterface.BUTTON_POSITIVE);

		// RESULT_ERROR_NO_SERVICE leaves lives at 3 in memory and in the preference, and shows the
		// matching toast instead.
		lastSms().getSentIntent().send(d.game, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		d.run(0.1f);
		assertEquals(3, d.game.infoLife);
		assertEquals(3, Play.savedInt("life"));
		assertEquals("No service", ShadowToast.getTextOfLatestToast());
		assertFalse(d.game.getEngine().getScene().isIgnoreUpdate());
	}

	@Test
	public void continuePlayingBuysNothingAndTheMenuGoesOn() throws Exception {
		GameDriver d = menuWithThreeLives();
		Play.click(buyLivesDialog(d), DialogInterface.BUTTON_NEGATIVE);

		assertTrue(d.game.getEngine().isRunning());
		// Null here depends on menuWithThreeLives having cleared the shadow's last message, so
		// only an SMS sent in this test would be seen.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(3, d.game.infoLife);
		OfferTest.continueFromMenu(d);
	}


	private static GameDriver menuWithThreeLives() {
		Play.saved(1, 3);
		// Clearing the last sent message keeps an SMS from an earlier test from satisfying lastSms
		// or breaking the null check.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		return GameDriver.toMenu();
	}

	private static AlertDialog buyLivesDialog(GameDriver d) {
		d.run(0.2f);
		// The dialog is opened by calling sendSMS(2) directly, with no menu touch; the short run
		// lets it be shown before it is read.
		d.game.sendSMS(2);
		d.run(0.1f);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static TextSmsParams lastSms() {
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertTrue("no SMS sent", sms != null);
		return sms;
	}
}
