/*
 * Turns per-week, per-day lesson data into one flat list of entries and drives the create-lesson
 * screen's server calls: adding the plan, adding, editing or deleting assignment types, loading
 * courses and uploading files. Each request goes through the injected ServiceHelper with a request
 * type, and getDataFromApi picks its handling by that request code. After a plan is added, the
 * activity's files page is checked, and any media there is uploaded against the new lesson's id.
 * The saved response and counter link these callbacks, so setCreateData opens the tab screen only
 * once no upload is pending.
 */
package com.selmelia.app.ui.viewmodel;

import android.content.Intent;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.LessonDayData;
import com.selmelia.app.model.LessonPlanRequest;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.LessonPlanWeek;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.Week;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.dashboard.ViewPagerTabActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Holds the activity it serves, and every UI effect (progress, alerts, navigation) is done through
 * that activity.
 */
public class CreateLessonPlanViewModel implements BaseViewModelView {

    private static final String TAG = CreateLessonPlanViewModel.class.getSimpleName();

    /**
     * Package-private so the members injector in this package can set it; it stays null until the
     * component injects this object in the constructor.
     */
    @Inject
    ServiceHelper mHelper;
    private CreateLessonActivity mActivity;
    // Number of file uploads still waiting for a response
    private int counter = 0;
    /**
     * The add-lesson response, saved so that setCreateData can still read it when it runs later
     * from an upload callback.
     */
    private ServerResponse response;
    private Boolean isImageUploadResponse =false;

    /**
     * Injection runs first, so mHelper is set before any call method can use it.
     */
    public CreateLessonPlanViewModel(CreateLessonActivity mActivity) {
        App.getInstance().component().inject(this);
        this.mActivity = mActivity;
    }

    /**
     * Builds the entries for weeks 1 to weekCount, taking week n from weekList index n-1. For
     * example, weekCount 2 reads indexes 0 and 1 and tags their entries as weeks 1 and 2. If
     * weekCount is larger than the list, get throws, the error is logged and the weeks built so
     * far are returned. A weekCount of 0 gives an empty list.
     */
    public List<LessonPlanWeek> getAssignmentDataList(List<Week> weekList,int weekCount,int dayCount){
        int currentWeek = 0;
        List<LessonPlanWeek> tempLessonPlanList = new ArrayList<>();
        try {
            for (int i = currentWeek; i < weekCount; i++) {
                // Incremented before use, so the week number passed on is always i + 1.
                currentWeek+=1;
                tempLessonPlanList.addAll(getWeekDetails(currentWeek,weekList.get(i),dayCount));
            }
        }catch (Exception e){
            AppLog.e(TAG,e.getMessage(),e);
        }
        return tempLessonPlanList;
    }

    /**
     * For day numbers 1 to dayCount, copies each LessonDayData of that day's list into a
     * LessonPlanWeek tagged with the week and day number. Day numbers above 7 hit the default
     * branch and add nothing. If iterating a day throws, for example on a null list, the method
     * returns at once with the entries gathered so far, and later days are skipped.
     */
    private List<LessonPlanWeek> getWeekDetails(int currentWeek,Week week,int dayCount){
        int currentDay = 1;
        List<LessonPlanWeek> tempLessonPlanDayList = new ArrayList<>();
        for (int i=currentDay;i<=dayCount;i++){
            switch (i){
                case 1:
                    try {
                        for (LessonDayData lessonDayData : week.getDayData1()) {
                            LessonPlanWeek lessonPlanWeek = new LessonPlanWeek();
                            lessonPlanWeek.setNoteTitle(lessonDayData.getNoteTitle());
                            lessonPlanWeek.setCategory(lessonDayData.getCategory());
                            lessonPlanWeek.setTitle(lessonDayData.getTitle());
                            lessonPlanWeek.setPosition(lessonDayData.getPosition());
                            lessonPlanWeek.setGradingEnable(lessonDayData.getGradingEnable());
                            lessonPlanWeek.setWeek(currentWeek);
                            // currentDay is never changed inside the loop, so it is always 1 here.
                            // Later cases add a fixed offset; case 5, for example, stores 1 + 4 =
                            // 5.
                            lessonPlanWeek.setDay(currentDay);
                            tempLessonPlanDayList.add(lessonPlanWeek);
                        }
                    }catch (Exception e){
                        AppLog.e(TAG,e.getMessage(),e);
                            // Returns early, so days after a failing day are dropped, not only the
                            // failing one.
                            return tempLessonPlanDayList;
                    }

                    break;
                case 2:
                    try {
                        for (LessonDayData lessonDayData : week.getDayData2()) {
                            LessonPlanWeek lessonPlanWeek = new LessonPlanWeek();
                            lessonPlanWeek.setNoteTitle(lessonDayData.getNoteTitle());
                            lessonPlanWeek.setCategory(lessonDayData.getCategory());
                            lessonPlanWeek.setTitle(lessonDayData.getTitle());
                            lessonPlanWeek.setPosition(lessonDayData.getPosition());
                            lessonPlanWeek.setGradingEnable(lessonDayData.getGradingEnable());
                            lessonPlanWeek.setWeek(currentWeek);
                            lessonPlanWeek.setDay(currentDay+1);
                            tempLessonPlanDayList.add(lessonPlanWeek);
                        }
                    }catch (Exception e){
                        AppLog.e(TAG,e.getMessage(),e);
                        return tempLessonPlanDayList;
                    }

                    break;
                case 3:
                    try {
                        for (LessonDayData lessonDayData : week.getDayData3()) {
                            LessonPlanWeek lessonPlanWeek = new LessonPlanWeek();
                            lessonPlanWeek.setNoteTitle(lessonDayData.getNoteTitle());
                            lessonPlanWeek.setCategory(lessonDayData.getCategory());
                            lessonPlanWeek.setTitle(lessonDayData.getTitle());
                            lessonPlanWeek.setPosition(lessonDayData.getPosition());
                            lessonPlanWeek.setGradingEnable(lessonDayData.getGradingEnable());
                            lessonPlanWeek.setWeek(currentWeek);
                            lessonPlanWeek.setDay(currentDay+2);
                            tempLessonPlanDayList.add(lessonPlanWeek);
                        }
                    }catch (Exception e){
                        AppLog.e(TAG,e.getMessage(),e);
                        return tempLessonPlanDayList;
                    }
                    break;
                case 4:
                    try {
                        for (LessonDayData lessonDayData : week.getDayData4()) {
                            LessonPlanWeek lessonPlanWeek = new LessonPlanWeek();
                            lessonPlanWeek.setNoteTitle(lessonDayData.getNoteTitle());
                            lessonPlanWeek.setCategory(lessonDayData.getCategory());
                            lessonPlanWeek.setTitle(lessonDayData.getTitle());
                            lessonPlanWeek.setPosition(lessonDayData.getPosition());
                            lessonPlanWeek.setGradingEnable(lessonDayData.getGradingEnable());
                            lessonPlanWeek.setWeek(currentWeek);
                            lessonPlanWeek.setDay(currentDay+3);
                            tempLessonPlanDayList.add(lessonPlanWeek);
                        }
                    }catch (Exception e){
                        AppLog.e(TAG,e.getMessage(),e);
                        return tempLessonPlanDayList;
                    }
                    break;
                case 5:
                    try {
                        for (LessonDayData lessonDayData : week.getDayData5()) {
                            LessonPlanWeek lessonPlanWeek = new LessonPlanWeek();
                            lessonPlanWeek.setNoteTitle(lessonDayData.getNoteTitle());
                            lessonPlanWeek.setCategory(lessonDayData.getCategory());
                            lessonPlanWeek.setTitle(lessonDayData.getTitle());
                            lessonPlanWeek.setPosition(lessonDayData.getPosition());
                            lessonPlanWeek.setGradingEnable(lessonDayData.getGradingEnable());
                            lessonPlanWeek.setWeek(currentWeek);
                            lessonPlanWeek.setDay(currentDay+4);
                            tempLessonPlanDayList.add(lessonPlanWeek);
                        }
                    }catch (Exception e){
                        AppLog.e(TAG,e.getMessage(),e);
                        return tempLessonPlanDayList;
                    }
                    break;
                case 6:
                    try {
                        for (LessonDayData lessonDayData : week.getDayData6()) {
                            LessonPlanWeek lessonPlanWeek = new LessonPlanWeek();
                            lessonPlanWeek.setNoteTitle(lessonDayData.getNoteTitle());
                            lessonPlanWeek.setCategory(lessonDayData.getCategory());
                            lessonPlanWeek.setTitle(lessonDayData.getTitle());
                            lessonPlanWeek.setPosition(lessonDayData.getPosition());
                            lessonPlanWeek.setGradingEnable(lessonDayData.getGradingEnable());
                            lessonPlanWeek.setWeek(currentWeek);
                            lessonPlanWeek.setDay(currentDay+5);
                            tempLessonPlanDayList.add(lessonPlanWeek);
                        }
                    }catch (Exception e){
                        AppLog.e(TAG,e.getMessage(),e);
                        return tempLessonPlanDayList;
                    }
                    break;
                case 7:
                    try {
                        for (LessonDayData lessonDayData : week.getDayData7()) {
                            LessonPlanWeek lessonPlanWeek = new LessonPlanWeek();
                            lessonPlanWeek.setNoteTitle(lessonDayData.getNoteTitle());
                            lessonPlanWeek.setCategory(lessonDayData.getCategory());
                            lessonPlanWeek.setTitle(lessonDayData.getTitle());
                            lessonPlanWeek.setPosition(lessonDayData.getPosition());
                            lessonPlanWeek.setGradingEnable(lessonDayData.getGradingEnable());
                            lessonPlanWeek.setWeek(currentWeek);
                            lessonPlanWeek.setDay(currentDay+6);
                            tempLessonPlanDayList.add(lessonPlanWeek);
                        }
                    }catch (Exception e){
                        AppLog.e(TAG,e.getMessage(),e);
                         return tempLessonPlanDayList;
                    }
                    break;

                default:
                    break;
            }
        }
        return tempLessonPlanDayList;
    }


    /**
     * Wraps the plan in a ServerRequest under the add-lesson-plan request type. The reply arrives
     * in getDataFromApi, where file uploads and navigation follow.
     */
    public void callAPI(LessonPlanRequest lessonPlan) {

        try{
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.showProgress();
                RequestParamModel<ServerRequest> param = new RequestParamModel<>();
                param.setRequestType(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN);
                ServerRequest request = new ServerRequest<>();
                request.setLessonPlan(lessonPlan);

                param.setData(request);
                mHelper.callAPI(mActivity, param);
                // Set as soon as the request is dispatched, before any response, whether or not
                // the server later accepts it.
                Constant.isLessonRefreshAPI=true;
            } else {
                // With no connection, only an alert is shown; no progress is started, so there is
                // nothing to hide.
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        }catch (Exception e){
            AppLog.e(TAG,e.getMessage(),e);

        }
    }

    /**
     * The caller's map is sent as the request body unchanged; getDataFromApi has no branch for
     * this request type.
     */
    public void callAPIAddAssignmentType(HashMap<String, Object> map) {

        try{
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.showProgress();
                RequestParamModel<HashMap<String, Object>> param = new RequestParamModel<>();
                param.setRequestType(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE);
                param.setData(map);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        }catch (Exception e){
            AppLog.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Same flow as the add call, differing only in the request type.
     */
    public void callAPIEditAssignmentType(HashMap<String, Object> map) {

        try{
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.showProgress();
                RequestParamModel<HashMap<String, Object>> param = new RequestParamModel<>();
                param.setRequestType(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE);
                param.setData(map);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        }catch (Exception e){
            AppLog.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Same flow again, under the delete request type.
     */
    public void callAPIDeleteAssignmentType(HashMap<String, Object> map) {

        try{
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.showProgress();
                RequestParamModel<HashMap<String, Object>> param = new RequestParamModel<>();
                param.setRequestType(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_TYPE);
                param.setData(map);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        }catch (Exception e){
            AppLog.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Shows no progress of its own and has no try-catch; it is called while the add-lesson
     * progress is still showing. The id is the lesson's id, and the model name is sent as
     * "lesson". The offline branch only alerts and leaves counter unchanged.
     */
    public void imgUploadApiCall(int id, FilesMedia filesMedia) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            RequestParamModel<FilesMedia> param = new RequestParamModel<>();
            param.setRequestType(ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE);
            param.setData(filesMedia);
            param.setId(id);
            param.setModel("lesson");
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends the course-list request with no data, using the raw RequestParamModel type.
     */
    public void CallCourseData() {
        try{
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel param = new RequestParamModel<>();
                param.setRequestType(ApiRequestConstant.API_REQ_GET_COURSE_List);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        }catch (Exception e){
            AppLog.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Handles only the add-lesson and upload request codes; other codes fall through and do
     * nothing. Any exception is logged and the progress is hidden.
     */
    @Override
    public void getDataFromApi(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "getDataFromApi: ");
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_ADD_LESSON_PLAN) {
                AppLog.d(TAG, "API_REQ_ADD_LESSON_PLAN: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse serverResponse= (ServerResponse) response.getBody();
                    App.getInstance().getResultResponseMap();
                   // When getFilesPosition returns 0, no files page is consulted and the screen
                   // moves on at once.
                   if (mActivity.mAdapter.getFilesPosition()!=0){
                       ShowFilesFragment page = (ShowFilesFragment)mActivity.
                               mAdapter.getRegisteredFragment(mActivity.mAdapter.getFilesPosition());
                       // If no fragment is registered at that position, the lesson is treated as
                       // having no files.
                       if (page !=null) {
                           ArrayList<FilesMedia> filesMediaList = page.getFilesMedia();
                           if (filesMediaList.size()==0){
                               this.response = serverResponse;
                               setCreateData();
                           }else{
                               this.response = serverResponse;
                               // Reset, then raised once per file before each upload call, so it
                               // equals the number of uploads sent. With 3 files it becomes 3, and
                               // the third successful reply brings it back to 0.
                               counter = 0;
                               for(int i=0;i<filesMediaList.size();i++){
                                   // The reply data is cast to LessonPlanView. If that cast
                                   // throws, the outer catch hides the progress and no upload is
                                   // sent.
                                   int lessonId = ((LessonPlanView) serverResponse.getData()).getId();
                                   counter+=1;
                                   imgUploadApiCall(lessonId, filesMediaList.get(i));
                               }
                           }
                       }else{
                           this.response = serverResponse;
                           setCreateData();
                       }
                   }else{
                       this.response = serverResponse;
                       setCreateData();
                   }
                } else {
                    // A failed add only hides the progress; no message is shown here.
                    mActivity.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE) {
                AppLog.d(TAG, "API_REQ_MULTIPLE_UPLOAD_IMAGE: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse serverResponse = (ServerResponse) response.getBody();
                    // Casts the data to a list and logs the first file's URL. If that throws, the
                    // outer catch hides the progress before counter is lowered, so the screen does
                    // not advance.
                    AppLog.d(TAG, "URL  = " + ((UploadFile) ((List) serverResponse.getData()).get(0)).getImageUrl());
                    counter-=1;
                    // Navigation waits for the last outstanding upload, so the new screen never
                    // opens while files are still being sent.
                    if (counter==0){
                        setCreateData();
                    }

                } else {
                    // A failed upload does not lower counter. With 3 files and one failure,
                    // counter stops at 1 and setCreateData is never reached.
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity,R.string.Img_fail_error));
                    mActivity.hideProgress();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG,e.getMessage(),e);
            mActivity.hideProgress();
        }
    }
    /**
     * Serializes the saved response's data with Gson as "intent_data", opens ViewPagerTabActivity
     * with the type and tab-change extras, then finishes this activity so that Back does not
     * return to the form. response must already be set, and every caller sets it first.
     */
    private void setCreateData() {
        Intent intent = new Intent(mActivity,ViewPagerTabActivity.class);
        intent.putExtra("intent_data", new Gson().toJson(response.getData()));
        intent.putExtra("intent_type", "1");
        intent.putExtra("tab_change","tab_change");
        mActivity.startActivity(intent);
        mActivity.hideProgress();
        mActivity.finish();
    }
}
