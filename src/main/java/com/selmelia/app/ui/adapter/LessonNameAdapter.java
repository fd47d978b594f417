/*
 * Feeds a spinner of lesson plans from its own copy of the given list, with position 0 always
 * shown as a "Select lesson" placeholder and later rows labelled as name and start date. When the
 * context is GradeBookActivity, each element is turned into JSON and parsed back into a LessonPlan
 * before use. The context must be an Activity, since both row views are inflated through its
 * layout inflater.
 */
package com.selmelia.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;

import java.util.ArrayList;
import java.util.List;

public class LessonNameAdapter extends ArrayAdapter<LessonPlan> {
    private static final String TAG = "CountryCodeAdapter";
    /**
     * A separate list filled by the constructor; the count, labels, lookups and the add and remove
     * methods all use it, not the list handed to the superclass.
     */
    private List<LessonPlan> mList = new ArrayList<>();
    private Context mContext;

    public LessonNameAdapter(Context context, int resourceId, List<LessonPlan> list) {
        super(context, resourceId, list);
        mContext = context;
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_layout_spinner_drop_down, prnt, false);
        TextView label = (TextView) row.findViewById(R.id.txtItem);
        // Whatever lesson sits at index 0 is hidden behind the placeholder text, so real choices
        // start at position 1.
        if (position == 0) {
            label.setText("Select lesson");
        } else if (position < mList.size()) {
            if (mContext instanceof GradeBookActivity) {
                // The Gson round trip yields a fresh LessonPlan of the declared type, whatever
                // object the list holds at runtime.
                String String_obg = new Gson().toJson(mList.get(position));
                LessonPlan mlists = new Gson().fromJson(String_obg, LessonPlan.class);
                label.setText(mlists.getName() + " (" + mlists.getStartDate() + ")");
            } else {
                label.setText(mList.get(position).getName() + " (" + mList.get(position).getStartDate() + ")");
            }
        }
        return row;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }


    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_layout_spinner, parent, false);
        TextView label = (TextView) row.findViewById(R.id.txtItemDisplay);
        if (position == 0) {
            label.setText("Select lesson");
        } else if (position < mList.size()) {
            if (mContext instanceof GradeBookActivity) {
                String String_obg = new Gson().toJson(mList.get(position));
                LessonPlan mlists = new Gson().fromJson(String_obg, LessonPlan.class);
                label.setText(mlists.getName() + " (" + mlists.getStartDate() + ")");
            } else {
                label.setText(mList.get(position).getName() + " (" + mList.get(position).getStartDate() + ")");
            }
        }
        return row;
    }


    /**
     * Position 0 returns the stored element, not the placeholder; in GradeBookActivity the result
     * is a new object, so edits to it do not reach the list.
     */
    public LessonPlan getItemAtPosition(int position) {
        if (mContext instanceof GradeBookActivity) {
            String String_obj = new Gson().toJson(mList.get(position));
            return new Gson().fromJson(String_obj, LessonPlan.class);
        } else {
            return mList.get(position);
        }
    }

    public void removeLesson(int position) {
        mList.remove(position);
        this.notifyDataSetChanged();
    }

    public void addLesson(LessonPlan data) {
        mList.add(data);
        this.notifyDataSetChanged();
    }

    public void addAllLesson(List<LessonPlan> list) {
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself; changes made through it skip notifyDataSetChanged.
     */
    public List<LessonPlan> getList() {
        return mList;
    }


}
