package com.brineno.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class RateNowListener implements DialogInterface.OnClickListener {
	final SharedPreferences.Editor editor;
	final Context context;

	RateNowListener(SharedPreferences.Editor editor, Context context) {
		this.editor = editor;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is committed before opening the store, so the prompt stays off even when
		// nothing handles the market link.
		editor.putBoolean("dontshowagain", true);
		editor.commit();
		// Open Play Store
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + RateManager.packageName)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
