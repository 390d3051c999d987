/*
 * Stand-in for Google Maps' BitmapDescriptorFactory; Google Maps is a renderer that can't run here.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
