/*
 * Tests the rating prompt by calling AppRater.app_launched repeatedly on a Robolectric activity.
 * The clock is moved with ShadowSystemClock.advanceBy, so the time rule can be checked without
 * waiting. getLatestAlertDialog returns the newest dialog shown so far in the test. So assertSame
 * against an earlier dialog means no new prompt appeared, and assertNotSame means a new one did.
 */
package com.drabedor.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Launches the game n times and returns the latest dialog shown, if any. */
	private AlertDialog launch(int n) {
		for (int i = 0; i < n; i++) {
			AppRater.app_launched(activity);
		}
		// Returns null only if no dialog has been shown yet in the whole test, not just during
		// these n launches.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work that the click posts, so the dialog's choice takes
		// effect before the next launch.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void promptsOnlyAfterSevenLaunchesAndThreeDays() {
		// The trace runs five launches with no time passed, then three days, a sixth launch with
		// no prompt, and a seventh that shows one.
		assertNull(launch(5));
		ShadowSystemClock.advanceBy(Duration.ofDays(3));
		assertNull(launch(1)); // 6 launches are not enough
		final AlertDialog first = launch(1);
		assertNotNull(first);
		// "Remind me later" asks again on the next launch.
		click(first, AlertDialog.BUTTON_NEUTRAL);
		// A different dialog object proves a fresh prompt was shown, not the old one seen again.
		assertNotSame(first, launch(1));
	}

	@Test
	public void noDialogBeforeThreeDays() {
		assertNull(launch(20));
		// Twenty-one launches are far more than seven, yet one millisecond short of three days
		// there is still no prompt.
		ShadowSystemClock.advanceBy(Duration.ofDays(3).minusMillis(1));
		assertNull(launch(1));
	}

	@Test
	public void noThanksStopsItForGood() {
		// The clock is moved before the first launch so that the three days are counted from that
		// launch. Six more launches after another three days make seven in all.
		ShadowSystemClock.advanceBy(Duration.ofDays(3));
		launch(1);
		ShadowSystemClock.advanceBy(Duration.ofDays(3));
		final AlertDialog dialog = launch(6);
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// The same dialog is still the latest, so ten more launches showed no new prompt.
		assertSame(dialog, launch(10));
	}

	@Test
	public void rateOpensTheMarketPage() {
		launch(1);
		ShadowSystemClock.advanceBy(Duration.ofDays(3));
		final AlertDialog dialog = launch(6);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// A player who rated is not asked again.
		assertSame(dialog, launch(10));
		// The Rate button is expected to start a view intent for the game's market page, built
		// from the activity's package name.
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), intent.getData());
	}
}
