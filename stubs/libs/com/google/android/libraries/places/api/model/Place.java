// Stand-in for the unserved Google Places library (an outside service): only the members this app calls.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Details of one place.
 */
public class Place {

    /**
     * Details a place lookup can ask for.
     */
    public enum Field {
        ID, NAME, LAT_LNG
    }

    private final LatLng mLatLng;

    public Place(LatLng latLng) {
        mLatLng = latLng;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
