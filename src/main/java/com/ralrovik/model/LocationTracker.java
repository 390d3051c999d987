/*
 * Connects a Google Play services client for the fused location provider and reports positions to
 * a NearestStop listener. The constructor builds the client with this object as its connection and
 * failure callback. start() connects, and onConnected then sends the last known location, or null,
 * to the listener if a location permission is granted. requestUpdates() makes onLocationChanged
 * forward each new fix the same way. stop() disconnects.
 */
package com.ralrovik.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ralrovik.ui.fragments.NearestStop;

/**
 * Class initialise LocationService
 * Notify Location back {@link #onLocationChanged}
 */


public class LocationTracker implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {



    private String TAG = "LocationManager";
    /**
     * Starts false, so log() stays silent until it is set; onConnectionSuspended and
     * onConnectionFailed call Log directly instead.
     */
    private boolean loggingEnabled;


    private Context context;
    private NearestStop listener;


    GoogleApiClient apiClient;
    private Location lastLocation;
    private LocationRequest locationRequest;

    public LocationTracker(Context c, NearestStop loc){

        log(TAG, " Latitude " + " Constructor");

        this.context = c;
        this.listener = loc;

        // The client is only built here; no connection is made until start().
        apiClient = new GoogleApiClient.Builder(c)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    private void log(String tag, String message) {
        if(loggingEnabled)
          Log.v(tag,message);
    }




    public void start(){
        apiClient.connect();
        log(TAG, " Latitude " + " Start" );
    }



    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, " onConnection Suspend" );
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored and forwarded even when null, so NearestStop.showLocation must accept
        // null.
        lastLocation = location;
        if(lastLocation != null){
            log(TAG, " Latitude " + String.valueOf(lastLocation.getLatitude()));
            log(TAG, " Latitude " + String.valueOf(lastLocation.getLongitude()));
            listener.showLocation(lastLocation);
        }
        else{
            log(TAG, " Latitude " + " Null");
            listener.showLocation(null);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        log(TAG, " Latitude " + " Conected");

        // Returns early only when both fine and coarse permission are missing; either one alone is
        // enough to read the last location.
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Without a location permission there is nothing to report.
            log(TAG, " Latitude " + " Conected return");
            return;
        }

        else
        {
            // getLastLocation can return null, and that null is passed on to the listener.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if(lastLocation != null){
                log(TAG, " Latitude " + String.valueOf(lastLocation.getLatitude()));
                log(TAG, " Latitude " + String.valueOf(lastLocation.getLongitude()));
                listener.showLocation(lastLocation);
            }
            else{
                log(TAG, " Latitude " + " Null");
                listener.showLocation(null);

            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, " google " +"Failed to Connect " +connectionResult );
    }


    public void stop(){
        apiClient.disconnect();
        log(TAG, " Latitude " + " Stop");
    }


    public void requestUpdates() {

        // Uses a LocationRequest with its default settings, and each fix it yields arrives in
        // onLocationChanged. The fused API needs the client to be connected here, so this call
        // belongs after onConnected.
        locationRequest = new LocationRequest();


        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }


    public boolean isConnected(){
        return  apiClient.isConnected();
    }
}
