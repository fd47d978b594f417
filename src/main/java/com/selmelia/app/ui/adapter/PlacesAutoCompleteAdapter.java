/*
 * Fills an autocomplete drop-down with Google Places predictions for the typed text. Each filter
 * pass runs on the Filter's worker thread and calls getPredictions. That method blocks there on
 * the Places request and turns each prediction into a PlaceAutocomplete holding the place id and
 * full text. publishResults then swaps the adapter contents and notifies once. The PlacesClient is
 * created lazily on the first non-empty query and reused afterwards.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.selmelia.app.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Address suggestions for an AutoCompleteTextView, asked from Google Places as the user types.
 * Each row shows a place's full description; getItem(position).placeId is the id to fetch the
 * place with. Places must have been initialized for the app.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesAutoCompleteAdapter.PlaceAutocomplete> {
    private static final String TAG = PlacesAutoCompleteAdapter.class.getSimpleName();
    /**
     * Null until the first lookup; getPredictions creates it and later queries reuse it.
     */
    private PlacesClient mPlacesClient;
    private Filter mFilter;

    public PlacesAutoCompleteAdapter(Context context) {
        // Starts empty. Rows use the platform's one-line drop-down layout, which shows each item's
        // toString, that is, its description.
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<PlaceAutocomplete>());
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for the adapter's whole life.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // No query for empty text: the list just empties.
                    List<PlaceAutocomplete> places = constraint == null || constraint.toString().trim().isEmpty()
                            ? new ArrayList<PlaceAutocomplete>() : getPredictions(constraint.toString());
                    results.values = places;
                    results.count = places.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // clear and addAll run without a redraw each, and the single
                    // notifyDataSetChanged redraws once. Each pass replaces the whole previous
                    // list.
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<PlaceAutocomplete>) results.values);
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // Picking a row puts the description text into the field, not the place id.
                    return ((PlaceAutocomplete) resultValue).description;
                }
            };
        }
        return mFilter;
    }

    /**
     * Runs on the filter's worker thread and waits for the Places answer. A failed lookup gives
     * no suggestions.
     */
    private List<PlaceAutocomplete> getPredictions(String query) {
        // Stays empty when anything below throws, so a failed lookup leaves an empty drop-down.
        List<PlaceAutocomplete> places = new ArrayList<>();
        try {
            // The client is created here rather than in the constructor, so none exists until a
            // query is typed. If Places isn't initialized, createClient throws and the catch below
            // handles it.
            if (mPlacesClient == null) {
                mPlacesClient = Places.createClient(getContext());
            }
            // Tasks.await blocks this worker thread for up to 60 seconds. A timeout, a failed task
            // or an interruption throws and ends in the catch. Tasks.await also throws on the main
            // thread, which is why this is only reached from performFiltering.
            FindAutocompletePredictionsResponse response = Tasks.await(
                    mPlacesClient.findAutocompletePredictions(FindAutocompletePredictionsRequest.newInstance(query)),
                    60, TimeUnit.SECONDS);
            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                // getFullText(null) applies no style spans, and toString keeps only the
                // characters.
                places.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null).toString()));
            }
        } catch (Exception e) {
            // Only the message is logged; the caller just gets the empty list.
            AppLog.e(TAG, "Place predictions failed: " + e.getMessage());
        }
        return places;
    }

    /**
     * One suggestion: the place id and the text shown for it.
     */
    public static class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // This is the row text, since the adapter's layout shows each item's toString.
            return description.toString();
        }
    }
}
