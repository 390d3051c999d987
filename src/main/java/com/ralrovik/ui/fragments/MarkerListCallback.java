package com.ralrovik.ui.fragments;

import java.util.ArrayList;

/**
 * Receives the nearby stops that AddressFetchTask finds: their cards and their map markers.
 */
public interface MarkerListCallback {

    void addCards(ArrayList cards);

    void setMarkers(ArrayList markers);
}
