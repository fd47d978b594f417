package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmelia.app.R;

import java.util.ArrayList;

/**
 * Assignment types for a spinner: names with the id of each type at the same index, where 0
 * marks a built-in type and any other id a user's own type. The closed spinner row (the given
 * layout) shows the name, and its edit icon (editImage) only for a user's own type; the drop-down
 * rows use the drop-down resource the caller sets. getItemId gives the type id.
 */
public class AssignmentTypeSpinnerAdapter extends ArrayAdapter<String> {
    private final int mResource;
    private final ArrayList<Integer> mIds;

    public AssignmentTypeSpinnerAdapter(Context context, int resource, ArrayList<String> names, ArrayList<Integer> ids) {
        super(context, resource, names);
        mResource = resource;
        mIds = ids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        TextView name = findNameView(view);
        if (name != null) {
            name.setText(getItem(position));
        }
        View edit = view.findViewById(R.id.editImage);
        if (edit != null) {
            edit.setVisibility(getItemId(position) != 0 ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position < mIds.size() ? mIds.get(position) : 0;
    }

    /**
     * The name goes into android.R.id.text1 when the row layout has it, else into its first
     * TextView.
     */
    private TextView findNameView(View view) {
        View text = view.findViewById(android.R.id.text1);
        if (text instanceof TextView) {
            return (TextView) text;
        }
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findNameView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
