/*
 * Stand-in for Google Play services' LocationServices, which can't run here (its client libraries
 * only talk to the Google Play services app). Its fused location API hands on to Android's own
 * LocationManager.
 */
package com.google.android.gms.location;

public class LocationServices {

    public static final Object API = "LocationServices.API";

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
