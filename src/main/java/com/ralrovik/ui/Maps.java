/*
 * Shows stop markers on a Google map. onCreate sets the layout, requests the map asynchronously
 * and reads the marker list from the MARKER_LIST intent extra. onMapReady then adds one pin per
 * LocationMarker, treating any marker whose name contains You Are Here as the user's own position.
 */
package com.ralrovik.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralrovik.util.LocationMarker;
import com.brineno.mybus.mtc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Maps extends FragmentActivity implements OnMapReadyCallback {

    LocationMarker currentLocation;
    private GoogleMap map;
    private ArrayList markers;
    private boolean debug;

    private void logDebug(String TAG, String msg) {
        if (debug) {
            Log.v(TAG, msg);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().b(true);
        map.getUiSettings().a(true);
        map.getUiSettings().c(true);
        // Without the extra the map is shown with no pins and the camera is not moved.
        if (markers != null) {
            DecimalFormat format = new DecimalFormat("#.##");
            MarkerOptions markerOption;
            LocationMarker marker;
            for (int i = 0; i < markers.size(); i++) {
                marker = (LocationMarker) markers.get(i);
                double lat = marker.getLatitude();
                double longt = marker.getLongitude();
                String name = marker.getName();
                double distance = marker.getDistance();
                logDebug("MAPS ", " LocationMarke " + distance);
                // The user's marker gets hue 330, no distance snippet, and the camera centred on
                // it at zoom 12; if several markers match, the last one decides the camera.
                if (name.contains("You Are Here")) {
                    markerOption = new MarkerOptions()
                            .position(new LatLng(lat, longt))
                            .title(name)
                            .icon(BitmapDescriptorFactory.defaultMarker(330));
                    map.addMarker(markerOption);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerOption.getPosition(), 12));
                } else {
                    // Stop markers use hue 180 and a snippet such as Distance 1.11 km, formatted
                    // with the #.## pattern.
                    markerOption = new MarkerOptions()
                            .position(new LatLng(lat, longt))
                            .title(name)
                            .snippet("Distance " + format.format(distance) + " km")
                            .icon(BitmapDescriptorFactory.defaultMarker(180));
                    map.addMarker(markerOption);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        Bundle extras = getIntent().getExtras();
        logDebug("Map", "  EXTRA  " + extras);
        if (extras != null) {
            // The extra is read back as an ArrayList, and onMapReady casts each element to
            // LocationMarker.
            markers = (ArrayList) extras.getSerializable("MARKER_LIST");
        }
        logDebug("MAp", "EXTRA  :: " + currentLocation);
    }
}
