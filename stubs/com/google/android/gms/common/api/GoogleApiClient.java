/*
 * Stand-in for Google Play services' GoogleApiClient, which can't run here (its client libraries
 * only talk to the Google Play services app). Disconnecting ends the location updates asked for
 * through it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * The listener is ignored in this stub.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private boolean connected;
    private final List<LocationListener> locationUpdates = new ArrayList<LocationListener>();

    GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void addLocationUpdates(LocationListener updates) {
        locationUpdates.add(updates);
    }

    public void connect() {
        connected = true;
        // This stub calls onConnected at once, on the calling thread, with a null bundle. Play
        // services connects asynchronously instead.
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
        for (LocationListener updates : locationUpdates) {
            getLocationManager().removeUpdates(updates);
        }
        locationUpdates.clear();
    }

    public boolean isConnected() {
        return connected;
    }
}
