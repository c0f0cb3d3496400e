package com.drabedor.contra.contra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** Asks the player to rate the game once it has been launched often enough. */
public class AppRater {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final String PREFS_NAME = "apprater";
	private static final String KEY_DONT_SHOW = "dontshowagain";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	// ===========================================================
	// Methods
	// ===========================================================
	/** Called once a launch; mContext must be an Activity, as it shows a dialog. */
	public static void app_launched(Context mContext) {
		final SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
		if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
			return;
		}
		final SharedPreferences.Editor editor = prefs.edit();

		final long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		editor.putLong(KEY_LAUNCH_COUNT, launchCount);

		// 0 means not stored yet, so this launch is the first.
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
		}
		editor.commit();

		// Both the launch count and the days since the first launch must be reached.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
			showRateDialog(mContext);
		}
	}

	private static void showRateDialog(final Context mContext) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Rate this game");
		builder.setMessage("If you enjoy playing, please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						mContext.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(KEY_DONT_SHOW, true).commit();
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + mContext.getPackageName())));
						dialog.dismiss();
					}
				});
		// Stores nothing, so the prompt comes back on the next launch.
		builder.setNeutralButton("Remind me later",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("No, thanks",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						final SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, 0).edit();
						editor.putBoolean(KEY_DONT_SHOW, true);
						editor.commit();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
