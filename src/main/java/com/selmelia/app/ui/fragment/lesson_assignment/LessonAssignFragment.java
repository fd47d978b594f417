/*
 * Lists the students to whom one lesson plan is assigned and lets an assignment be removed, with
 * the fetching and deleting passed to LessonAssignViewModel. The plan arrives as JSON in the
 * fragment arguments, is parsed in onActivityCreated and supplies the id each fetch uses. While
 * resumed, the fragment is registered on the default EventBus and hands each RestServiceResponse
 * it receives to the view model, which is built with this fragment as its BaseViewDrawer.
 * displayList holds the students on screen, and its size is compared with the application's
 * assigned students to decide on a refetch.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.LessonAssignAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.LessonAssignViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LessonAssignFragment extends Fragment implements BaseViewDrawer {

    private static final String TAG = "LessonAssignFragment";
    private RecyclerView mRvList;
    private LinearLayout mRlProgress;
    private RelativeLayout mRlRoot;
    private View mRootView;
    private CustomTextView mTxtDuration, mTxtNoDataFound;
    private LessonAssignViewModel mViewModel;
    private LessonPlan mData;
    private LessonAssignAdapter mAdapter;
    /**
     * Holds the students on screen. setDataInView replaces it, and setUserVisibleHint compares its
     * size with App's assigned students.
     */
    List<Student> displayList = new ArrayList<>();

    /**
     * Packs the list position and the lesson plan as a JSON string. onActivityCreated reads "data"
     * back, so it must be present.
     */
    public static LessonAssignFragment newInstance(int position, String data) {
        LessonAssignFragment fragment = new LessonAssignFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Fetches again when fewer students are shown than App reports as assigned, for example 2
        // displayed against 3 assigned. The mData check also guards mViewModel, because
        // onActivityCreated creates the view model before parsing mData, and this hint can arrive
        // before either exists.
        if (displayList.size() < App.getInstance().getAssignStudents().size()) {
            if (mData != null) {
                mViewModel.callAPI(mData.getId());
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_assign_lesson, container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new LessonAssignViewModel(this);
        String data = getArguments().getString("data");
        AppLog.d(TAG, data);
        // Gson maps the JSON from newInstance onto LessonPlan. Its id drives each callAPI, and the
        // plan itself feeds the duration text.
        mData = new Gson().fromJson(data, LessonPlan.class);

        mTxtDuration.setText(Utils.generateDurationText(getActivityContext(), mData));

    }

    public Context getActivityContext() {
        if (getActivity() != null) {
            return getActivity();
        } else {
            return App.getInstance().getApplicationContext();
        }
    }


    @Override
    public void showProgress() {
        try {
            mRlProgress.setVisibility(View.VISIBLE);
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, "showProgress ==> " + e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, "hideProgress ==> " + e.getMessage(), e);
        }
    }

    @Override
    public <T> void setDataInView(T data) {
        try {
            // Keeps the cast list so setUserVisibleHint compares against the latest size.
            displayList = ((List<Student>) data);
            if (ValidationUtils.isValidList(displayList)) {
                // Each valid list gets a new adapter instead of an update to the old one.
                if (mAdapter != null) {
                    mAdapter = null;
                }
                mAdapter = new LessonAssignAdapter(getActivityContext(), displayList, LessonAssignFragment.this);
                mRvList.setAdapter(mAdapter);
                mTxtNoDataFound.setVisibility(View.GONE);
                mRvList.setVisibility(View.VISIBLE);
            } else {
                // An empty or invalid list replaces the recycler view with the no-data text.
                setNoDataFound();
            }
            // Runs on both branches, so the loading state ends whether or not students were found.
            hideProgress();
        } catch (Resources.NotFoundException e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void initView(View mRootView) {
        try {
            mRlProgress = mRootView.findViewById(R.id.rlProgressBar);
            mRvList = mRootView.findViewById(R.id.rvMembersLessonAssigned);
            mRvList.setLayoutManager(new LinearLayoutManager(getActivityContext()));
            mRlRoot = mRootView.findViewById(R.id.rlLessonAssigned);
            mTxtDuration = mRootView.findViewById(R.id.txtDurationLessonAssigned);
            mTxtNoDataFound = mRootView.findViewById(R.id.txtNoDataFoundAssignLessonNew);
            mTxtNoDataFound.setText(ResourceUtils.getString(getActivityContext(), R.string.no_student_assign));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    public void showAlertMessage(String message) {
        AlertDialogUtils.showSnakbar(mRlRoot, message, getActivity());
    }

    @Override
    public void enableDisableView(final boolean flag) {
        try {
            // A touch listener that returns true consumes every touch. With flag false the list
            // ignores taps and scrolls, and with flag true touches pass on.
            mRvList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return !flag;
                }
            });
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Passes the student's assignment id, the adapter position and withAlert on to the view model.
     */
    public void onRemoveAssignment(Student child, int position, boolean withAlert) {
        try {
            mViewModel.onDeleteAssignment(child.getAssignLessonId(), position, withAlert);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Needs an adapter, which exists only after setDataInView has received a valid list.
     */
    public void removeData(int position) {
        mAdapter.removeFromPosition(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so responses posted while paused are not
        // delivered here. Each resume also refreshes the list.
        EventBus.getDefault().register(this);
        mViewModel.callAPI(mData.getId());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the responses posted on the default EventBus. mViewModel is set in
     * onActivityCreated, before onResume registers this subscriber.
     */
    @Subscribe
    public void onDataRecive(RestServiceResponse responseData) {
        try {
            AppLog.d(TAG, "onDataRecive: ");
            if (mViewModel != null){
                mViewModel.getDataFromApi(responseData);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Shows the empty message in place of the list and leaves the progress state untouched.
     */
    public void setNoDataFound() {
        mTxtNoDataFound.setVisibility(View.VISIBLE);
        mRvList.setVisibility(View.GONE);
    }
}
