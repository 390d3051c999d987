/*
 * Builds and fills the card for one route search between a source and a destination.
 * createSearchCard inflates the card with a Searching Route... title and a disabled share button.
 * It must be called before showResults, which writes into that inflated card rather than into this
 * view. showResults lists each stop of the path, collapses runs of stops without routes into
 * hidden sections behind an expand row, counts route changes and enables sharing. captureImage
 * draws a view into a bitmap and saves it as a PNG in the cache, where ShareClickListener reads it
 * for sharing.
 */
package com.ralrovik.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinia.path.PathStop;
import com.ralrovik.util.AppShareHelper;
import com.brineno.mybus.mtc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class RouteResults extends CardView {

    Activity activity;
    private String title;
    private String subtitle;
    /**
     * The inflated card returned by createSearchCard; showResults finds all of its views through
     * this field.
     */
    private CardView cardView;
    private boolean cancelled;
    private boolean debug = false;
    /**
     * When set, setCancelled cancels this task.
     */
    private AsyncTask searchTask;
    private String summary;
    private final String routeType;

    public RouteResults(Activity activity, String srcName, String destName, String type) {
        super(activity);
        this.activity = activity;
        title = srcName;
        subtitle = destName;
        this.summary = srcName + "  " + destName + "\n";
        routeType = type;

    }

    // Writes the image to cache/images/root_image.png, where the share action reads it.
    private void saveBitmap(Bitmap captureBitmap) throws IOException {
        File cachePath = new File(activity.getCacheDir() + "/images");
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }
        File imageFile = new File(cachePath, "root_image.png");

        // Each save overwrites the same file, so only the latest capture is kept.
        FileOutputStream os = new FileOutputStream(imageFile);
        // PNG is lossless, so the quality value of 100 does not change the output.
        boolean bo = captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.flush();
        os.close();
        logDebug("saveFile ::", " file path " + cachePath + "  " + imageFile.getAbsolutePath() + imageFile.length() + "  b? " + bo);
    }

    private void logDebug(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    private LinearLayout createSectionLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(params);
        return view;
    }

    public Bitmap captureImage(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captureBitmap);
        view.draw(canvas);
        logDebug("RouteListCard ::", "image " + captureBitmap.getHeight());
        // A failed save is only printed, and the bitmap is still returned.
        try {
            saveBitmap(captureBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return captureBitmap;
    }

    public CardView createSearchCard() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and kept in cardView for showResults to fill.
        cardView = (CardView) inflate.inflate(R.layout.card_view_search_result, null);
        TextView txtTitle = cardView.findViewById(R.id.txt_route_search_from);
        txtTitle.setText("Searching Route...");
        cardView.setRadius(15);
        cardView.setPadding(15, 15, 15, 15);
        ImageButton button = cardView.findViewById(R.id.img_btn_share_route);
        // Sharing stays off until showResults has at least one stop to show.
        button.setClickable(false);
        button.setEnabled(false);
        button.setOnClickListener(new ShareClickListener(this, cardView));
        new AppShareHelper(activity).setButtonState(button, false);
        return cardView;
    }

    // Stops without routes are grouped into a collapsible section shown behind an expand row.
    public void showResults(ArrayList routes) {
        LinearLayout expandLayout = null;
        LinearLayout layout = null;
        // One expand icon drawable is shared by every expand row built below.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_route_search_tab_expand);
        Drawable metroDrawable = null;
        TypedValue colorAccent = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorAccent, colorAccent, true);
        // Counts stops that have routes; the label shows this count minus one, never below zero,
        // so three such stops show Switchs 2.
        int switchCount = 0;
        ViewGroup parentLayout = cardView.findViewById(R.id.route_list);
        TextView txtNumSwitch = cardView.findViewById(R.id.txt_route_search_to);
        if (routes != null && routes.size() > 0) {
            TextView title = cardView.findViewById(R.id.txt_route_search_from);
            title.setText("Stops " + routes.size());
            parentLayout.setClickable(true);
            Iterator iterator = routes.iterator();
            PathStop stop;
            TextView txtStopName;
            while (iterator.hasNext()) {
                stop = (PathStop) iterator.next();
                RelativeLayout stopsView = (RelativeLayout) View.inflate(activity, R.layout.row_search_route_id, null);
                txtStopName = stopsView.findViewById(R.id.txt_stop_name_src);
                txtStopName.setText(stop.getStop().getName());
                // A stop with routes is shown at once and is clickable. A non-terminal stop
                // without routes goes into the pending hidden section, and a terminal stop without
                // routes is shown at once.
                if (stop.hasRoutes()) {
                    ArrayList routeList;
                    TextView txtRouteId = stopsView.findViewById(R.id.txt_route_id_src);
                    routeList = (ArrayList) stop.getRouteIds();
                    // The label shows the first id, or the first two as A / B; a hint for more
                    // routes appears when there are over two.
                    txtRouteId.setText((CharSequence) routeList.get(0));
                    if (routeList.size() >= 2) {
                        txtRouteId.setText(routeList.get(0) + " / " + routeList.get(1));
                    }
                    txtRouteId.setVisibility(View.VISIBLE);
                    if (routeList.size() > 2) {
                        TextView txtMoreRoutes = stopsView.findViewById(R.id.txt_click_more_route_id);
                        txtMoreRoutes.setVisibility(View.VISIBLE);
                    }
                    ImageView imgView = stopsView.findViewById(R.id.imageView2);

                    // For the metro and local route types the icon becomes the tinted metro
                    // drawable; otherwise the row layout's own image is kept.
                    if (routeType == "route_stops_metro" || routeType == "route_info_local") {
                        metroDrawable = getResources().getDrawable(R.drawable.ic_metro);
                        imgView.setColorFilter(colorAccent.data, PorterDuff.Mode.SRC_IN);
                        imgView.setImageDrawable(metroDrawable);
                    }


                    imgView.setVisibility(View.VISIBLE);
                    stopsView.setClickable(true);
                    // Tapping the row opens RouteStopsList with all of this stop's route ids.
                    stopsView.setOnClickListener(new RouteClickListener(this, routeList));
                    switchCount++;


                    // Flushes any pending section before this row: the hidden section goes in
                    // first, then an expand row whose listener toggles it, and clearing layout
                    // starts a new section. Stops A (routes), B, C, D (routes) give rows A, hidden
                    // B and C, expand row, D.
                    if (layout != null) {
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        expandLayout = (LinearLayout) inflater.inflate(R.layout.row_expand, null);
                        parentLayout.addView(layout);
                        parentLayout.addView(expandLayout);
                        layout.setVisibility(GONE);
                        ImageView expandImgView = expandLayout.findViewById(R.id.img_search_section_exp);
                        expandImgView.setColorFilter(colorAccent.data, PorterDuff.Mode.SRC_IN);
                        expandImgView.setImageDrawable(drawable);
                        RouteClickListener listener = new RouteClickListener(this, layout, expandLayout);
                        expandLayout.setOnClickListener(listener);
                        layout.setOnClickListener(listener);
                        layout = null;
                    }
                    parentLayout.addView(stopsView);

                } else if (!stop.isTerminal()) {
                    // Stops without routes get their text size from the text_margin dimension, in
                    // pixels.
                    txtStopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_margin));
                    if (layout == null) {
                        layout = createSectionLayout();
                    }
                    layout.addView(stopsView);
                } else {
                    // Same flush as above, so a terminal stop also closes a pending section before
                    // its own row is added.
                    if (layout != null) {
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        expandLayout = (LinearLayout) inflater.inflate(R.layout.row_expand, null);
                        parentLayout.addView(layout);
                        parentLayout.addView(expandLayout);
                        layout.setVisibility(GONE);
                        ImageView expandImgView = expandLayout.findViewById(R.id.img_search_section_exp);
                        expandImgView.setColorFilter(colorAccent.data, PorterDuff.Mode.SRC_IN);
                        expandImgView.setImageDrawable(drawable);
                        RouteClickListener listener = new RouteClickListener(this, layout, expandLayout);
                        expandLayout.setOnClickListener(listener);
                        layout.setOnClickListener(listener);
                        layout = null;
                    }
                    parentLayout.addView(stopsView);
                }
                // Sharing is enabled and the switch label refreshed for every stop; the last pass
                // leaves the final count.
                ImageButton button = cardView.findViewById(R.id.img_btn_share_route);
                new AppShareHelper(activity).setButtonState(button, true);
                button.setClickable(true);
                button.setEnabled(true);
                txtNumSwitch.setText("Switchs " + Math.max(switchCount - 1, 0));
            }
        } else {
            // A null or empty result list shows a NO ROUTE FOUND row instead.
            View view = View.inflate(activity, R.layout.fragment_item, null);
            TextView textView = view.findViewById(R.id.content);
            textView.setText(" NO ROUTE FOUND ..");
            parentLayout.addView(view);
        }
        // The progress indicator is hidden in both cases.
        cardView.findViewById(R.id.route_seach_progress).setVisibility(GONE);
    }

    public void setCancelled(boolean bool) {
        cancelled = bool;
        if (searchTask != null) {
            // cancel(true) lets the running task's thread be interrupted.
            searchTask.cancel(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
