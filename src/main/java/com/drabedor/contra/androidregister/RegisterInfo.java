package com.drabedor.contra.androidregister;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SmsManager;

import com.drabedor.contra.contra.MainGame;

/** Sends the purchase SMS and keeps the phone's report of it. */
public class RegisterInfo {

	// ===========================================================
	// Constants
	// ===========================================================
	/** Action of the broadcast the phone fires once the SMS is sent (or has failed). */
	private static final String ACTION_SMS_SENT = "com.drabedor.contra.SMS_SENT";

	// ===========================================================
	// Fields
	// ===========================================================
	private final Activity activity;
	/** 1 when the last SMS was reported sent, 0 otherwise (and before any). */
	private volatile byte result = 0;
	/** Receiver waiting for the report of the last SMS, null when none is pending. */
	private BroadcastReceiver sentReceiver;

	// ===========================================================
	// Constructors
	// ===========================================================
	/** gameCode names the game; the message texts carry it, so it is not kept. */
	public RegisterInfo(Activity activity, String gameCode) {
		this.activity = activity;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public boolean checkConnection() {
		final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		final NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public byte getResult() {
		return result;
	}

	/** Sends text to number; the result is known once processTransaction is called. */
	public void sendSMS(String number, String text) {
		final Context context = activity.getApplicationContext();
		// A new purchase starts as failed; only the phone's report can turn it into 1.
		result = 0;
		unregister(context);

		final Intent sent = new Intent(ACTION_SMS_SENT);
		sent.setPackage(context.getPackageName());
		final PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				result = (byte) (getResultCode() == Activity.RESULT_OK ? 1 : 0);
				unregister(context);
				finish();
			}
		};
		final IntentFilter filter = new IntentFilter(ACTION_SMS_SENT);
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(sentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(sentReceiver, filter);
		}

		try {
			SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, null);
		} catch (Exception e) {
			// No SMS on this device or no permission: the purchase fails.
			result = 0;
			unregister(context);
			finish();
		}
	}

	private void unregister(Context context) {
		if (sentReceiver != null) {
			try {
				context.unregisterReceiver(sentReceiver);
			} catch (IllegalArgumentException e) {
				// Already unregistered.
			}
			sentReceiver = null;
		}
	}

	/** Hands the result on to the game. */
	private void finish() {
		if (activity instanceof MainGame) {
			((MainGame) activity).processTransaction();
		}
	}
}
