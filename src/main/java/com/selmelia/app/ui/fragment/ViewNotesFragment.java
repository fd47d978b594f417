/*
 * Shows a lesson plan that arrives as a JSON string in the fragment arguments. onActivityCreated
 * parses it with Gson into a LessonPlanView and passes it to setDataInView. setDataInView shows
 * the assignment list in a RecyclerView through ViewLessonAdapter, or shows the empty-data text
 * when the list fails validation or anything throws. The inner AsyncTask builds grouped
 * DisplayLessonPlan entries off the main thread, filters and sorts each group's children, and
 * wraps the work in the progress overlay. It reuses the attendance layout and its view ids.
 */
package com.selmelia.app.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.selmelia.app.model.LessonDayData;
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

public class ViewNotesFragment extends Fragment implements BaseViewDrawer {

    private static final String TAG = ViewNotesFragment.class.getSimpleName();

    private View mRootView;
    private RecyclerView mRecyclerView;
    private LinearLayout mRlProgress;
    private ConstraintLayout mRlRoot;
    private CustomTextView mTxtEmptyDataSet;
    private LessonPlanView lessonPlanView;

    public ViewNotesFragment() {
    }

    /**
     * The JSON travels in the arguments under "data" and is parsed later in onActivityCreated;
     * "position" is not read here.
     */
    public static ViewNotesFragment newInstance(int position, String jsonString) {
        ViewNotesFragment fragment = new ViewNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("data", jsonString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the same layout as AttendanceFragment, so the view ids below come from that
        // layout.
        mRootView = inflater.inflate(R.layout.fragment_attendance, container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A missing arguments Bundle or malformed JSON ends in the catch, which only logs, so
            // the views keep their inflated visibility.
            String json = getArguments().getString("data");
            lessonPlanView = new Gson().fromJson(json, LessonPlanView.class);
            setDataInView(lessonPlanView);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Same fallback as in AttendanceFragment, with any failure of getActivity also answered by the
     * application context.
     */
    private Context getActivityContext() {
        try {
            if (getActivity() != null)
                return getActivity();
            else
                return App.getInstance().getApplicationContext();

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return App.getInstance().getApplicationContext();
        }
    }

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
            // A null argument, a non-LessonPlanView argument or a null list all reach the catch,
            // which shows the empty-data text.
            LessonPlanView lessonPlanView = (LessonPlanView) data;
            List<LessonDayData> assignmentList = lessonPlanView.getAssignmentList();
            if (ValidationUtils.isValidList(assignmentList)) {
                mTxtEmptyDataSet.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on each call and replaces any adapter set earlier.
                ViewLessonAdapter mAdapter = new ViewLessonAdapter(getActivityContext(), assignmentList, false);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mTxtEmptyDataSet.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            // The failure path mirrors the empty-list branch, so the user sees the empty-data text
            // rather than a blank screen.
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
            // The layout manager is set before any adapter; without it the RecyclerView would lay
            // out no items.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mTxtEmptyDataSet = view.findViewById(R.id.txtEmptyData);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showAlertMessage(String alertMsg) {
        AlertDialogUtils.showSnakbar(mRlRoot, alertMsg, getActivity());
    }

    @Override
    public void enableDisableView(boolean enable) {
    }

    /**
     * onPreExecute runs on the UI thread and shows progress. doInBackground reads only the first
     * LessonPlan passed in. onPostExecute sorts each group's children and hands the list to
     * setDataInView before hiding progress.
     */
    private class DisplayFormatDataTask extends AsyncTask<LessonPlan, Void, List<DisplayLessonPlan>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected List<DisplayLessonPlan> doInBackground(LessonPlan... lessonPlans) {
            // The list starts empty, so a rejected plan, a rejected assignment list or an
            // exception all return an empty list rather than null.
            List<DisplayLessonPlan> displayLessonPlans = new ArrayList<>();
            try {
                LessonPlan lessonPlan = lessonPlans[0];
                if (ValidationUtils.isValidObject(lessonPlan)) {
                    if (ValidationUtils.isValidList(lessonPlan.getAssignmentList())) {
                        // The groups are built by Utils from the plan's assignment list and weeks.
                        displayLessonPlans.addAll(Utils.getDisplayLessonPlanWeekList(lessonPlan.getAssignmentList(), lessonPlan.getWeeks(), false));
                        for (int i = 0; i < displayLessonPlans.size(); i++) {
                            DisplayLessonPlan displayLessonPlan = displayLessonPlans.get(i);
                            // Each group's child list is rebuilt from scratch. For example, in a
                            // group for day 3 with children (title "A", day 3), (title "B", day 4)
                            // and (no title, day 3), the rebuilt list keeps the last two.
                            List<LessonPlanWeek> mLessonPlanWeeks = new ArrayList<>();
                            if (ValidationUtils.isValidList(displayLessonPlan.getChildList())) {
                                for (int j = 0; j < displayLessonPlan.getChildList().size(); j++) {
                                    LessonPlanWeek lessonPlanWeek = displayLessonPlan.getChildList().get(j);
                                    // Titled entries on the plan's own day are dropped
                                    if (ValidationUtils.isValidString(lessonPlanWeek.getTitle())) {
                                        if (displayLessonPlan.getDay() != lessonPlanWeek.getDay()) {
                                            mLessonPlanWeeks.add(lessonPlanWeek);
                                        }
                                    } else {
                                        mLessonPlanWeeks.add(lessonPlanWeek);
                                    }
                                }
                            }
                            // A group whose child list fails validation gets an empty list, so the
                            // sort in onPostExecute never receives null.
                            displayLessonPlan.setChildList(mLessonPlanWeeks);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
            return displayLessonPlans;
        }

        @Override
        protected void onPostExecute(List<DisplayLessonPlan> displayLessonPlans) {
            super.onPostExecute(displayLessonPlans);
            try {
                if (ValidationUtils.isValidList(displayLessonPlans)) {
                    for (int i = 0; i < displayLessonPlans.size(); i++) {
                        DisplayLessonPlan displayLessonPlan = displayLessonPlans.get(i);
                        // Sorting happens in place, so setChildList stores the same list reference
                        // again.
                        List mLessonPlanWeeks = displayLessonPlan.getChildList();
                        // The order within each group is whatever DaySortingComparator defines.
                        Collections.sort(mLessonPlanWeeks, new DaySortingComparator());
                        displayLessonPlan.setChildList(mLessonPlanWeeks);
                    }
                }
                // Logs the whole processed result as JSON for debugging.
                AppLog.d(TAG, new Gson().toJson(displayLessonPlans));
                setDataInView(displayLessonPlans);
                // hideProgress is reached only when none of the steps above throw.
                hideProgress();
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }
}
