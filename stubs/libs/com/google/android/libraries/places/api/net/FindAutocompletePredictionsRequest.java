// Stand-in for the unserved Google Places library (an outside service): only the members this app calls.
package com.google.android.libraries.places.api.net;

/**
 * An autocomplete query: the text typed so far.
 */
public final class FindAutocompletePredictionsRequest {

    private final String mQuery;

    private FindAutocompletePredictionsRequest(String query) {
        mQuery = query;
    }

    public static FindAutocompletePredictionsRequest newInstance(String query) {
        return new FindAutocompletePredictionsRequest(query);
    }

    public String getQuery() {
        return mQuery;
    }
}
