/*
 * Stand-in for Google Play services' LocationRequest, which can't run here (its client libraries
 * only talk to the Google Play services app). The app asks only for the defaults.
 */
package com.google.android.gms.location;

public class LocationRequest {
}
