/*
 * Spinner adapter over a list of strings. It draws each item with custom rows: R.id.txtItem in the
 * drop-down list and R.id.txtItemDisplay in the closed spinner.
 */
package com.selmelia.app.ui.adapter.budget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmelia.app.R;

import java.util.List;

public class ExpenceBudgetAdapter extends ArrayAdapter<String> {
    private static final String TAG = "CountryCodeAdapter";
    private Context mContext;
    public List<String> mList;

    /**
     * The context must be an Activity, because both row builders cast it to get its layout
     * inflater. mList keeps the list that was passed to the superclass.
     */
    public ExpenceBudgetAdapter(Context context, int textViewResourceId, List<String> myobject) {
        super(context, textViewResourceId, myobject);
        this.mContext = context;
        this.mList = myobject;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        View mySpinner = ((Activity) mContext).getLayoutInflater().inflate(R.layout.row_layout_spinner_drop_down, parent, false);
        TextView main_text = (TextView) mySpinner.findViewById(R.id.txtItem);
        main_text.setText(mList.get(position));
        return mySpinner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View mySpinner = ((Activity) mContext).getLayoutInflater().inflate(R.layout.row_layout_spinner, parent, false);
        TextView main_text = (TextView) mySpinner.findViewById(R.id.txtItemDisplay);
        main_text.setText(mList.get(position));
        return mySpinner;
    }

    /**
     * Reads mList directly, so an index outside the list throws.
     */
    public String getItemAtPosition(int position) {
        return mList.get(position);
    }
}
