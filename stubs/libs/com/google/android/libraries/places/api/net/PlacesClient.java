// Stand-in for the unserved Google Places library (an outside service): only the members this app calls.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.Collections;

/**
 * Places client without a Places service: autocomplete succeeds with no predictions, and a place
 * lookup fails (no place can be known).
 */
public class PlacesClient {

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(
                Collections.<AutocompletePrediction>emptyList()));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return Tasks.forException(new IllegalStateException(
                "Places service not available in this build: " + request.getPlaceId()));
    }
}
