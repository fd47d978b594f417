/*
 * Backs the lesson-plan edit screen: it builds REST requests, sends them through the injected
 * ServiceHelper and handles their answers in getDataFromApi, which branches on the request code.
 * It also reshapes lesson day data, either flattening per-week groups into one day list or
 * grouping a flat list by week and padding weeks or days with empty entries. Every request method
 * first checks connectivity and shows an alert instead of sending when offline. Most request
 * methods also show the activity's progress indicator. A successful edit starts one upload per
 * pending file and raises counter for each; the activity finishes with the edited lesson as JSON
 * once every upload has answered. The fields intent and counter are shared between the request
 * side and the response side, so an edit response must come before its upload responses.
 */
package com.selmelia.app.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.DataSortingComparator;
import com.selmelia.app.model.EditLessonPlan;
import com.selmelia.app.model.LessonDayData;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.LessonPlanWeekData;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.Week;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements BaseViewModelView so that REST answers reach getDataFromApi; the other public methods
 * are started by EditLessonPlanActivity.
 */
public class EditLessonPlanViewModel implements BaseViewModelView {

    private static final String TAG = "EditLessonPlanViewModel";

    /**
     * Filled in by the App component inside the constructor, so every API method depends on the
     * constructor having run first.
     */
    @Inject
    ServiceHelper mHelper;

    private EditLessonPlanActivity mActivity;
    private EditLessonPlan mUpdatedData;
    private int mLessonID;
    /**
     * Result intent created when an edit succeeds; the multi-upload response branch later hands
     * this same object to setResult.
     */
    private Intent intent;
    /**
     * Number of multi-file uploads still waiting for an answer. It is raised once per upload sent
     * after a successful edit and lowered on each upload response. The result is set when it gets
     * back to zero, and the screen finishes if that last answer succeeded.
     */
    private int counter = 0;

    /**
     * Injection runs before the activity is stored, so mHelper is ready for any call made right
     * after construction.
     */
    public EditLessonPlanViewModel(EditLessonPlanActivity activity) {
        App.getInstance().component().inject(this);
        this.mActivity = activity;
    }

    /**
     * Flattens the weeks in list order and numbers them from 1. For example, two weeks with
     * dayCount 5 give week 1's days 1 to 5, then week 2's. Any exception is logged and the days
     * gathered so far are returned.
     */
    public List<LessonDayData> getAssignmentDataList(List<Week> WeekData, int dayCount) {
        List<LessonDayData> dayDataList = new ArrayList<>();
        try {

            for (int i = 0; i < WeekData.size(); i++) {
                dayDataList.addAll(getWeekDetails(i + 1, WeekData.get(i), dayCount));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return dayDataList;
    }

    // On the first failing day the error is logged and the days collected so far are returned
    private List<LessonDayData> getWeekDetails(int week, Week weekData, int dayCount) {
        List<LessonDayData> dayDataList = new ArrayList<>();
        // i runs from 1 to dayCount. Values above 7 match no case and add nothing.
        for (int i = 1; i < dayCount + 1; i++) {

            switch (i) {

                case 1:
                    try {
                        // A day's entries are added only when the first entry's category passes
                        // isValidStringWithZeroLength. A null or empty day list throws at get(0)
                        // and so ends this week's scan.
                        if (ValidationUtils.isValidStringWithZeroLength(weekData.getDayData1().get(0).getCategory())) {
                            dayDataList.addAll(weekData.getDayData1());
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                        return dayDataList;
                    }
                    break;

                case 2:
                    try {
                        if (ValidationUtils.isValidStringWithZeroLength(weekData.getDayData2().get(0).getCategory())) {
                            dayDataList.addAll(weekData.getDayData2());
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                        return dayDataList;
                    }
                    break;

                case 3:
                    try {
                        if (ValidationUtils.isValidStringWithZeroLength(weekData.getDayData3().get(0).getCategory())) {
                            dayDataList.addAll(weekData.getDayData3());
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                        return dayDataList;
                    }
                    break;

                case 4:
                    try {
                        if (ValidationUtils.isValidStringWithZeroLength(weekData.getDayData4().get(0).getCategory())) {
                            dayDataList.addAll(weekData.getDayData4());
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                        return dayDataList;
                    }
                    break;

                case 5:
                    try {
                        if (ValidationUtils.isValidStringWithZeroLength(weekData.getDayData5().get(0).getCategory())) {
                            dayDataList.addAll(weekData.getDayData5());
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                        return dayDataList;
                    }
                    break;

                case 6:
                    try {
                        if (ValidationUtils.isValidStringWithZeroLength(weekData.getDayData6().get(0).getCategory())) {
                            dayDataList.addAll(weekData.getDayData6());
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                        return dayDataList;
                    }
                    break;

                case 7:
                    try {
                        if (ValidationUtils.isValidStringWithZeroLength(weekData.getDayData7().get(0).getCategory())) {
                            dayDataList.addAll(weekData.getDayData7());
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                        return dayDataList;
                    }
                    break;

            }

        }
        return dayDataList;
    }

    /**
     * Copies everything returned by getAllAssignmentAndNotes into a new list. Any exception is
     * logged, and whatever was copied is returned.
     */
    public List<LessonDayData> getAssignmentList(List<LessonPlanWeekData> WeekData) {
        List<LessonDayData> dayDataList = new ArrayList<>();
        try {
            dayDataList.addAll(getAllAssignmentAndNotes(WeekData));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return dayDataList;
    }

    /**
     * Produces the same content as getAssignmentList, because both delegate to
     * getAllAssignmentAndNotes without filtering by category.
     */
    public List<LessonDayData> getNotesList(List<LessonPlanWeekData> WeekData) {
        List<LessonDayData> dayDataList = new ArrayList<>();
        try {
            dayDataList.addAll(getAllAssignmentAndNotes(WeekData));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return dayDataList;
    }

    /**
     * Requests course data for the activity's lesson id. Progress is shown before the request is
     * handed to ServiceHelper.
     */
    public void CallCourseData() {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<Integer> param = new RequestParamModel<>();
                // course data request
                param.setRequestType(ApiRequestConstant.API_REQ_GET_COURSE_List);
                param.setId(mActivity.getLessonId());
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Walks getItemCount weeks and getDataCount days per week, as reported by the activity, rather
     * than the sizes of the lists. If those counts exceed the data, the resulting exception is
     * logged and the days collected up to that point are returned. Null categories are set to
     * "assignment" in place, which changes the caller's objects.
     */
    private List<LessonDayData> getAllAssignmentAndNotes(List<LessonPlanWeekData> WeekData) {

        Gson gson = new Gson();
        String jsonInString = gson.toJson(WeekData);
        AppLog.d(TAG, "getAllAssignmentAndNotes: " + jsonInString);
        List<LessonDayData> dayDataList = new ArrayList<>();
        try {
            AppLog.d(TAG, "getAllAssignmentAndNotes:count " + mActivity.getItemCount());
            for (int i = 0; i < mActivity.getItemCount(); i++) {
                LessonPlanWeekData lessonPlanWeekData = WeekData.get(i);
                AppLog.d(TAG, "Size" + lessonPlanWeekData.getDataList().size());
                for (int k = 0; k < mActivity.getDataCount(); k++) {
                    dayDataList.add(lessonPlanWeekData.getDataList().get(k));
                    // The entry was added just above as the same object, so the returned list sees
                    // this category change too.
                    if (lessonPlanWeekData.getDataList().get(k).getCategory() == null) {
                        lessonPlanWeekData.getDataList().get(k).setCategory("assignment");
                    }

                }

            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return dayDataList;
    }

    /**
     * Sends id as the model and LID as the id. LID 0 selects the "Public" type and any other value
     * selects "private". The answer goes to the API_REQ_VIEW_LESSON branch, which fills the view.
     */
    public void callSignleLessonAPI(String id, int LID) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel<Integer> param = new RequestParamModel<>();
            // view lesson request
            param.setRequestType(ApiRequestConstant.API_REQ_VIEW_LESSON);
            param.setModel(id);
            param.setId(LID);
            if (LID == 0) {
                param.setType("Public");
            } else {
                param.setType("private");
            }

            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends a grade-delete request keyed only by LID.
     */
    public void deleteGRADE(int LID) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel<Integer> param = new RequestParamModel<>();
            // delete grade request
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_GRADE);
            param.setId(LID);
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Stores the edited data and lesson id, then sends the edit request. The
     * API_REQ_EDIT_LESSON_PLAN branch of getDataFromApi handles the answer and starts any file
     * uploads.
     */
    public void callAPI(EditLessonPlan updatedData, int lessonId) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<EditLessonPlan> param = new RequestParamModel<>();
                // edit lesson plan request
                param.setRequestType(ApiRequestConstant.API_REQ_EDIT_LESSON_PLAN);
                mUpdatedData = updatedData;
                mLessonID = lessonId;
                param.setData(updatedData);
                param.setId(lessonId);
                mHelper.callAPI(mActivity, param);
                // The global refresh flag is set as soon as the request is handed off, whatever
                // the server later answers.
                Constant.isLessonRefreshAPI = true;

            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The raw list of assignment ids becomes the request body, and status is sent as the request
     * type.
     */
    public void changeAssignmentStatusFromApi(String status, List assignentID) {
        try {

            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<List> param = new RequestParamModel<>();
                // assignment status change request
                param.setRequestType(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
                param.setData(assignentID);
                param.setType(status);
                mHelper.callAPI(mActivity, param);

            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The caller's map is passed through unchanged as the request body.
     */
    public void callAPIAddAssignmentType(HashMap<String, Object> object) {
        try {

            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<HashMap> param = new RequestParamModel<>();
                // add assignment type request
                param.setRequestType(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE);
                param.setData(object);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * As with adding, the map is the whole request body. Only the request type differs.
     */
    public void callAPIEditAssignmentType(HashMap<String, Object> object) {
        try {

            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<HashMap> param = new RequestParamModel<>();
                // edit assignment type request
                param.setRequestType(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE);
                param.setData(object);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends the caller's map as the body of a delete-assignment-type request.
     */
    public void callAPIDeleteAssignmentType(HashMap<String, Object> object) {
        try {

            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<HashMap> param = new RequestParamModel<>();
                // delete assignment type request
                param.setRequestType(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_TYPE);
                param.setData(object);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds the grade body from the given grade, custom value and percentage. The marks fields
     * are fixed at 0 and the status at "complete". ID is sent as the request id.
     */
    public void GradesCallAPI(int grade, int ID, Object percentage, String customvalue) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel<HashMap> param = new RequestParamModel<>();
            // post grade request
            param.setRequestType(ApiRequestConstant.API_REQ_STUDENT_GRADE);

            HashMap<String, Object> object = new HashMap<>();
            object.put("grade", grade);
            object.put("customValue", customvalue);
            object.put("obtainedMarks", 0);
            object.put("totalMarks", 0);
            object.put("percentage", percentage);
            object.put("status", "complete");
            param.setData(object);
            param.setId(ID);
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Asks for the student grades of one assessment, keyed by assessmentID.
     */
    public void callAPIGetGradeViewStudent(int assessmentID) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<Integer> param = new RequestParamModel<>();
                // get grade request
                param.setRequestType(ApiRequestConstant.API_REQ_GET_ASSIGNMENT_STUDENTS_GRADE);
                param.setId(assessmentID);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends a single image id as the request body.
     */
    public void imgDeleteApiCall(String imageid) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel<String> param = new RequestParamModel<>();
            // delete image request
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_IMAGE);
            param.setData(imageid);
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Wraps the id list under the "ids" key, so the body has the form {"ids": [...]}.
     */
    public void imgALLDeleteApiCall(List<String> imageid) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel<HashMap> param = new RequestParamModel<>();
            // delete multiple images request
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_ALLIMAGE);
            HashMap<String, List<String>> object = new HashMap<>();
            object.put("ids", imageid);
            param.setData(object);
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Uploads for the "lesson" model without showing progress. The API_REQ_UPLOAD_IMAGE branch
     * hides progress and puts the returned file into the files fragment.
     */
    public void imgUploadApiCall(int id) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            RequestParamModel<Integer> param = new RequestParamModel<>();
            // upload image request
            param.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            param.setId(id);
            param.setModel("lesson");
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends lessonId and color as a map body. No progress indicator is shown for this request.
     */
    public void callAPILessonChangeCOLOR(LessonPlanView model, int LID, String COLOR) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            HashMap<String, Object> object = new HashMap<>();
            object.put("lessonId",LID);
            object.put("color",COLOR);
            RequestParamModel<HashMap> param = new RequestParamModel<>();
            // lesson color change request
            param.setRequestType(ApiRequestConstant.API_REQ_CHANGE_LESSON_COLOR);
            param.setData(object);
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Fetches the students assigned to a lesson. The answer's data list is handed to
     * setDataInView.
     */
    public void callAPI(int assessmentID) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<Integer> param = new RequestParamModel<>();
                // get assigned students request
                param.setRequestType(ApiRequestConstant.API_REQ_GET_ASSIGNLESSON_STUDENT);
                param.setId(assessmentID);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Branches on the request code. Codes with no branch here are ignored. Any exception inside a
     * branch is logged and stops that branch.
     */
    @Override
    public void getDataFromApi(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "getDataFromApi: ");
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_LESSON_PLAN) {
                AppLog.d(TAG, "API_REQ_EDIT_LESSON_PLAN: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<LessonPlanView> resource = (ServerResponse<LessonPlanView>) response.getBody();
                    intent = new Intent();
                    Gson gson = new Gson();
                    intent.putExtra("intent_data", gson.toJson(resource.getData()));
                    // When getFilesPosition returns 0, the files fragment is not consulted and the
                    // activity finishes with the edited lesson as its result.
                    if (mActivity.mAdapter.getFilesPosition() != 0) {
                        ShowFilesFragment filesFragment = (ShowFilesFragment) mActivity.mAdapter.getRegisteredFragment(mActivity.mAdapter.getFilesPosition());
                        if (filesFragment != null) {
                            ArrayList<FilesMedia> mFilesMedia = filesFragment.getEditLessonFilesMedia();

                            // With no media in the fragment there is nothing to upload, so the
                            // activity finishes at once with RESULT_OK and the lesson JSON.
                            if (mFilesMedia.size() == 0) {
                                Intent intent = new Intent();
                                Gson gson1 = new Gson();
                                intent.putExtra("intent_data", gson1.toJson(resource.getData()));
                                mActivity.setResult(Activity.RESULT_OK, intent);
                                mActivity.hideProgress();
                                mActivity.finish();
                            } else {
                                // Only entries that carry both a file and a Uri are uploaded.
                                // counter is raised before each request is sent. For example,
                                // three media with two such entries set counter to 2. The upload
                                // responses then bring it to 1 and then 0, and the activity
                                // finishes at 0.
                                for (int i = 0; i < mFilesMedia.size(); i++) {


                                    int LID = resource.getData().getId();
                                    if (mFilesMedia.get(i).getmFile() != null && mFilesMedia.get(i).getmUri() != null) {
                                        counter = counter + 1;
                                        imgUploadApiCall(LID, mFilesMedia.get(i), mActivity.optionalId);
                                    }
                                }
                                // If no entry qualified for upload, no upload response will
                                // arrive, so the activity finishes here. -1 is the value of
                                // Activity.RESULT_OK.
                                if (counter == 0) {
                                    mActivity.setResult(-1, intent);
                                    mActivity.hideProgress();
                                    mActivity.finish();
                                }
                            }
                        } else {
                            // The files fragment is not registered, so there are no files to read
                            // and the activity finishes with the edited lesson.
                            mActivity.setResult(-1, intent);
                            mActivity.hideProgress();
                            mActivity.finish();
                        }

                    } else {
                        // Puts the same lesson JSON under the same key again before the activity
                        // finishes.
                        intent.putExtra("intent_data", gson.toJson(resource.getData()));
                        mActivity.setResult(-1, intent);
                        mActivity.hideProgress();
                        mActivity.finish();
                    }

                } else {
                    mActivity.showAlertMessage(response.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_VIEW_LESSON) {
                AppLog.d(TAG, "API_REQ_VIEW_LESSON: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<LessonPlanView> resource = (ServerResponse<LessonPlanView>) response.getBody();
                    mActivity.setDataInView(resource.getData());
                    mActivity.hideProgress();
                } else {
                    // On failure setDataInView is given null before the alert is shown.
                    mActivity.setDataInView(null);
                    mActivity.showAlertMessage(response.getResponseCodeMessage());

                    mActivity.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_UPLOAD_IMAGE) {
                AppLog.d(TAG, "API_REQ_UPLOAD_IMAGE: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<List<UploadFile>> uploadFileResponse = (ServerResponse<List<UploadFile>>) response.getBody();
                    AppLog.d(TAG, "URL  = " + uploadFileResponse.getData().get(0).getImageUrl());

                    // Only the first returned file is used. Its name, model, meta, hash and URL
                    // are copied into a new FilesMedia.
                    UploadFile uploadFile = uploadFileResponse.getData().get(0);
                    FilesMedia filesMedia = new FilesMedia();
                    filesMedia.setName(uploadFile.getName());
                    filesMedia.setModel(uploadFile.getModel());
                    filesMedia.setMeta(uploadFile.getMeta());
                    filesMedia.setHash(uploadFile.getHash());
                    filesMedia.setMediaUrl(uploadFile.getImageUrl());
                    // The fragment's first entry is replaced with the uploaded file, and its
                    // adapter is notified so the list redraws.
                    ShowFilesFragment filesFragment = (ShowFilesFragment) mActivity.mAdapter.getRegisteredFragment(mActivity.mAdapter.getFilesPosition());
                    filesFragment.getFilesMedia().set(0, filesMedia);
                    filesFragment.mAdapter.notifyDataSetChanged();

                    // Clears the file and Uri that App holds after the upload succeeds.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.Img_fail_error));
                    mActivity.hideProgress();
                }

            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_IMAGE) {
                AppLog.d(TAG, "API_REQ_DELETE_IMAGE: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // The body is cast but not used. A successful delete only hides progress.
                    ServerResponse<LessonPlanView> resource = (ServerResponse<LessonPlanView>) response.getBody();
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(response.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE) {
                AppLog.d(TAG, "API_REQ_MULTIPLE_UPLOAD_IMAGE: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    ServerResponse<List<UploadFile>> uploadFileResponse = (ServerResponse<List<UploadFile>>) response.getBody();
                    AppLog.d(TAG, "URL  = " + uploadFileResponse.getData().get(0).getImageUrl());

                    // finish once every pending upload has answered
                    counter = counter - 1;
                    if (counter == 0) {
                        mActivity.setResult(-1, intent);
                        mActivity.hideProgress();
                        mActivity.finish();
                    }
                } else {
                    // A failed upload still counts as answered. If it is the last one, the result
                    // is set, but the activity stays open with the error alert.
                    counter = counter - 1;
                    if (counter == 0) {
                        mActivity.setResult(-1, intent);
                    }
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.Img_fail_error));
                    mActivity.hideProgress();
                }
            }else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_ASSIGNLESSON_STUDENT) {
                AppLog.d(TAG, "API_REQ_GET_ASSIGNLESSON_STUDENT: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    AppLog.d(TAG, response.getResponseCodeMessage());

                    // The raw data list is passed straight to setDataInView.
                    ServerResponse<List> resource = (ServerResponse<List>) response.getBody();
                    mActivity.setDataInView(resource.getData());
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(response.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Appends empty weeks until mlist holds totalweek weeks, and returns the same list. For
     * example, 2 existing weeks with totalweek 4 and totalday 5 add weeks 3 and 4, each with days
     * 1 to 5 owned by the current user. If totalweek is not above the current size, nothing is
     * added.
     */
    public List<LessonPlanWeekData> createWeekData(List<LessonPlanWeekData> mlist, int totalweek, int totalday) {

        int newItem = mlist.size();
        int rmaingweek = totalweek - newItem;

        for (int k = 0; k < rmaingweek; k++) {

            LessonPlanWeekData crrentItem = new LessonPlanWeekData();

            for (int i = 0; i < totalday; i++) {
                LessonDayData dayData = new LessonDayData();
                dayData.setUserId(PreferenceHelper.getInstance().getUser().getId());
                dayData.setWeek(k+newItem + 1);
                dayData.setDay(i + 1);
                crrentItem.getDataList().add(dayData);
            }

            mlist.add(crrentItem);
        }


        return mlist;
    }

    public List<LessonPlanWeekData> createDayData(List<LessonPlanWeekData> mlist, int totalday) {

        // The first week's size is taken as the day count for every week, so mlist must not be
        // empty. get(0) on an empty list throws, and nothing here catches it.
        int newItem = mlist.get(0).getDataList().size();
        int rmaingday = totalday - newItem;
        Boolean isAutoTitle = false;
        // Each round adds one day to every week. For example, 3 weeks of 5 days with totalday 7
        // run two rounds, adding day 6 and then day 7 to each week, with auto-fill flags false.
        for (int k = 0; k < rmaingday; k++) {


            for (int i = 0; i < mlist.size(); i++) {
                LessonDayData dayData = new LessonDayData();
                dayData.setUserId(PreferenceHelper.getInstance().getUser().getId());
                dayData.setAutoFillNoteTitle(isAutoTitle);
                dayData.setAutoFillTitle(isAutoTitle);
                dayData.setWeek(i + 1);
                // The new day number is the week's current size plus one. The week number is taken
                // from the list index plus one.
                dayData.setDay(mlist.get(i).getDataList().size() + 1);

                mlist.get(i).getDataList().add(dayData);
            }
        }


        return mlist;
    }

    /**
     * Returns newList right away with totalweek empty weeks. The background task fills those same
     * objects later, so the caller's list is incomplete until onPostExecute has run.
     */
    public List<LessonPlanWeekData> getDataList(final List<LessonDayData> dataList, final int totalweek, final int totalday) {

        final List<LessonPlanWeekData> newList = new ArrayList<>();
        for (int i = 0; i < totalweek; i++) {
            newList.add(new LessonPlanWeekData());
        }
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgress();
            }

            @Override
            protected Void doInBackground(Void... unused) {
                if (ValidationUtils.isValidList(dataList)) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // Week numbers start at 1, so week 1 goes to index 0. Days whose week is
                        // beyond totalweek are dropped.
                        int weekno = dataList.get(i).getWeek() - 1;
                        if (weekno < newList.size()) {
                            LessonPlanWeekData crrentItem = newList.get(weekno);

                            crrentItem.getDataList().add(dataList.get(i));
                            newList.set(weekno, crrentItem);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Each week's days are sorted with DataSortingComparator before the padding step
                // below.
                for (int i = 0; i < newList.size(); i++) {
                    List<LessonDayData> data = newList.get(i).getDataList();
                    Collections.sort(data, new DataSortingComparator());
                    newList.get(i).setDataList(data);
                }

                // pad each week with empty days up to the day count
                for (int i = 0; i < newList.size(); i++) {
                    AppLog.d(TAG, "DATA LIST SIZE " + newList.get(i).getDataList().size() + " DAY COUNT " + totalday);
                    // Weeks that already hold more than totalday days keep them all, because the
                    // padding count is then negative and the loop does not run.
                    if (newList.get(i).getDataList().size() != totalday) {
                        int newItem = newList.get(i).getDataList().size();
                        int rmaingday = totalday - newItem;
                        for (int k = 0; k < rmaingday; k++) {
                            LessonDayData dayData = new LessonDayData();
                            dayData.setUserId(PreferenceHelper.getInstance().getUser().getId());
                            dayData.setWeek(i + 1);
                            dayData.setAutoFillTitle(true);
                            dayData.setAutoFillNoteTitle(true);
                            // Padded days are numbered from the current size. For example, a week
                            // with 3 days and totalday 5 gains days 4 and 5, both with auto-fill
                            // titles on.
                            dayData.setDay(newList.get(i).getDataList().size() + 1);
                            newList.get(i).getDataList().add(dayData);

                        }
                        Gson gson = new Gson();
                        AppLog.d(TAG, "asd" + gson.toJson(newList.get(i).getDataList()));
                        AppLog.d(TAG, "DATA LIST SIZE s " + newList.get(i).getDataList().size() + " DAY COUNT  s " + totalday);

                    }
                }
                mActivity.hideProgress();
            }
        }.execute();

        return newList;
    }

    /**
     * Called once per pending file from the edit-success branch; its answer arrives under
     * API_REQ_MULTIPLE_UPLOAD_IMAGE. It does not show progress itself, since progress is already
     * visible from the edit request.
     */
    public void imgUploadApiCall(int id, FilesMedia files, String optionalID) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            RequestParamModel<FilesMedia> param = new RequestParamModel<>();
            // multiple upload image request
            param.setRequestType(ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE);

            param.setData(files);
            param.setId(id);
            // optionalID must not be null. A non-empty value is sent as the type with model
            // "studentEditLesson", and an empty value selects model "lesson".
            if(!optionalID.isEmpty()){
                param.setType(optionalID);
                param.setModel("studentEditLesson");
            }else {
                param.setModel("lesson");
            }

            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }
}
