/*
 * Feeds a spinner with budget categories, showing each category's name in both the closed view and
 * the drop-down rows. The superclass gets no items, so the count, the items and the labels all
 * come from mList. getItem returns the category name, not the category object.
 */
package com.selmelia.app.ui.adapter.budget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmelia.app.R;
import com.selmelia.app.model.IndividualBudgetCategory;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CountryCodeAdapter";
    private Context mContext;
    /**
     * Public and kept by reference; changes to it appear after notifyDataSetChanged, and getCount
     * follows its size.
     */
    public List<IndividualBudgetCategory> mList;

    public CategoryAdapter(Context context, int resource, List<IndividualBudgetCategory> values) {
        super(context, resource);
        this.mContext = context;
        this.mList = values;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        // A fresh view is inflated on every call; convertView is never reused.
        View view = inflater.inflate(R.layout.row_layout_spinner_drop_down, parent, false);

        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);

        txtItem.setText(mList.get(position).getCategoryId().getName());

        return view;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return getItemAtPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View view;

        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        view = inflater.inflate(R.layout.row_layout_spinner, parent, false);

        TextView txtItemDisplay = (TextView) view.findViewById(R.id.txtItemDisplay);

        txtItemDisplay.setText(mList.get(position).getCategoryId().getName());

        return view;
    }

    /**
     * The position must be within mList, and each category must have a non-null categoryId, or
     * this throws.
     */
    public String getItemAtPosition(int position) {
        return mList.get(position).getCategoryId().getName();
    }

}
