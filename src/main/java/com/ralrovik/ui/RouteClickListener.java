/*
 * Click handler for route result rows, with two modes chosen by the constructor. Built with a list
 * of route ids, it opens RouteStopsList and passes the ids as the ROUTE_ID extra. Built with a
 * section and its header row, it toggles the section between visible and gone and swaps the
 * header's arrow icon, tinted with the theme's accent colour.
 */
package com.ralrovik.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brineno.mybus.mtc.R;

import java.util.ArrayList;

class RouteClickListener implements View.OnClickListener {

    LinearLayout sectionLayout;
    LinearLayout header;
    final RouteResults results;
    ArrayList routeIds;

    public RouteClickListener(RouteResults results, LinearLayout sectionLayout, LinearLayout header) {
        this.results = results;
        this.sectionLayout = sectionLayout;
        this.header = header;
    }

    public RouteClickListener(RouteResults results, ArrayList routeIds) {
        this.results = results;
        this.routeIds = routeIds;
    }

    @Override
    public void onClick(View view) {
        // routeIds is only set by the second constructor, so a null value means this listener
        // controls a collapsible section.
        if (routeIds != null) {
            Intent intent = new Intent(results.getContext(), RouteStopsList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putStringArrayListExtra("ROUTE_ID", routeIds);
            results.getContext().startActivity(intent);
        } else {
            // Defaults to showing the section with the shrink icon; if the section is visible now,
            // it is hidden instead and gets the expand icon.
            Drawable drawable = results.getResources().getDrawable(R.drawable.ic_route_search_tab_shrink);
            int visibility = View.VISIBLE;
            if (sectionLayout.getVisibility() == View.VISIBLE) {
                drawable = results.getResources().getDrawable(R.drawable.ic_route_search_tab_expand);
                visibility = View.GONE;
            }
            sectionLayout.setVisibility(visibility);
            ImageView img = header.findViewById(R.id.img_search_section_exp);
            TypedValue colorAccent = new TypedValue();
            // The accent colour is resolved from the activity's theme on each click, so the tint
            // follows the current theme.
            results.activity.getTheme().resolveAttribute(R.attr.colorAccent, colorAccent, true);
            img.setColorFilter(colorAccent.data, PorterDuff.Mode.SRC_IN);
            img.setImageDrawable(drawable);
        }
    }
}
