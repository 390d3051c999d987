/*
 * Counts app launches in the rate_app preferences and shows a rate prompt once the count reaches
 * the threshold passed to trackLaunch. Nothing is counted once dontshowagain is set. The dialog's
 * buttons share the same editor, so LaterListener resets the count and RateNowListener sets
 * dontshowagain. packageName is package-visible for RateNowListener's store link.
 */
package com.brineno.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class RateManager {

	private static int minLaunches = 5;
	private static String appName = "";
	static String packageName = "";

	/**
	 * Call this to track number of times you user launched the app.
	 */
	public static void trackLaunch(Context mContext, int minLaunches) {

		packageName = mContext.getApplicationInfo().packageName;
		// The threshold is stored statically, so each call replaces it.
		RateManager.minLaunches = minLaunches;
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = mContext.getPackageManager()
					.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		appName = mContext.getPackageManager().getApplicationLabel(
				applicationInfo).toString();

		SharedPreferences prefs = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		// After Rate Now, launches are no longer counted at all.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		// With a threshold of 5, launches 1 to 4 only count. Every later launch shows the dialog
		// until Later resets the count to 0.
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		long date_firstLaunch = prefs.getLong("date_firstLaunch", 0);
		// 0 means no first launch has been recorded yet.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstLaunch", date_firstLaunch);
		}

		// Wait for minLaunches
		if (launch_count >= minLaunches) {
			// Wait for minDays to show option
			if (System.currentTimeMillis() >= date_firstLaunch
					+ (0 * 24 * 60 * 60 * 1000)) {
			// The added day offset is zero, so the dialog shows whenever the clock is not behind
			// the stored first-launch time.
			showRateDialog(mContext, editor);
			}
		}

		// The dialog does not block, so this commit runs first, and a button's later commit
		// overwrites these values.
		editor.commit();
	}

	private static void showRateDialog(final Context mContext,
			final SharedPreferences.Editor editor) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		String message = "If you enjoy using "
				+ appName
				+ ", please take a moment to rate the app. Thank you for your support!";
		builder.setMessage(message).setTitle("Rate " + appName)
				.setIcon(mContext.getApplicationInfo().icon)
				.setCancelable(false)
				.setPositiveButton("Rate Now", new RateNowListener(editor, mContext))
				.setNeutralButton("Later", new LaterListener(editor));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
