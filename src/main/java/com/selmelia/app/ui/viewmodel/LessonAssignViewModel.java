/*
 * Loads the students assigned to a lesson for LessonAssignFragment, joins them with the student
 * list, and deletes assignments. Request methods send RequestParamModel objects through the
 * injected ServiceHelper, and getDataFromApi dispatches the responses by request code. Two lists
 * are kept: mStudentList from API_REQ_GET_STUDENT responses and mAssignListData from
 * API_REQ_GET_ASSIGN_STUDENT responses. Either arrival triggers getDisplayDataDataList, which
 * rebuilds the visible rows on a background task. A delete stores the row position, and a
 * successful response removes that row from the view and the matching assignment from
 * mAssignListData, so later rebuilds stay in step with the view.
 */
package com.selmelia.app.ui.viewmodel;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.AssignStudent;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.fragment.lesson_assignment.LessonAssignFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LessonAssignViewModel implements BaseViewModelView {

    private static final String TAG = "LessonAssignViewModel";
    private LessonAssignFragment mFragment;
    /**
     * Holds the assignments from the last non-empty assignment response; each entry links a
     * student id to a student lesson plan id.
     */
    private List<AssignStudent> mAssignListData = new ArrayList<>();
    /**
     * Holds the students from the last non-empty student response; their order sets the order of
     * the display rows.
     */
    private List<Student> mStudentList = new ArrayList<>();
    /**
     * Row of the delete in flight. Only one position is kept, so the response handler uses
     * whatever the most recent onDeleteAssignment call stored.
     */
    private int mPosition;
    private boolean isNoAssignmentFound = false;

    @Inject
    ServiceHelper mHelper;

    public LessonAssignViewModel(LessonAssignFragment mFragment) {
        App.getInstance().component().inject(this);
        this.mFragment = mFragment;
    }

    /**
     * Deletes an assignment by id. switchValue picks the scope sent as the request type: true
     * sends "all" and false sends "future".
     */
    public void onDeleteAssignment(int mAssignId, int position, boolean switchValue) {
        try {
            if (ValidationUtils.checkInternetConnection(mFragment.getActivityContext())) {
                mFragment.showProgress();
                mPosition = position;
                RequestParamModel<Void> requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_ASSIGN_LESSON);
                requestParamModel.setId(mAssignId);
                if (switchValue) {
                    requestParamModel.setType("all");
                } else {
                    requestParamModel.setType("future");
                }
                mHelper.callAPI(mFragment.getActivityContext(), requestParamModel);
            } else {
                mFragment.showAlertMessage(ResourceUtils.getString(mFragment.getActivityContext(), R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Fetches the assignments for a lesson; the id travels on the request model, and a non-empty
     * result replaces mAssignListData.
     */
    public void callAPI(int mLessonId) {
        try {
            if (ValidationUtils.checkInternetConnection(mFragment.getActivityContext())) {
                mFragment.showProgress();
                RequestParamModel<Void> requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT);
                requestParamModel.setId(mLessonId);
                mHelper.callAPI(mFragment.getActivityContext(), requestParamModel);
            } else {
                mFragment.showAlertMessage(ResourceUtils.getString(mFragment.getActivityContext(), R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    public void getDataFromApi(RestServiceResponse response) {
        try {
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_ASSIGN_LESSON) {
                AppLog.d(TAG, "API_REQ_DELETE_ASSIGN_LESSON: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    mFragment.hideProgress();
                    AppLog.d(TAG, "200: ");
                    // The view row is removed first. The local list then drops the assignment that
                    // row was built from, when one matches.
                    int assignIndex = mAssignListData != null ? findAssignIndex(mPosition) : -1;
                    mFragment.removeData(mPosition);
                    if (assignIndex >= 0)
                        mAssignListData.remove(assignIndex);

                    ServerResponse<Void> resultModel = (ServerResponse<Void>) response.getBody();

                    // Sets the app-wide unassigned-students flag to true after each successful
                    // delete.
                    App.getInstance().setUnassignedStudents(true);
                } else {
                    mFragment.hideProgress();
                    mFragment.showAlertMessage(response.getResponseCodeMessage());
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_STUDENT) {
                AppLog.d(TAG, "API_REQ_GET_STUDENT: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<List<Student>> resultModel = (ServerResponse<List<Student>>) response.getBody();
                    // A valid list replaces mStudentList and is also appended to the app-wide
                    // student collection rather than replacing it. An empty or invalid list keeps
                    // the previous mStudentList but still triggers a rebuild.
                    if (ValidationUtils.isValidList(resultModel.getData())) {
                        mStudentList = new ArrayList<>();
                        mStudentList.addAll(resultModel.getData());
                        App.getInstance().getAllStudents().addAll(resultModel.getData());
                        getDisplayDataDataList();
                    } else {
                        getDisplayDataDataList();
                    }
                } else {
                    // A failed student fetch shows an empty list with no alert, unlike the
                    // assignment branch below.
                    mFragment.setDataInView(new ArrayList<Student>());
                    mFragment.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT) {
                AppLog.d(TAG, "API_REQ_GET_ASSIGN_STUDENT: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<List<AssignStudent>> resultModel = (ServerResponse<List<AssignStudent>>) response.getBody();
                    // A valid list replaces the stored assignments and clears the no-assignment
                    // flag before the rebuild, so the new rows are shown.
                    if (ValidationUtils.isValidList(resultModel.getData())) {
                        mAssignListData = new ArrayList<>();
                        mAssignListData.addAll(resultModel.getData());
                        isNoAssignmentFound = false;
                        getDisplayDataDataList();
                    } else {
                        // The flag is cleared when assignments arrive. While it is set, every
                        // rebuild shows an empty list.
                        isNoAssignmentFound = true;
                        getDisplayDataDataList();
                        // The rebuild's flagged path does not hide progress itself, so it is
                        // hidden here.
                        mFragment.hideProgress();
                    }
                } else {
                    mFragment.setDataInView(new ArrayList<Student>());
                    mFragment.showAlertMessage(response.getResponseCodeMessage());
                    mFragment.hideProgress();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    // Finds the assignment index that the given display row was built from, in rebuild order
    private int findAssignIndex(int row) {
        // Repeats the rebuild's nested loops, counting each student-assignment match, and returns
        // the assignment index at the given row, or -1 when the row lies past the last match. For
        // example, students with ids 1 then 2 and assignments for students 2, 1, 2 give rows (1,
        // index 1), (2, index 0) and (2, index 2), so row 1 returns 0. Any change to the rebuild
        // order must be mirrored here.
        int count = 0;
        for (int i = 0; i < mStudentList.size(); i++) {
            int id = mStudentList.get(i).getId();
            for (int j = 0; j < mAssignListData.size(); j++) {
                if (id == mAssignListData.get(j).getStudentId()) {
                    if (count == row) return j;
                    count++;
                }
            }
        }
        return -1;
    }

    // Builds the list of students that have an assignment for this lesson
    private void getDisplayDataDataList() {
        // Each call starts a new AsyncTask with its own result list. Rows are built only when both
        // lists pass isValidList; otherwise the task posts an empty list. A student with two
        // assignments yields two rows, each a partial copy carrying the name, image, grade and
        // that assignment's plan id, so rows map to assignments rather than to students.
        if (!isNoAssignmentFound) {
            new AsyncTask<Void, Void, Void>() {
                List<Student> displayDataList = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... voids) {
                    if (ValidationUtils.isValidList(mStudentList) && ValidationUtils.isValidList(mAssignListData)) {
                        for (int i = 0; i < mStudentList.size(); i++) {
                            Student finalStudent = new Student();
                            Student student = mStudentList.get(i);
                            int id = student.getId();
                            for (int j = 0; j < mAssignListData.size(); j++) {
                                if (id == mAssignListData.get(j).getStudentId()) {
                                    Student student1 = new Student();
                                    student1.setFirstName(student.getFirstName());
                                    student1.setLastName(student.getLastName());
                                    student1.setImageUrl(student.getImageUrl());
                                    student1.setGrade((String) student.getGrade());
                                    student1.setAssignLessonId(mAssignListData.get(j).getStudentLessonPlanId());
                                    displayDataList.add(student1);
                                }
                            }

                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // onPostExecute runs on the main thread, so the fragment gets the rows there
                    // and progress is hidden once they are set.
                    AppLog.d(TAG, "==>" + new Gson().toJson(displayDataList));
                    mFragment.setDataInView(displayDataList);
                    mFragment.hideProgress();
                }
            }.execute();
        } else {
            // While the no-assignment flag is set, the view is cleared at once with no background
            // work, and hiding progress is left to the caller.
            mFragment.setDataInView(new ArrayList<Student>());
        }
    }
}
