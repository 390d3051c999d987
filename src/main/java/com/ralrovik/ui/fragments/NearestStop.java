/*
 * Ties a location tracker to a screen of nearby stops. The tracker is built in onCreateView,
 * started in onStart and stopped in onStop. showLocation takes a location and starts two lookups.
 * A task hands this fragment its cards and markers through addCards and setMarkers, and a service
 * sends the address back through AddressReceiver. The map button passes the last markers, plus the
 * current spot when known, to the map screen.
 */
package com.ralrovik.ui.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.mybus.mtc.R;
import com.ralrovik.model.FetchAddressIntentService;
import com.ralrovik.model.LocationTracker;
import com.ralrovik.model.tasks.AddressFetchTask;
import com.ralrovik.ui.Maps;
import com.ralrovik.util.LocationMarker;

import java.util.ArrayList;

/**
 * The stops near the current location as cards, the location's address, and a button to the map.
 */
public class NearestStop extends Fragment implements MarkerListCallback, View.OnClickListener {

    private LocationTracker tracker;
    /**
     * Holds the last location given to showLocation. It is null until one arrives or after a null
     * one, and the map button adds a marker for it only when set.
     */
    private Location location;
    /**
     * Starts empty so the map button works before any lookup. setMarkers replaces this list rather
     * than copying it.
     */
    private ArrayList markers = new ArrayList();
    private LinearLayout cardArea;
    private TextView addressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearest_stop, container, false);
        cardArea = view.findViewById(R.id.nearest_cards);
        addressView = view.findViewById(R.id.txt_address);
        view.findViewById(R.id.btn_show_map).setOnClickListener(this);
        tracker = new LocationTracker(getActivity(), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView runs before onStart in the fragment lifecycle, so the tracker already
        // exists here.
        tracker.start();
    }

    @Override
    public void onStop() {
        tracker.stop();
        super.onStop();
    }

    public void showLocation(Location location) {
        this.location = location;
        // A null location changes only the address line, leaving old cards and markers in place.
        // New updates are asked for only if the tracker is already connected.
        if (location == null) {
            addressView.setText(R.string.location_unknown);
            if (tracker.isConnected()) {
                tracker.requestUpdates();
            }
            return;
        }
        // The two lookups run side by side: the task for nearby stops reports to this fragment,
        // and the service handles the address.
        new AddressFetchTask(getActivity(), location, this).execute((Object[]) new String[0]);
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        // The Handler built here binds to the calling thread's looper, so onReceiveResult runs on
        // that thread.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER",
                new AddressReceiver(new Handler()));
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", location);
        getActivity().startService(intent);
    }

    @Override
    public void addCards(ArrayList cards) {
        // Clears earlier cards first so each batch replaces the last instead of adding to it.
        // Every item must be a View.
        cardArea.removeAllViews();
        for (Object card : cards) {
            cardArea.addView((View) card);
        }
    }

    @Override
    public void setMarkers(ArrayList markers) {
        this.markers = markers;
    }

    @Override
    public void onClick(View button) {
        // Works on a copy so the location marker never enters the stored list, which would
        // otherwise gain one more marker per click.
        ArrayList mapMarkers = new ArrayList(markers);
        if (location != null) {
            mapMarkers.add(new LocationMarker(location.getLatitude(), location.getLongitude(), "You Are Here"));
        }
        Intent intent = new Intent(getActivity(), Maps.class);
        intent.putExtra("MARKER_LIST", mapMarkers);
        startActivity(intent);
    }

    /**
     * Shows the address on result 0 and the service's message on result 1.
     */
    private class AddressReceiver extends ResultReceiver {

        AddressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The result code is not read: whatever string arrives under the result key replaces
            // the address line.
            addressView.setText(resultData.getString(
                    "com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY"));
        }
    }
}
