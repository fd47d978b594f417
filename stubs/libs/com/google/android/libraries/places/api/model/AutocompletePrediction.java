// Stand-in for the unserved Google Places library (an outside service): only the members this app calls.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/**
 * One suggested place for an autocomplete query.
 */
public class AutocompletePrediction {

    private final String mPlaceId;
    private final String mFullText;

    public AutocompletePrediction(String placeId, String fullText) {
        mPlaceId = placeId;
        mFullText = fullText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * The whole description of the place; style, when given, is applied to all of it.
     */
    public SpannableString getFullText(CharacterStyle style) {
        SpannableString text = new SpannableString(mFullText != null ? mFullText : "");
        if (style != null) {
            text.setSpan(style, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
