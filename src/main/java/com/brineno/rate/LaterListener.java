/*
 * Handles the rate dialog's Later button by zeroing the launch count and resetting the
 * first-launch time, so RateManager's count toward the prompt starts over.
 */
package com.brineno.rate;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class LaterListener implements DialogInterface.OnClickListener {
	final SharedPreferences.Editor editor;

	LaterListener(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		editor.putLong("launch_count", 0);
		// Reset Time for next chance
		long launch_time = System.currentTimeMillis();
		editor.putLong("date_firstLaunch", launch_time);
		editor.commit();
		dialog.dismiss();
	}
}
