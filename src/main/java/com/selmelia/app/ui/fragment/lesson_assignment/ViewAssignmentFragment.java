/*
 * Shows a lesson plan's assignment list, or an empty-data message when the list is missing or
 * invalid. The plan arrives as a JSON string argument, which onActivityCreated parses with Gson
 * and passes to setDataInView. The views are looked up earlier in initView, which onCreateView
 * calls on the attendance layout. Progress display and messages go through the BaseViewDrawer
 * methods, and exceptions are logged rather than thrown. DisplayFormatDataTask groups a plan's
 * assignments into per-day display items off the main thread, then trims and sorts each item's
 * weeks.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.DaySortingComparator;
import com.selmelia.app.model.DisplayLessonPlan;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.LessonPlanWeek;
import com.selmelia.app.ui.adapter.ViewLessonAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewAssignmentFragment extends Fragment implements BaseViewDrawer {
    private static final String TAG = "ViewAssignmentFragment";
    private ConstraintLayout mRlRoot;
    private LinearLayout mRlProgress;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private CustomTextView mTxtEmptyDataSet;
    private LessonPlanView lessonPlanView;
    private int pos;

    public ViewAssignmentFragment() {
        // Required empty public constructor
    }

    /**
     * LessonPlanView here is the plan as a JSON string, not the object. pos is stored under
     * "position" and read back into the pos field.
     */
    public static ViewAssignmentFragment newInstance(int pos, String LessonPlanView) {
        ViewAssignmentFragment fragment = new ViewAssignmentFragment();
        Bundle args = new Bundle();
        args.putInt("position", pos);
        args.putString("data", LessonPlanView);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_attendance, container, false);
        initView(mRootView);
        return mRootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after onCreateView, so the views from initView already exist. A parse failure
            // or missing arguments is logged and leaves the layout as inflated.
            String LessonPlanViewData = getArguments().getString("data");
            pos = getArguments().getInt("position");
            lessonPlanView = new Gson().fromJson(LessonPlanViewData, LessonPlanView.class);
            setDataInView(lessonPlanView);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Prefers the hosting activity and falls back to the application context when the fragment is
     * detached or the lookup throws.
     */
    private Context getActivityContext() {
        try {
            if (getActivity() != null) {
                return getActivity();
            }

            return App.getInstance().getApplicationContext();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return App.getInstance().getApplicationContext();
        }
    }

    /**
     * Shows the progress overlay and passes false to enableDisableView. hideProgress reverses both
     * steps.
     */
    @Override
    public void showProgress() {
        try {

            mRlProgress.setVisibility(View.VISIBLE);
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public <T> void setDataInView(T data) {
        try {
            // Any data that is not a LessonPlanView fails this cast, and the catch then shows the
            // empty-data message instead of the list.
            LessonPlanView planView = (LessonPlanView) data;

            // A new ViewLessonAdapter is created on each call and replaces any earlier adapter.
            if (ValidationUtils.isValidList(planView.getAssignmentList())) {
                mTxtEmptyDataSet.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                ViewLessonAdapter mAdapter = new ViewLessonAdapter(getActivityContext(), planView.getAssignmentList(), true);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mTxtEmptyDataSet.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            mTxtEmptyDataSet.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        try {
            mRlProgress = view.findViewById(R.id.rlProgressBar);
            mRecyclerView = view.findViewById(R.id.evAttendance);
            mRlRoot = view.findViewById(R.id.rlFragmentAttendance);
            // The layout manager is set here so it is in place before setDataInView attaches an
            // adapter. Without it the RecyclerView lays out no items.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mTxtEmptyDataSet = view.findViewById(R.id.txtEmptyData);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showAlertMessage(String message) {
        // The snackbar is anchored on the root ConstraintLayout found in initView.
        AlertDialogUtils.showSnakbar(mRlRoot, message, getActivity());
    }

    @Override
    public void enableDisableView(boolean enable) {

    }

    /**
     * Formats a LessonPlan into display items on a background thread. onPreExecute and
     * onPostExecute run on the main thread and show and hide the progress overlay around that
     * work.
     */
    private class DisplayFormatDataTask extends AsyncTask<LessonPlan, Void, List<DisplayLessonPlan>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected List<DisplayLessonPlan> doInBackground(LessonPlan... lessonPlans) {
            List<DisplayLessonPlan> mList = new ArrayList<>();
            try {
                // Only the first LessonPlan passed to execute is used.
                LessonPlan lessonPlan = lessonPlans[0];

                // A null plan or an invalid assignment list leaves the result empty.
                if (ValidationUtils.isValidObject(lessonPlan) && ValidationUtils.isValidList(lessonPlan.getAssignmentList())) {
                    List<DisplayLessonPlan> mLessonPlans = Utils.getDisplayLessonPlanWeekList(lessonPlan.getAssignmentList(), lessonPlan.getWeeks(), true);
                    mList.addAll(mLessonPlans);

                    // Removes from each item's weeks any week on the item's own day. For example,
                    // an item for day 2 with weeks on days 2, 4 and 5 keeps only 4 and 5. Items
                    // with no valid child list get an empty list rather than null.
                    for (int i = 0; i < mList.size(); i++) {
                        DisplayLessonPlan plan = mList.get(i);
                        List<LessonPlanWeek> mPlanWeeks = new ArrayList<>();
                        if (ValidationUtils.isValidList(plan.getChildList())) {

                            for (int j = 0; j < plan.getChildList().size(); j++) {
                                LessonPlanWeek planWeek = plan.getChildList().get(j);
                                if (plan.getDay() != planWeek.getDay())
                                    mPlanWeeks.add(planWeek);
                            }
                        }

                        plan.setChildList(mPlanWeeks);
                    }


                }


            } catch (Exception e) {
                // On failure the list built so far is returned, so onPostExecute may receive a
                // partial result.
                AppLog.e(TAG, e.getMessage(), e);
            }

            return mList;
        }

        @Override
        protected void onPostExecute(List<DisplayLessonPlan> displayLessonPlans) {
            super.onPostExecute(displayLessonPlans);
            try {
                if (ValidationUtils.isValidList(displayLessonPlans)) {
                    for (int i = 0; i < displayLessonPlans.size(); i++) {
                        DisplayLessonPlan plan = displayLessonPlans.get(i);
                        List<LessonPlanWeek> mPlanWeeks = plan.getChildList();
                        // Sorting runs on the main thread after the background step, and sorts
                        // each child list in place with DaySortingComparator.
                        Collections.sort(mPlanWeeks, new DaySortingComparator());
                        plan.setChildList(mPlanWeeks);
                    }
                }


                // hideProgress runs only if nothing before it threw.
                setDataInView(displayLessonPlans);
                hideProgress();
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }

}
