/*
 * Backs an autocomplete field with a list of GetLessonNameList entries. The constructor copies the
 * given list twice. One copy is the adapter's live contents, and the other (mAllItems) stays whole
 * as the source that every filter pass searches. The filter builds its matches on its worker
 * thread, then replaces the live contents and notifies once. getView draws whichever entries are
 * live at the time.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.selmelia.app.model.lesson.GetLessonNameList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions of course or lesson names for an AutoCompleteTextView. Each row shows an entry's
 * name in the given text view; typed text matches any part of a name, ignoring case, and picking
 * a row puts the name into the field.
 */
public class AutoCompleteAdapter extends ArrayAdapter<GetLessonNameList> {
    private final int mResource;
    private final int mTextViewResourceId;
    /**
     * Every entry, as given; the adapter itself holds the ones matching the current text.
     */
    private final List<GetLessonNameList> mAllItems;
    private Filter mFilter;

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<GetLessonNameList> items) {
        // The superclass gets its own copy because publishResults clears and refills it; handing
        // it the caller's list would empty that list on the first filter pass.
        super(context, resource, textViewResourceId, new ArrayList<>(items));
        mResource = resource;
        mTextViewResourceId = textViewResourceId;
        mAllItems = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        // Precondition: the row layout must contain mTextViewResourceId, or textView is null and
        // setText throws.
        TextView textView = view.findViewById(mTextViewResourceId);
        GetLessonNameList item = getItem(position);
        // A null entry shows as empty text instead of throwing.
        textView.setText(item == null ? "" : item.getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and reused, so every call returns the same filter object.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<GetLessonNameList> matches = new ArrayList<>();
                    // The typed text is trimmed and lower-cased with the device locale, the same
                    // way names are lowered below. For example, "  Math " becomes "math" and
                    // matches "Applied Mathematics".
                    String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                    for (GetLessonNameList item : mAllItems) {
                        // Empty text keeps every entry, so clearing the field lists all names. An
                        // entry with a null name never matches non-empty text.
                        if (typed.isEmpty() || (item.getName() != null
                                && item.getName().toLowerCase(Locale.getDefault()).contains(typed))) {
                            matches.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Notification is switched off so that clear and addAll don't each redraw the
                    // list. The single notifyDataSetChanged below redraws once and, in
                    // ArrayAdapter, switches notify-on-change back on.
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<GetLessonNameList>) results.values);
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // This is the text put into the field when a row is picked; a null name gives
                    // empty text rather than "null".
                    String name = ((GetLessonNameList) resultValue).getName();
                    return name == null ? "" : name;
                }
            };
        }
        return mFilter;
    }
}
