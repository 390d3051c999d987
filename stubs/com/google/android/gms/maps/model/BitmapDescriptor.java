/*
 * Stand-in for Google Maps' BitmapDescriptor; Google Maps is a renderer that can't run here. It
 * holds the hue of a default marker.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
