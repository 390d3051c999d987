/*
 * Holds a place's coordinates and name, plus a settable distance that orders markers. Being
 * Serializable lets a list of them travel in an intent extra.
 */
package com.ralrovik.util;

import java.io.Serializable;

/**
 * A named place on the map. Markers sort by distance, nearest first.
 */
public class LocationMarker implements Serializable, Comparable<LocationMarker> {

    private final double latitude;
    private final double longitude;
    private final String name;
    /**
     * Not final, and 0 until setDistance is called, so markers never given a distance compare
     * equal.
     */
    private double distance;

    public LocationMarker(double lat, double longt, String name) {
        this.latitude = lat;
        this.longitude = longt;
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(LocationMarker other) {
        // Ascending order puts the nearest first, and Double.compare places NaN after every
        // number.
        return Double.compare(distance, other.distance);
    }
}
