/*
 * Stand-in for Google Play services' location listener, which can't run here (its client
 * libraries only talk to the Google Play services app).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
