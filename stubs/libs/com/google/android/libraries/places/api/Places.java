// Stand-in for the unserved Google Places library (an outside service): only the members this app calls.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Entry point of Places. This build has no Places service: the client finds no predictions and
 * no place details.
 */
public final class Places {

    private Places() {
    }

    /**
     * Nothing to set up without a Places service; createClient works with or without this call.
     */
    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
