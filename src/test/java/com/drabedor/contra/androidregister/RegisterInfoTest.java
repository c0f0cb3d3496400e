/*
 * Robolectric tests of RegisterInfo, built on a resumed activity with the name "CONTRA".
 * checkConnection is tested by setting the active network on the shadow ConnectivityManager.
 * sendAndReport sends an SMS, checks its address and text on the shadow SmsManager, fires the sent
 * PendingIntent with a chosen result code and reads getResult once the main looper has run the
 * report.
 */
package com.drabedor.contra.androidregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class RegisterInfoTest {

	private Activity activity;
	private RegisterInfo info;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		info = new RegisterInfo(activity, "CONTRA");
	}

	@Test
	public void checkConnectionFollowsTheActiveNetwork() {
		// The shadow lets the test replace the active network that checkConnection reads.
		final ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(info.checkConnection());
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(info.checkConnection());
		// With no active network at all, the expected answer is false rather than an exception.
		cm.setActiveNetworkInfo(null);
		assertFalse(info.checkConnection());
	}

	/** Sends an SMS, fires its sent report with code and returns the result. */
	private byte sendAndReport(int code) throws Exception {
		info.sendSMS("0000", "AG CONTRA_IV UP");
		final ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("0000", params.getDestinationAddress());
		assertEquals("AG CONTRA_IV UP", params.getText());
		// The result must still be 0 here; this shows that only the sent report changes it.
		assertEquals(0, info.getResult()); // nothing before the report
		// The result code given to send is delivered to the receiver of the sent report. Idling
		// the main looper runs that receiver before the result is read.
		params.getSentIntent().send(activity, code, null);
		ShadowLooper.idleMainLooper();
		return info.getResult();
	}

	@Test
	public void sentReportOkGivesOne() throws Exception {
		assertEquals(1, sendAndReport(Activity.RESULT_OK));
	}

	@Test
	public void otherReportGivesZero() throws Exception {
		// Any code other than RESULT_OK, here a generic failure, leaves the result at 0.
		assertEquals(0, sendAndReport(SmsManager.RESULT_ERROR_GENERIC_FAILURE));
	}
}
