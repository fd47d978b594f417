/*
 * Shows a fixed array of strings in a spinner, using one layout for the closed spinner and another
 * for the drop-down rows. Both views fill their text from the same array passed to the base
 * ArrayAdapter, so positions match. The context must be an Activity, because its inflater is
 * obtained by casting.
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

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CountryCodeAdapter";

    private Context mContext;
    // Values shown in the spinner
    private String[] mList;

    public CustomSpinnerAdapter(Context context, int resourceId, String[] values) {
        super(context, resourceId, values);
        mContext = context;
        mList = values;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // A new row is inflated on every call; the recycled view argument is ignored.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View dropDown = inflater.inflate(R.layout.row_layout_spinner_drop_down, prnt, false);

        TextView main_text = dropDown.findViewById(R.id.txtItem);
        main_text.setText(mList[position]);
        return dropDown;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View mySpinner = inflater.inflate(R.layout.row_layout_spn_lesson_plan, parent, false);

        TextView main_text = mySpinner.findViewById(R.id.txtItem);
        main_text.setText(mList[position]);
        return mySpinner;
    }

    /**
     * Reads the array directly, so an out-of-range position throws.
     */
    public String getItemAtPosition(int position) {
        return mList[position];
    }

}
