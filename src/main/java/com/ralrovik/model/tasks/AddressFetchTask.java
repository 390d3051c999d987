/*
 * Finds bus stops within 5 km of a given location and hands them to a results callback.
 * doInBackground reads every row of stops_list off the UI thread. onPostExecute, on the UI thread,
 * computes each stop's great-circle distance and keeps the stops in range as LocationMarker
 * objects. It sorts them by their natural ordering, inflates one card per marker in that order,
 * and passes both the cards and the marker list to the callback. The cursor opened in the
 * background step is closed after it has been read.
 */
package com.ralrovik.model.tasks;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovik.model.database.BusDatabase;
import com.ralrovik.ui.fragments.MarkerListCallback;
import com.ralrovik.util.LocationMarker;
import com.brineno.mybus.mtc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class AddressFetchTask extends AsyncTask {

    Context context;
    ArrayList markers;
    Location location;
    DecimalFormat distanceFormat;
    MarkerListCallback resultsFragment;
    BusDatabase databaseAdapter;
    private boolean debug;
    /**
     * Mean Earth radius used by distanceKm, so distances come out in kilometres.
     */
    private final double earthRadiusKm = 6371;

    public AddressFetchTask(Context context, Location location, MarkerListCallback resultsFragment) {
        databaseAdapter = BusDatabase.getInstance(context);
        this.resultsFragment = resultsFragment;
        this.context = context;
        this.location = location;
        distanceFormat = new DecimalFormat("#.##");
    }

    /**
     * Takes longitude before latitude, the reverse of distanceKm's order, and returns 0 for
     * anything farther than maxDistance; showStops treats 0 as out of range.
     */
    private double distanceIfWithin(double longitude, double latitude, double maxDistance) {
        double distance = distanceKm(latitude, longitude, location.getLatitude(), location.getLongitude());
        return distance <= maxDistance ? distance : 0;
    }

    private CardView createCard(String stopname, double determined_distance) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the margins are applied through the explicit
        // RelativeLayout params built here.
        CardView cardView = (CardView) inflater.inflate(R.layout.card_nearest_stop, null);
        RelativeLayout.LayoutParams mRootViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView txtStop = cardView.findViewById(R.id.txt_st_nam);
        txtStop.setText(stopname);
        TextView txtDist = cardView.findViewById(R.id.txt_st_dis);
        // The #.## pattern keeps up to two decimals, so 1.1119 is shown as 1.11.
        txtDist.setText(distanceFormat.format(determined_distance));
        mRootViewParams.setMargins(15, 15, 15, 15);
        cardView.setLayoutParams(mRootViewParams);
        cardView.setRadius(15);
        cardView.setPadding(15, 15, 15, 15);
        Log.i("creadcard ", " distance " + determined_distance);
        return cardView;
    }


    private void logDebug(String key, String msg) {
        if (debug) {
            Log.v(key, msg);
        }
    }

    // Haversine distance in kilometres.
    double distanceKm(final double lati1, final double longi1, final double lati2, final double longi2) {
        final double latiDiff = Math.toRadians(lati1 - lati2);
        final double longiDiff = Math.toRadians(longi1 - longi2);
        final double lati1Rad = Math.toRadians(lati1);
        final double lati2Rad = Math.toRadians(lati2);
        // Example: two points 0.01 degrees of latitude apart give latiDiff of about 1.745e-4 rad,
        // a of about 7.6e-9 and c of about 1.745e-4, and 6371 times c is about 1.11 km.
        final double a = Math.sin(latiDiff / 2) * Math.sin(latiDiff / 2) + Math.sin(longiDiff / 2) * Math.sin(longiDiff / 2) * Math.cos(lati2Rad) * Math.cos(lati1Rad);
        // atan2 of sqrt(a) and sqrt(1 - a) gives the central angle between the points, in radians.
        final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        final double distance = earthRadiusKm * c;
        logDebug("calculate", "Distance " + distance);
        return distance;
    }

    protected Cursor queryStops(String[] queryString) {
        // Sets the adapter's handle before queryColumns runs; if mtc.db is missing, the query uses
        // whatever handle was set earlier.
        databaseAdapter.openDatabase();
        String[] tableColumns = new String[]{"stop_name", "lat", "longt"};
        return databaseAdapter.queryColumns("stops_list", tableColumns, null, null, null);
    }

    protected void showStops(Cursor stops) {
        // A null or empty cursor produces no cards and leaves the callback untouched.
        if (stops != null && stops.getCount() > 0) {
            ArrayList nearByStops = new ArrayList();
            markers = new ArrayList();
            stops.moveToFirst();

            for (int i = 0; i < stops.getCount(); i++) {
                // Columns 1, 2 and 3 of each row are read as the stop name, latitude and
                // longitude.
                String name = stops.getString(1);
                double latt = stops.getDouble(2);
                double longt = stops.getDouble(3);
                // 5 is the search radius in kilometres.
                double determined_distance = distanceIfWithin(longt, latt, 5);

                if (determined_distance != 0) {
                    LocationMarker marker = new LocationMarker(latt, longt, name);
                    marker.setDistance(determined_distance);
                    markers.add(marker);
                }
                stops.moveToNext();
            }
            // Sorting uses LocationMarker's compareTo, and the cards are built from the sorted
            // list, so cards and markers stay in the same order.
            Collections.sort(markers);
            for (int i = 0; i < markers.size(); i++) {
                LocationMarker marker = (LocationMarker) markers.get(i);
                CardView cardView = createCard(marker.getName(), marker.getDistance());
                nearByStops.add(cardView);
            }
            resultsFragment.addCards(nearByStops);
            resultsFragment.setMarkers(markers);
        }
        // The cursor comes back open from doInBackground, so it is closed here after reading,
        // whether or not it had rows.
        if (stops != null)
            stops.close();
    }

    @Override
    protected Object doInBackground(Object[] strings) {
        return queryStops((String[]) strings);
    }

    @Override
    protected void onPostExecute(Object o) {
        showStops((Cursor) o);
    }
}
