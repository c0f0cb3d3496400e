/*
 * Runs stage 1 into the pit with one life, accepts the lives offer, and checks what follows from
 * the text message's result. acceptOffer opens the offer and presses OK. report takes the last
 * message recorded by Robolectric's SmsManager and fires its sent PendingIntent with a chosen
 * result code, which is how the game learns the outcome. An OK result resumes play with ten lives;
 * a generic failure, or no network, ends the run at the menu.
 */
package com.drabedor.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** At game over the screen offers lives by SMS through MainGame's own dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/** Plays stage 1 with one life into the pit, then presses OK on the offer. */
	private static GameScreen2D acceptOffer() throws Exception {
		GameScreen2D screen = GameTestSupport.startStage(1, 1);
		GameTestSupport.moveTo(screen, 12, 5);
		GameTestSupport.advanceUntil(() -> screen.gameStt == GameScreen2D.STT_BUYING, 3000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short run lets the click reach the game before the recorded message is read.
		GameTestSupport.advance(100);
		return screen;
	}

	/** The phone's report on the text that was sent. */
	private static ShadowSmsManager.TextSmsParams report(GameScreen2D screen, int resultCode) throws Exception {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Sending the intent with a result code plays the phone's report. The 500 ms that follow
		// let the game's receiver handle it.
		sms.getSentIntent().send(screen.mainGame, resultCode, null);
		GameTestSupport.advance(500);
		return sms;
	}

	@Test
	public void sentTextAddsTenLivesAndPlayGoesOn() throws Exception {
		GameScreen2D screen = acceptOffer();
		// Until the report arrives, no lives are added.
		assertEquals(0, screen.mainGame.infoLife);
		ShadowSmsManager.TextSmsParams sms = report(screen, Activity.RESULT_OK);
		assertEquals("AG CONTRA_IV UP", sms.getText());
		assertEquals("0000", sms.getDestinationAddress());
		assertEquals(10, screen.mainGame.getSharedPreferences(MainGame.PREFS_NAME, 0).getInt("life", -1));
		assertEquals(GameScreen2D.STT_PLAYING, screen.gameStt);
		// Play resumes with a respawn. Two seconds later lives still read 10, so the respawn spent
		// none of them.
		assertTrue(screen.mainCharacter.isCreating());
		// The respawn costs none of the bought lives.
		GameTestSupport.advance(2000);
		assertEquals(10, screen.mainGame.infoLife);
	}

	@Test
	public void failedTextEndsTheRunAtTheMenu() throws Exception {
		GameScreen2D screen = acceptOffer();
		report(screen, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(MainGame.SCENE_MENU, screen.mainGame.mySttScene);
		assertEquals(0, screen.mainGame.infoLife);
	}

	@Test
	public void noNetworkShowsTheErrorAndEndsTheRun() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the game shows its error dialog instead of sending, so no
		// message is ever recorded.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		GameScreen2D screen = acceptOffer();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		GameTestSupport.advance(500);
		assertEquals(MainGame.SCENE_MENU, screen.mainGame.mySttScene);
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
