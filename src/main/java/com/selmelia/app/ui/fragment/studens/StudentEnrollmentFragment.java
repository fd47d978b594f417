/*
 * Shows either a list of students or a list of helpers in a RecyclerView. Which list it shows
 * depends on the hosting StudentEnrollmentActivity's selected_pos. onCreateView inflates the
 * layout, builds the adapter in single-swipe mode and hides the add button and the no-data text.
 * setUserVisibleHint later rebuilds the adapter, 200 ms after the page becomes visible, but only
 * once onCreateView has created one. The context is cast to StudentEnrollmentActivity in both
 * places, so the fragment must be hosted by that activity or constructed with it. removeItem
 * forwards deletions to whichever adapter is current.
 */
package com.selmelia.app.ui.fragment.studens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;
import com.selmelia.app.R;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.student.StudentEnrollmentActivity;
import com.selmelia.app.ui.adapter.StudentListingAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class StudentEnrollmentFragment extends Fragment implements BaseViewDrawer {

    private RecyclerView mRvListing;
    StudentListingAdapter mAdapter;
    View mRootView;
    List<Student> students;
    Context context;
    List<Student> helpers;

    public StudentEnrollmentFragment(){
        // The no-argument constructor passes a null context and empty lists, and onAttach supplies
        // the context later.
        this(null, new ArrayList<Student>(), new ArrayList<Student>());
    }

    public StudentEnrollmentFragment(Context context, List<Student> students, List<Student> helpers){
        this.students = students;
        this.context = context;
        this.helpers = helpers;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context given through the constructor is kept, and the attaching one is used only when
        // none was passed.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // mAdapter is first set in onCreateView, so this skips the rebuild when the page is
            // shown before its view exists.
            if(mAdapter != null){
                // Rebuild the adapter for the currently selected tab once the page is visible
                Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(new Runnable() {
                    public void run() {
                        // A selected_pos of 0 shows students, and any other value shows helpers.
                        // The delayed run reads selected_pos at that moment, not when the page
                        // became visible.
                        if(((StudentEnrollmentActivity) context).selected_pos == 0) {
                            mAdapter = new StudentListingAdapter(context, students);
                            mRvListing.setAdapter(mAdapter);
                        }else{
                            mAdapter = new StudentListingAdapter(context, helpers);
                            mRvListing.setAdapter(mAdapter);
                        }

                    }
                }, 200);
            }
        }
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showAlertMessage(String message) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.activity_listing, container, false);
            mRvListing = (RecyclerView) mRootView.findViewById(R.id.rvListing);
        mRvListing.setLayoutManager(new LinearLayoutManager(context));
        // This is the same rule as the rebuild: any non-zero position picks helpers, and 0 picks
        // students.
        if(((StudentEnrollmentActivity) context).selected_pos != 0 ) {
            mAdapter = new StudentListingAdapter(context, helpers);
        }else{
            mAdapter = new StudentListingAdapter(context, students);
        }
            // Single mode lets only one row stay swiped open at a time.
            mAdapter.setMode(Attributes.Mode.Single);
            mRvListing.setAdapter(mAdapter);

        // The add button and the empty-state text are hidden whether or not the chosen list has
        // items.
        mRootView.findViewById(R.id.fabListingAdd).setVisibility(View.GONE);
        mRootView.findViewById(R.id.txtNoDataFound).setVisibility(View.GONE);


        return mRootView;
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public <T> void setDataInView(T data) throws ParseException {

    }

    /**
     * The index refers to the list behind the current adapter (students or helpers). The call does
     * nothing before the view is created.
     */
    public void removeItem(int i) {
        if(mAdapter != null)
            mAdapter.deleteItemAtIndex(i);
    }

    @Override
    public void enableDisableView(boolean isEnable) {

    }
}
