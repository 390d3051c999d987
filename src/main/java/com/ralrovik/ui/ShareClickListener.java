/*
 * Shares a picture of a route result card. On click it has RouteResults capture the card to
 * cache/images/root_image.png and builds a content URI for that file with FileProvider under the
 * packagename.fileprovider authority. It then passes the URI to AppShareHelper.
 */
package com.ralrovik.ui;

import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.view.View;

import com.ralrovik.util.AppShareHelper;

import java.io.File;

class ShareClickListener implements View.OnClickListener {

    final RouteResults card;
    View view;

    public ShareClickListener(RouteResults card, CardView cardView) {
        this.card = card;
        view = cardView;
    }

    @Override
    public void onClick(View click) {
        // Runs first so the file holds the current card before the URI for it is built.
        card.captureImage(view);
        File imagePath = new File(card.activity.getCacheDir(), "images");
        File newFile = new File(imagePath, "root_image.png");
        String packagename = card.activity.getApplicationInfo().packageName;
        // The authority string has to match the app's declared FileProvider, or getUriForFile
        // throws.
        Uri contentUri = FileProvider.getUriForFile(card.activity, packagename + ".fileprovider", newFile);
        AppShareHelper helper = new AppShareHelper(card.activity);
        helper.shareImage(contentUri);
    }
}
