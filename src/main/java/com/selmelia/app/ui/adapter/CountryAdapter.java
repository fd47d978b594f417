/*
 * Backs a country-code spinner: the String array handed to ArrayAdapter sets the item count, while
 * each row's text comes from the CountryCode at the same index in mList, so the two must line up
 * and mList must be at least as long. The closed spinner shows "Select" at index 0 and "+code"
 * elsewhere; the open drop-down shows each entry's label.
 */
package com.selmelia.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmelia.app.R;
import com.selmelia.app.model.CountryCode;
import com.selmelia.app.ui.activity.profile.ProfileActivity;
import com.selmelia.app.utils.AppLog;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CountryAdapter";
    // Your sent context
    private Context mContext;
    // Your custom values for the spinner
    private List<CountryCode> mList;
    ProfileActivity mActivity;
    // constructor
    public CountryAdapter(Context context, int textViewResourceId,
                          String[] objects, List<CountryCode> mList) {
        super(context, textViewResourceId, objects);
        mContext = context;
        this.mList = mList;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        View row = null;
        try {
            // Casting the context to Activity throws ClassCastException for any other context; the
            // catch logs it and the method returns null. getCustomView does the same.
            LayoutInflater inflater = ((Activity) mContext)
                    .getLayoutInflater();
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            row = inflater.inflate(R.layout.row_layout_spinner_drop_down, parent, false);
            String label = mList.get(position).getLabel();
            TextView main = (TextView) row.findViewById(R.id.txtItem);
            main.setText(label);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
        return row;
    }

    // This function is called for each row
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // The function we are calling on getView.
    public View getCustomView(int position, View view, ViewGroup parent) {

        View row = null;
        try {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.row_layout_spinner, parent, false);
            TextView itemText = (TextView) row.findViewById(R.id.txtItemDisplay);
            // set values for the first element of the
            // Spinner

            if (position == 0) {
                itemText.setText("Select");
            } else {
                // Set values for complete Spinner ( Except the
                // first one )
                itemText.setText("+" + mList.get(position)
                        .getCode());
            }
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
        return row;
    }

    public CountryCode getItemAtPosition(int position) {
        try {
            return mList.get(position);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
        // A position outside mList, or a null list, yields an empty CountryCode instead of an
        // exception, so callers must check its fields.
        return new CountryCode();
    }
}
