/*
 * Sends the app's outbound intents through one activity. Sharing an image or a text link goes
 * through a chooser, while rating uses a direct view intent. The package name read from the
 * activity fills both store links.
 */
package com.ralrovik.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageButton;

import com.brineno.mybus.mtc.R;

/**
 * Share and rate actions of the app: the route card's image, the app's store link and its store
 * page.
 */
public class AppShareHelper {

    private final Activity activity;

    public AppShareHelper(Activity activity) {
        this.activity = activity;
    }

    private String packageName() {
        return activity.getApplicationInfo().packageName;
    }

    /**
     * A disabled button is shown faded.
     */
    public void setButtonState(ImageButton button, boolean enabled) {
        // Only the alpha changes, 1 when enabled and 0.4 otherwise, and clicks are still
        // delivered.
        button.setAlpha(enabled ? 1f : 0.4f);
    }

    public void shareImage(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_route)));
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app name, a space, then the details link ending in id= and the package
        // name.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + packageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public void rateApp() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
