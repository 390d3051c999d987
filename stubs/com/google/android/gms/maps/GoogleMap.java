/*
 * Stand-in for Google Maps' GoogleMap; Google Maps is a renderer that can't run here. It keeps
 * the markers added and where the camera was moved, and lists them in its plain view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public CameraUpdate camera;
    private final UiSettings uiSettings = new UiSettings();
    private final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        view.append(marker.getTitle() + (marker.getSnippet() == null ? "" : " " + marker.getSnippet()) + "\n");
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.append("Camera " + update.target.latitude + ", " + update.target.longitude + "\n");
    }
}
