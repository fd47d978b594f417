/*
 * Supplies spinner rows of student names taken from the App student map, with Utils' default
 * student placed first. The constructor and addAllStudent build that list, and removeStudent and
 * addStudent edit it and notify the spinner. Both view methods inflate a fresh row on every call
 * and ignore any recycled view.
 */
package com.selmelia.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.Student;
import com.selmelia.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row text comes from mList, not from the string array passed to super. The item count that the
 * spinner sees also comes from mList.
 */
public class StudentNameAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CountryCodeAdapter";
    private Context mContext;
    private List<Student> mList;
    /**
     * When true, the closed spinner's text uses colorPrimary; the drop-down rows are not affected.
     */
    private boolean isDayoff = false;

    public StudentNameAdapter(Context context, int resource, String[] objects, boolean isDayoff) {
        super(context, resource, objects);
        this.mContext = context;
        HashMap<String, Student> map = App.getInstance().getStudentMap();
        // The map's values are copied into a new list whose order follows HashMap iteration.
        // Inserting the default at index 0 shifts each student up by one, so three students give a
        // count of four.
        mList = new ArrayList<>(map.values());
        mList.add(0, Utils.getDefaultItemStudent());
        this.isDayoff = isDayoff;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, because the inflater is taken from it.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.row_layout_spinner_drop_down, parent, false);
        TextView tv = view.findViewById(R.id.txtItem);
        // The count comes from mList. Positions past mList keep the layout's own text.
        if (position < mList.size()) {
            tv.setText(mContext.getResources().getString(R.string.student_name,
                    mList.get(position).getFirstName(), mList.get(position).getLastName()));
        }
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getCustomView(position, view, parent);
    }

    public View getCustomView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        // The passed-in view is never reused, so a new row is inflated for each call.
        View row = inflater.inflate(R.layout.row_layout_spinner, parent, false);
        TextView tv = row.findViewById(R.id.txtItemDisplay);
        if (isDayoff) {
            tv.setTextColor(mContext.getColor(R.color.colorPrimary));
        }
        if (position < mList.size()) {
            tv.setText(mContext.getResources().getString(R.string.student_name,
                    mList.get(position).getFirstName(), mList.get(position).getLastName()));
        }
        return row;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public Student getItemAtPosition(int pos) {
        // Positions include the default item, so position 0 returns that placeholder rather than a
        // student.
        return mList.get(pos);
    }

    public void removeStudent(int pos) {
        // Removing an entry shifts every later student down one position.
        mList.remove(pos);
        notifyDataSetChanged();
    }

    public void addStudent(Student student) {
        // New students go at the end, after the default and the existing entries.
        mList.add(student);
        notifyDataSetChanged();
    }

    public void addAllStudent() {

        HashMap<String, Student> map = App.getInstance().getStudentMap();
        // This rebuilds from the map and discards earlier additions and removals. Because it
        // creates a new list object, a list obtained earlier from getList no longer tracks the
        // adapter.
        mList = new ArrayList<>(map.values());
        mList.add(0, Utils.getDefaultItemStudent());
        notifyDataSetChanged();

    }

    public List<Student> getList() {
        // Returns the live list, so changes made through it reach the spinner only after the next
        // notifyDataSetChanged.
        return mList;
    }
}
