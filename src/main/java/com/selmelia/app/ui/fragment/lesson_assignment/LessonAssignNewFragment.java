/*
 * Shows the students who can be given one lesson plan and reacts to the server replies for
 * loading, copying and assigning that plan. The plan arrives as JSON in the fragment arguments and
 * is parsed into mData in onActivityCreated, before onResume needs its id. Each onResume registers
 * on the default EventBus, builds a fresh view model and fires its two requests; replies come back
 * through onDataRecive, which picks a branch by request code. Assigned-student lists go into
 * mAssignListData and the App-wide list, a copied plan opens the day-selection screen, and any
 * other reply goes back to the view model.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.AssignStudent;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlanSelectDaysActivity;
import com.selmelia.app.ui.adapter.LessonAssignNewAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.LessonAssignNewViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LessonAssignNewFragment extends Fragment implements BaseViewDrawer {

    private static final String TAG = "LessonAssignNewFragment";
    private View mRootView;
    private RecyclerView mRvList;
    private LinearLayout mRlProgress;
    private RelativeLayout mRlRoot;
    private LessonPlan mData;
    private CustomTextView mTxtDuration, mTxtNoDataFound;
    private LessonAssignNewViewModel mViewModel;
    /**
     * Assignments returned by the server for this plan; onDataRecive replaces it with a new list
     * on each non-empty reply, and setDataInView passes it to every adapter it builds.
     */
    private List<AssignStudent> mAssignListData = new ArrayList<>();
    AssignStudent alreadyAssignedStudent;

    /**
     * Runs on any visibility change, whether shown or hidden, but does nothing until an adapter
     * has been bound. The App flag is cleared after one reload, so each time it is set causes at
     * most one refresh, and only for a plan with a non-zero id.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRvList != null && mRvList.getAdapter() != null) {
            if (App.getInstance().getUnassignedStudents()) {
                if (mData.getId() != 0) {
                    mViewModel.callAPI(mData.getId());
                }
                App.getInstance().setUnassignedStudents(false);
            }
        }
    }

    /**
     * The data string must be LessonPlan JSON, because onActivityCreated parses it with Gson into
     * that type.
     */
    public static LessonAssignNewFragment newInstance(int position, String data) {
        LessonAssignNewFragment fragment = new LessonAssignNewFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_assign_lesson, container, false);
        initView(mRootView);
        return mRootView;
    }

    /**
     * Runs before onResume in the fragment lifecycle, so mData is set before onResume calls
     * mData.getId().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String json = getArguments().getString("data");
        mData = new Gson().fromJson(json, LessonPlan.class);
        mTxtDuration.setText(Utils.generateDurationText(getActivityContext(), mData));
    }

    /**
     * Falls back to the application context while the fragment is detached, so callers get a
     * non-null Context even when getActivity() returns null.
     */
    public Context getActivityContext() {
        return getActivity() != null ? getActivity() :
                App.getInstance().getApplicationContext();
    }

    /**
     * Shows the overlay and blocks list touches; any failure, such as views not yet bound, is
     * logged and not rethrown.
     */
    @Override
    public void showProgress() {
        try {
            mRlProgress.setVisibility(View.VISIBLE);
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, "showProgress ==> " + e.getMessage(), e);
        }
    }

    /**
     * Mirror of showProgress: hides the overlay and lets the list take touches again.
     */
    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, "hideProgress ==> " + e.getMessage(), e);
        }
    }

    /**
     * Keeps only entries whose role equals STUDENT in any letter case, so roles "student",
     * "Teacher" and "STUDENT" leave two rows. An empty result shows the no-data text instead of
     * the list.
     */
    @Override
    public <T> void setDataInView(T data) {
        try {

            List<Student> studentlist = new ArrayList<>();
            for (Student student : (List<Student>) data) {
                if ("STUDENT".equalsIgnoreCase(student.getRole())) {
                    studentlist.add(student);
                }
            }
            if (ValidationUtils.isValidList(studentlist)) {
                mRvList.setVisibility(View.VISIBLE);
                mTxtNoDataFound.setVisibility(View.GONE);
                // The adapter receives the list mAssignListData points to at this moment;
                // onDataRecive replaces the field with a new list instead of refilling the old
                // one.
                LessonAssignNewAdapter adapter = new LessonAssignNewAdapter(getActivityContext(), studentlist, mData, mAssignListData,
                        mViewModel);
                mRvList.setAdapter(adapter);
            } else {
                mRvList.setVisibility(View.GONE);
                mTxtNoDataFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            mRvList.setVisibility(View.GONE);
            mTxtNoDataFound.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called from onCreateView; every other method that touches these views relies on it having
     * run first.
     */
    @Override
    public void initView(View rootView) {
        mRlProgress = rootView.findViewById(R.id.rlProgressBar);
        mRvList = rootView.findViewById(R.id.rvMembersLessonAssigned);
        mRvList.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        mRlRoot = rootView.findViewById(R.id.rlLessonAssigned);
        mTxtDuration = rootView.findViewById(R.id.txtDurationLessonAssigned);
        mTxtNoDataFound = rootView.findViewById(R.id.txtNoDataFoundAssignLessonNew);
        // The empty-state text is fixed here once; setDataInView only toggles its visibility.
        mTxtNoDataFound.setText(ResourceUtils.getString(getActivityContext(), R.string.empty_lesson_student));
    }

    @Override
    public void showAlertMessage(String message) {
        AlertDialogUtils.showSnakbar(mRlRoot, message, getActivity());
    }

    /**
     * Returning true from onTouch consumes the event, so while enable is false the RecyclerView
     * gets no touches; each call replaces the previous listener.
     */
    @Override
    public void enableDisableView(final boolean enable) {
        mRvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
    }

    /**
     * A new view model is built on every resume, and both requests are sent again, so returning to
     * this screen reloads both data sets.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the fragment is registered with EventBus only
        // while resumed.
        EventBus.getDefault().register(this);
        mViewModel = new LessonAssignNewViewModel(this);
        mViewModel.callAPI(mData.getId());
        mViewModel.callAPI();


    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus with each REST reply. The request code decides the branch, and any
     * exception is logged and dropped, so a malformed reply leaves the screen as it was.
     */
    @Subscribe
    public void onDataRecive(RestServiceResponse response) {

        try {
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(response));
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT) {
                AppLog.d(TAG, "API_REQ_GET_ASSIGN_STUDENT: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    hideProgress();
                    AppLog.d(TAG, "200: ");
                    final ServerResponse responseData = (ServerResponse) response.getBody();
                    // An empty or invalid list leaves both mAssignListData and the App-wide list
                    // unchanged.
                    if (ValidationUtils.isValidList((List) responseData.getData())) {
                        mAssignListData = new ArrayList<>();
                        mAssignListData.addAll((Collection<? extends AssignStudent>) responseData.getData());

                        // The shared list is emptied before the new server data is handed to App.
                        App.getInstance().getAssignStudents().clear();

                        App.getInstance().setAssignStudents((List<AssignStudent>) responseData.getData());
                    } else {
                        hideProgress();
                    }
                } else {
                    showAlertMessage(response.getResponseCodeMessage());
                    hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_COPY_LESSON) {
                hideProgress();

                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    final ServerResponse responseData = (ServerResponse) response.getBody();

                    LessonPlan lessonPlanData = new LessonPlan();
                    if (((LessonPlanView) responseData.getData()).getUserId() != 0)
                        lessonPlanData.setUserId(((LessonPlanView) responseData.getData()).getUserId());
                    if (((LessonPlanView) responseData.getData()).getId() != 0)
                        lessonPlanData.setId(((LessonPlanView) responseData.getData()).getId());
                    if (((LessonPlanView) responseData.getData()).getCourse() != null && ((LessonPlanView) responseData.getData()).getCourse().getId() != 0) {
                        lessonPlanData.setCourseId(((LessonPlanView) responseData.getData()).getCourse().getId());
                        lessonPlanData.setCourse(((LessonPlanView) responseData.getData()).getCourse());
                    }
                    if (((LessonPlanView) responseData.getData()).getUserId() != 0)
                        lessonPlanData.setUserId(((LessonPlanView) responseData.getData()).getUserId());
                    if (((LessonPlanView) responseData.getData()).getColor() != null)
                        lessonPlanData.setColor(((LessonPlanView) responseData.getData()).getColor());
                    // Credits use >= 0 rather than != 0, so zero credits are copied and only
                    // negative values are skipped.
                    if (((LessonPlanView) responseData.getData()).getCredits() >= 0)
                        lessonPlanData.setCredits(((LessonPlanView) responseData.getData()).getCredits());
                    if (((LessonPlanView) responseData.getData()).getAssignmentList() != null)
                        lessonPlanData.setAssignmentList((List) ((LessonPlanView) responseData.getData()).getAssignmentList());
                    if (((LessonPlanView) responseData.getData()).getAssignmentDays() != null)
                        lessonPlanData.setAssignmentDays(((LessonPlanView) responseData.getData()).getAssignmentDays());
                    if (((LessonPlanView) responseData.getData()).getDays() != 0)
                        lessonPlanData.setDays(((LessonPlanView) responseData.getData()).getDays());
                    if (((LessonPlanView) responseData.getData()).getName() != null)
                        lessonPlanData.setName(((LessonPlanView) responseData.getData()).getName());
                    if (((LessonPlanView) responseData.getData()).getWeeks() != 0)
                        lessonPlanData.setWeeks(((LessonPlanView) responseData.getData()).getWeeks());
                    if (((LessonPlanView) responseData.getData()).getStartTime() != null)
                        lessonPlanData.setStartTime(((LessonPlanView) responseData.getData()).getStartTime());
                    if (((LessonPlanView) responseData.getData()).getUpdatedAt() != null)
                        lessonPlanData.setUpdatedAt(((LessonPlanView) responseData.getData()).getUpdatedAt());
                    if (((LessonPlanView) responseData.getData()).getNewResources() != null)
                        lessonPlanData.setResources(((LessonPlanView) responseData.getData()).getNewResources().toString());
                    if (((LessonPlanView) responseData.getData()).getDuration() != null)
                        lessonPlanData.setDuration(((LessonPlanView) responseData.getData()).getDuration());
                    if (((LessonPlanView) responseData.getData()).getNotepad() != null)
                        lessonPlanData.setNotepad(((LessonPlanView) responseData.getData()).getNotepad());
                    if (((LessonPlanView) responseData.getData()).getCreatedAt() != null)
                        lessonPlanData.setCreatedAt(((LessonPlanView) responseData.getData()).getCreatedAt());
                    // The group flag is copied without any check, so false is passed on too.
                    lessonPlanData.setGroup(((LessonPlanView) responseData.getData()).isGroup());


                    // The student picked in the adapter, read from its static field, and the new
                    // plan both travel as Gson JSON, with the plan id as a separate extra.
                    Intent i = new Intent(getContext(), LessonPlanSelectDaysActivity.class);
                    i.putExtra("intent_data", new Gson().toJson(LessonAssignNewAdapter.static_student));
                    i.putExtra("intent_lesson_data", lessonPlanData.getId());
                    i.putExtra("INTENT_USerType", "SeperateLesson");
                    i.putExtra("intent_lesson_title", new Gson().toJson(lessonPlanData));
                    getContext().startActivity(i);
                } else {
                    Toast.makeText(getContext(), response.getResponseCodeMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_ASSIGN_LESSON) {
                // Progress is hidden for every result code; only HTTP 200 adds the new assignment
                // to the App list, and other codes change nothing else here.
                hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    final ServerResponse responseData = (ServerResponse) response.getBody();
                    Toast.makeText(getContext(), "Lesson assigned to student successfully!", Toast.LENGTH_SHORT).show();

                    // Only start and end dates, start time, student id and assignment days are
                    // copied from the AssignLesson reply into the shared record.
                    AssignStudent assignStudentData = new AssignStudent();
                    assignStudentData.setStartDate(((AssignLesson) responseData.getData()).getStartDate());
                    assignStudentData.setStartTime(((AssignLesson) responseData.getData()).getStartTime());
                    assignStudentData.setStudentId(((AssignLesson) responseData.getData()).getStudentId());
                    assignStudentData.setAssignmentDays(((AssignLesson) responseData.getData()).getAssignmentDays());
                    assignStudentData.setEndDate(((AssignLesson) responseData.getData()).getEndDate());

                    App.getInstance().getAssignStudents().add(assignStudentData);

                }
            } else {
                // Any other request code, including replies to the two calls made in onResume, is
                // handed to the view model.
                mViewModel.getDataFromApi(response);
            }
        } catch (Exception ex) {
            AppLog.d(TAG, "Exception: " + ex);
        }
    }

}
