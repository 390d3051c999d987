/*
 * Lists the route ids passed in the ROUTE_ID extra, one per row, below a toolbar with an up button
 * and a banner ad. Each id goes into the txt_stop_name_src text view of the row_search_route_id
 * layout, the same row layout used on the search results card.
 */
package com.ralrovik.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brineno.mybus.mtc.R;

import java.util.ArrayList;

public class RouteStopsList extends AppCompatActivity {

    ListView stopsList;

    private void loadAds() {
        AdView adView = findViewById(R.id.adView);
        // A default ad request with no extra options.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_stops_list);
        loadAds();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns a bar here because setSupportActionBar was called just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        stopsList = findViewById(R.id.lstViewStopsList);
        Bundle extras = getIntent().getExtras();
        // Without extras the list stays empty.
        if (extras != null) {
            ArrayList routeStops = extras.getStringArrayList("ROUTE_ID");
            // The adapter gets an array copy of the list, so later changes to routeStops are not
            // shown.
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.row_search_route_id, R.id.txt_stop_name_src, routeStops.toArray());
            stopsList.setAdapter(adapter);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
