/*
 * Builds REST requests for a dashboard screen and a grade book screen, and turns server responses
 * into updates on the dashboard. Each request method checks connectivity, shows a progress
 * indicator, fills a RequestParamModel with a request type and parameters, and hands it to the
 * injected ServiceHelper. Offline, most of them show a no-internet alert instead. bindViewData
 * takes a RestServiceResponse and dispatches on its request code. For students the agenda needs
 * two answers, calendar data and chores, and the isCalendarDone and isChoreDone flags let
 * whichever arrives second build the selected day's agenda from the cached calendar list.
 */
package com.selmelia.app.ui.viewmodel;

import android.text.SpannableString;
import android.view.View;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.DeviceUpdate;
import com.selmelia.app.model.Links;
import com.selmelia.app.model.Profile;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Terms;
import com.selmelia.app.model.ToDoCategory;
import com.selmelia.app.model.Todo;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.payment.InAppPurchasePlanModel;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.DeviceUpdateActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;
import com.selmelia.app.ui.view.TodoAddComponent;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * One instance serves one host screen. The two constructors set exactly one of mActivity and
 * activity and leave the other null, and the methods shared by both screens choose their branch by
 * testing which one is set. Methods that dereference only mActivity work only on an instance built
 * from DashBoardActivity.
 */
public class DashboardViewModel {
    /**
     * Supplied by the application component inside each constructor. Every request method sends
     * through it, so injection must happen before any of them runs.
     */
    @Inject
    ServiceHelper mHelper;

    private static final String TAG = DashboardViewModel.class.getSimpleName();
    private DashBoardActivity mActivity;
    private GradeBookActivity activity;
    /**
     * Days ahead of today for the selected agenda day. callAPIAgenda never makes both this and
     * mPreviousDayAddCount non-zero, so the selected day is always today plus this count minus
     * mPreviousDayAddCount.
     */
    private int mNextDayAddCount = 0;
    /**
     * Days back from today for the selected agenda day, the mirror of mNextDayAddCount; it grows
     * only while mNextDayAddCount is zero.
     */
    private int mPreviousDayAddCount = 0;
    private static final int DISPLAY_TODO_ITEMS_COUNT = 3;
    private static final int DISPLAY_COLLABORATE_ITEMS_COUNT = 3;
    /**
     * Agenda rows treated as visible; getTodayDataItems passes the number of matching events
     * beyond this to the agenda view as a surplus count.
     */
    private static final int DISPLAY_AGENDA_ITEMS_COUNT = 3;
    private int flag = 0;
    private TodoAddComponent addComponent;

    public DashboardViewModel(DashBoardActivity mActivity) {
        App.getInstance().component().inject(this);

        // Leaving the grade book host null sends every shared method down its dashboard branch.
        this.activity = null;
        this.mActivity = mActivity;

    }
    public DashboardViewModel(GradeBookActivity activity) {
        App.getInstance().component().inject(this);
        // With mActivity null, only the methods that test activity or mActivity before use can run
        // for this host: the filter lessons, grade, grade book and assignment status calls.
        this.mActivity = null;
        this.activity = activity;
    }

    /**
     * Load the student list if it is empty, then load the todos
     *
     * @param mTodoViewModel Todo View Model
     *
     */
    public void initTodoComponent(TodoViewModel mTodoViewModel) {
        try {
            // The student request is fired without waiting for its response, so getTodos below
            // runs whether or not the student list has arrived; with a non-empty list no student
            // request is made.
            if (App.getInstance().getstudentList().size() == 0) {
                callStudentAPI();
            }
            mTodoViewModel.getTodos();

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
    public void getfilterlessonCallAPI() {
        // Prefers the grade book host and falls back to the dashboard host. The request carries
        // only its type, and bindViewData has no case for it.
        if (activity != null) {
            if (ValidationUtils.checkInternetConnection(activity)) {

                activity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_FILTER_LESSONS);
                mHelper.callAPI(activity, requestParamModel);
            } else {
                activity.showAlertMessage(ResourceUtils.getString(activity, R.string.no_internet_connection_found));
            }
        } else {
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_FILTER_LESSONS);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }

        }

    }
    /**
     * Call grades api,
     *
     */
    public void GradesCallAPI(int grade, int id, Object percentage, String customValue) {
        // Sends a grade for the item with this id. The body holds grade, customValue and
        // percentage as given, obtainedMarks and totalMarks fixed at 0, and status "complete". The
        // dashboard branch shows only the inline grade book progress view, while the grade book
        // branch shows the full progress indicator. Both start the confetti animation before the
        // request is sent, so it plays whatever the server answers.
        if (mActivity != null) {
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.startConfettiAnim();

                mActivity.rlProgressGradeBook.setVisibility(View.VISIBLE);
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_STUDENT_GRADE);
                HashMap<String, Object> hashMap = new HashMap();
                hashMap.put("grade", grade);
                hashMap.put("customValue", customValue);
                hashMap.put("obtainedMarks", 0);
                hashMap.put("totalMarks", 0);
                hashMap.put("percentage", percentage);
                hashMap.put("status", "complete");
                requestParamModel.setData(hashMap);
                requestParamModel.setId(id);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } else {
            if (ValidationUtils.checkInternetConnection(activity)) {
                activity.showProgress();
                activity.startConfettiAnim();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_STUDENT_GRADE);
                HashMap<String, Object> hashMap = new HashMap();
                hashMap.put("grade", grade);
                hashMap.put("customValue", customValue);
                hashMap.put("obtainedMarks", 0);
                hashMap.put("totalMarks", 0);
                hashMap.put("percentage", percentage);
                hashMap.put("status", "complete");
                requestParamModel.setData(hashMap);
                requestParamModel.setId(id);
                mHelper.callAPI(activity, requestParamModel);
            } else {
                activity.showAlertMessage(ResourceUtils.getString(activity, R.string.no_internet_connection_found));
            }

        }




    }

    /**
     * Call Profile API from activity
     *
     */
    public void callProfileViewAPI() {
        try {
            // Asks for the signed-in user's profile by the id stored in PreferenceHelper. If no
            // user is saved, the getId call throws and the exception is logged without a request.
            // The response's terms and user data are handled in bindViewData.
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_VIEW_PROFILE);
                requestParamModel.setId(PreferenceHelper.getInstance().getUser().getId());
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * Call grade book filter list API
     *
     */
    public void callGradeBookViewAPI(Boolean filter, Boolean future, Boolean gradeAll,String startDate,String endDate,List<Integer> integers_list_2,List<Integer> integer_list2,int skip){
        try {
            // Grade book host: a skip of 10 or more shows only the inline progress view, so later
            // pages load under it, while a smaller skip, such as 0, shows the full indicator. The
            // dashboard host always uses the inline view. skip itself is sent unchanged.
            if (activity != null) {
                if (ValidationUtils.checkInternetConnection(activity)) {
                    if(skip>=10){
                        activity.rlProgressGradeBook.setVisibility(View.VISIBLE);
                        }else {
                        activity.showProgress();
                    }

                    RequestParamModel requestParamModel = new RequestParamModel();
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_GRADE_Book);
                    requestParamModel.setFilter(filter);
                    requestParamModel.setFuture(future);
                    requestParamModel.setGradeAll(gradeAll);
                    // The pairing crosses the parameter order: integer_list2 goes to setIntegers
                    // and integers_list_2 to setIntegers_list_2, so callers must pass the lists in
                    // that order.
                    requestParamModel.setIntegers(integer_list2);
                    requestParamModel.setIntegers_list_2(integers_list_2);
                    requestParamModel.setEndDate(endDate);
                    requestParamModel.setStartDate(startDate);
                    requestParamModel.setSkip(skip);


                    mHelper.callAPI(activity, requestParamModel);
                } else {
                    activity.showAlertMessage(ResourceUtils.getString(activity, R.string.no_internet_connection_found));
                }
            } else {
                if (ValidationUtils.checkInternetConnection(mActivity)) {
                    mActivity.rlProgressGradeBook.setVisibility(View.VISIBLE);

                    RequestParamModel requestParamModel = new RequestParamModel();
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_GRADE_Book);
                    requestParamModel.setFilter(filter);
                    requestParamModel.setFuture(future);
                    requestParamModel.setGradeAll(gradeAll);
                    requestParamModel.setIntegers(integer_list2);
                    requestParamModel.setIntegers_list_2(integers_list_2);
                    requestParamModel.setEndDate(endDate);
                    requestParamModel.setStartDate(startDate);
                    requestParamModel.setSkip(skip);

                    mHelper.callAPI(mActivity, requestParamModel);
                } else {
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
    public void callGradeBookViewAPICount(Boolean filter, Boolean future, Boolean gradeAll,String startDate,String endDate,List<Integer> integers_list_2,List<Integer> integer_list2){
        // Sends the same filter fields as callGradeBookViewAPI under the count request type, but
        // with no skip and no progress indicator. bindViewData has no case for this request type.
        try {
            if (activity != null) {
                if (ValidationUtils.checkInternetConnection(activity)) {

                    RequestParamModel requestParamModel = new RequestParamModel();
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
                    requestParamModel.setFilter(filter);
                    requestParamModel.setFuture(future);
                    requestParamModel.setGradeAll(gradeAll);
                    requestParamModel.setIntegers(integer_list2);
                    requestParamModel.setIntegers_list_2(integers_list_2);
                    requestParamModel.setEndDate(endDate);
                    requestParamModel.setStartDate(startDate);


                    mHelper.callAPI(activity, requestParamModel);
                } else {
                    activity.showAlertMessage(ResourceUtils.getString(activity, R.string.no_internet_connection_found));
                }
            } else {
                if (ValidationUtils.checkInternetConnection(mActivity)) {

                    RequestParamModel requestParamModel = new RequestParamModel();
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
                    requestParamModel.setFilter(filter);
                    requestParamModel.setFuture(future);
                    requestParamModel.setGradeAll(gradeAll);
                    requestParamModel.setIntegers(integer_list2);
                    requestParamModel.setIntegers_list_2(integers_list_2);
                    requestParamModel.setEndDate(endDate);
                    requestParamModel.setStartDate(startDate);

                    mHelper.callAPI(mActivity, requestParamModel);
                } else {
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * Call vacation View API
     *
     */
    public void vacation_ViewCallAPI (int id) {
        // The vacation view, delete and update calls all run on the dashboard host and carry the
        // vacation id in the request's id field. Only update also sends a body, the given JSON
        // object. bindViewData has no case for their request types.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setId(id);
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_VACATION_VIEW);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }
    /**
     * Call Delete Vacation API
     *
     */
    public void delete_VacationCallAPI(int id) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setId(id);
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_VACATION);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }
    /**
     * Call Update Vacation API
     *
     */
    public void update_VacationCallAPI(int id, JSONObject object) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setId(id);
            requestParamModel.setData(object);
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_UPDATE_VACATION);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }
    /**
     * Get budget data, call get budget API
     *
     */
    public void getBudget( int id) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                // Turns on the budget section's own spinner. bindViewData turns it off only on a
                // non-200 answer, while a 200 answer hands the data to setDataInBudgetView.
                mActivity.showHideBudgetProgress(true);
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_BUDGET_USER);
                requestParamModel.setId(id);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Get chat data, call get all chat API
     *
     */
    public void getChat() {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                // Turns on the collaborate section's spinner. As with the budget, bindViewData
                // switches it off only when the answer is not HTTP 200.
                mActivity.showHideCollaboratingProgress(true);
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_ALL_CHAT);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Send the purchased plan, call plan create API
     *
     */
    public void addPaymentPlan( InAppPurchasePlanModel inAppPurchasePlanModel) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                // The purchase model goes into the request body as it is, with no checks here.
                requestParamModel.setData(inAppPurchasePlanModel);
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Call Agree Terms API
     *
     */
    public void callAgreeTermsAPI() {
        // Sent from the accept button of the terms dialog that bindViewData builds. It carries
        // nothing but its request type.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_AGREE_TERMS);
            mHelper.callAPI(mActivity, requestParamModel);
        } else
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
    }

    /**
     * Update the data in UI
     *
     * @param response Response which is received from the server
     */
    public void bindViewData(RestServiceResponse response) {

        try {
            // Codes without a case here are ignored, and any exception thrown while binding is
            // logged rather than passed on. Each case checks for HTTP 200 before reading the body.
            // The body is cast to ServerResponse, and its data to the type that request returns,
            // so a mismatched body ends in the catch.
            switch (response.getRequestCode()) {

                case ApiRequestConstant.API_REQ_TODO_ADD:
                case ApiRequestConstant.API_REQ_TODO_GET:
                case ApiRequestConstant.API_REQ_TODO_DELETE:
                case ApiRequestConstant.API_REQ_TODO_COMPLETE:
                case ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // bindTodoData runs first so the host holds the new items before
                        // getTodoItemCount. The progress indicator is shown afterwards for each of
                        // these five request codes.
                        bindTodoData(response);
                        mActivity.getTodoItemCount();
                        mActivity.showProgress();

                    } else {

                        mActivity.showAlertMessage(response.getResponseCodeMessage());

                    }
                    break;
                case ApiRequestConstant.API_REQ_VIEW_PROFILE:

                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        AppLog.d(TAG, "200: ");
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        // The Profile must pass isValidObject before its terms or user are read.
                        // Otherwise the response message is shown and no user is saved.
                        if (ValidationUtils.isValidObject((Profile) serverResponse.getData())) {
                            if (ValidationUtils.isValidObject(((Profile) serverResponse.getData()).getTerms())) {
                                Terms terms = ((Profile) serverResponse.getData()).getTerms();

                                String strTagTermsText = terms.getMessage();
                                // Placeholders are numbered from 1 in link order. Example: a
                                // message "Read $1 and $2" with links titled A and B becomes "Read
                                // A and B".
                                for (int i = 0; i < terms.getLinks().size(); i++) {
                                    Links links = terms.getLinks().get(i);
                                    strTagTermsText = strTagTermsText.replace("$" + (i + 1), links.getTitle());
                                }
                                SpannableString ss = new SpannableString(strTagTermsText);
                                // Each link title found in the text is made clickable to its URL.
                                // getLinkString returns the updated span, and the next link builds
                                // on it, so all links end up in one SpannableString.
                                for (Links link : terms.getLinks()) {
                                    ss = Utils.getLinkString(mActivity, ss, strTagTermsText, link.getTitle(), link.getUrl());
                                }
                                AlertDialogUtils.showTermsUpdatedDialog(mActivity,
                                        ss,
                                        mActivity.getResources().getString(R.string.accept_terms),
                                        mActivity.getResources().getString(R.string.decline_terms), new AlertDialogUtils.PositiveNegativeCallback() {
                                            @Override
                                            public void onPositiveClick() {
                                                // Accepting sends the agree terms request; declining
                                                // finishes the dashboard activity.
                                                callAgreeTermsAPI();
                                            }

                                            @Override
                                            public void onNegativeClick() {
                                                mActivity.finish();
                                            }
                                        });
                            }
                            // The user is saved and the host's user info refreshed whether or not
                            // a terms dialog was shown.
                            User user = ((Profile) serverResponse.getData()).getUser();
                            PreferenceHelper.getInstance().saveUserInfo(user);
                            mActivity.setUserInfo();
                        } else {
                            mActivity.showAlertMessage(response.getResponseCodeMessage());
                        }
                    } else {
                        mActivity.showAlertMessage(response.getResponseCodeMessage());
                    }
                    break;
                case ApiRequestConstant.API_REQ_APP_UPDATE:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        AppLog.d(TAG, "200: API_REQ_APP_UPDATE");
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        if (((DeviceUpdate) serverResponse.getData()).isUpdate()) {
                            PreferenceHelper.getInstance().isUpdate(false);
                            String jsonString = new Gson().toJson(serverResponse.getData());
                            DeviceUpdateActivity.startActivity(mActivity, jsonString);
                        }else {
                            mActivity.initTodoView();
                        }
                    } else {
                        mActivity.showAlertMessage(response.getResponseCodeMessage());
                        mActivity.hideProgress();

                    }
                    break;
                case ApiRequestConstant.API_REQ_BUDGET_USER:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        AppLog.d(TAG, "200: API_REQ_BUDGET_USER");
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        // A list that fails isValidObject is shown as an empty budget through
                        // null, with an overflow count of 0 either way.
                        if (ValidationUtils.isValidObject((List) serverResponse.getData())) {
                            mActivity.setDataInBudgetView((List) serverResponse.getData(), 0);
                        } else {
                            mActivity.setDataInBudgetView(null, 0);
                            mActivity.hideProgress();
                        }
                    } else {
                        mActivity.setDataInBudgetView(null, 0);
                        mActivity.hideProgress();
                        mActivity.showHideBudgetProgress(false);

                    }
                    break;

                case ApiRequestConstant.API_REQ_GET_ALL_CHAT:
                    AppLog.d(TAG, "API_REQ_GET_ALL_CHAT: ");
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        AppLog.d(TAG, "200: ");
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        // The chat list is passed without a validity check, with an overflow count
                        // of 0.
                        mActivity.setDataInCollaborateView((List) serverResponse.getData(), 0);
                    } else {
                        mActivity.hideProgress();
                        mActivity.showHideCollaboratingProgress(false);

                    }
                    break;
                case ApiRequestConstant.API_REQ_GET_CALENDER_DATA:
                    AppLog.d(TAG, "API_REQ_GET_CALENDER_DATA: ");
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        AppLog.d(TAG, "200: ");
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        // The response replaces the cached list in place, so the chore handler can
                        // later build the agenda from the same list. Students wait for both
                        // answers: whichever of calendar and chores arrives second clears the
                        // first one's flag and calls getTodayDataItems. Other roles build the
                        // agenda at once.
                        list.clear();
                        list.addAll((List<CalenderDao>) serverResponse.getData());
                        if(PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")){
                            isCalendarDone = true;
                            if(isChoreDone){
                                isChoreDone = false;
                                getTodayDataItems(list);
                            }
                        }else {
                            getTodayDataItems(list);
                        }
                    } else {
                        // A failed calendar response shows an empty agenda and hides both the main
                        // and the agenda spinners.
                        getTodayDataItems(new ArrayList<CalenderDao>());
                        mActivity.hideProgress();
                        mActivity.showHideAgendaProgress(false);
                    }
                    break;
                case ApiRequestConstant.API_REQ_GET_CHORES:
                    AppLog.d(TAG, "API_REQ_GET_CHORES: ");
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        AppLog.d(TAG, "200: ");
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        mActivity.choreData.clear();
                        // Chore data goes into the host's choreData list, while the agenda is
                        // rebuilt from the cached calendar list.
                        mActivity.choreData.addAll((List) serverResponse.getData());
                        isChoreDone = true;
                        if(isCalendarDone){
                            isCalendarDone = false;
                            getTodayDataItems(list);
                        }
                    } else {
                        // A failed chores response still counts as done, so the agenda is not held
                        // back. With calendar data already in, it is built from the cached list.
                        // Otherwise an empty agenda is shown now, and a later calendar response,
                        // finding isChoreDone set, builds the real one.
                        isChoreDone = true;
                        if(isCalendarDone){
                            isCalendarDone = false;
                            getTodayDataItems(list);
                        } else getTodayDataItems(new ArrayList<CalenderDao>());
                        mActivity.hideProgress();
                        mActivity.showHideAgendaProgress(false);
                    }
                    break;

            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Add empty todo at 0-index
     *
     * @param list Ref list
     *
     */
    private void addEmptyTodoInitial(ArrayList<ToDoCategory> list) {
        for (ToDoCategory item : list) {
            item.getTodo().add(0, generateEmptyTodo());
        }
    }

    /**
     * Generate empty todo
     */
    public Todo generateEmptyTodo() {
        return new Todo
                (0, 0, "");
    }


    /**
     * bind to-do data from server
     *
     * @param response Response returned from the server
     *
     */
    private void bindTodoData(RestServiceResponse response) {
        ServerResponse arrResponse;
        try {
            // Only the add category, add and get codes have cases here. Delete and complete
            // responses reach this method from bindViewData but bind nothing, so the count refresh
            // and progress call there are their only effect.
            arrResponse = (ServerResponse) response.getBody();
            switch (response.getRequestCode()) {

                case ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY:
                    AppLog.e(TAG, "Callback of = > API_REQ_POST_ADD_TODOCATEGORY");
                    try {
                        ServerResponse toDoCategoryServerResponse = (ServerResponse) response.getBody();
                        // A failed cast or host call is logged here and does not stop
                        // bindViewData's follow-up calls.
                        mActivity.addTodoCategory((ToDoCategory) toDoCategoryServerResponse.getData());
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                case ApiRequestConstant.API_REQ_TODO_ADD:
                    AppLog.e(TAG, "Callback of = > API_REQ_TODO_ADD");
                    try {
                        ServerResponse todoServerResponse = (ServerResponse) response.getBody();
                        mActivity.hideProgress();
                        Utils.setKeyboardDown(mActivity);
                        mActivity.showAlertMessage(arrResponse.getMessage());
                        mActivity.addTodo((Todo) todoServerResponse.getData());
                        mActivity.onRefresh();
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                case ApiRequestConstant.API_REQ_TODO_GET:
                    AppLog.e(TAG, "Callback of = > API_REQ_TODO_GET");
                    try {
                        if (ValidationUtils.isValidList(((List<ToDoCategory>) arrResponse.getData()))) {
                            List<ToDoCategory> toDoCategories = (List<ToDoCategory>) arrResponse.getData();
                            addEmptyTodoInitial((ArrayList<ToDoCategory>) toDoCategories);
                            mActivity.setDataInToDoView(toDoCategories, toDoCategories.size());
                            callAPIAgenda(true, false);
                        }else {
                            callAPIAgenda(true, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * Calendar events from the last successful calendar response. getTodayDataItems may shift and
     * rewrite their dates in place, so later rebuilds from this list see the shifted values.
     */
    private List<CalenderDao> list = new ArrayList<>();
    /**
     * Set by the calendar and chore handlers in bindViewData and cleared by callAPIGetChores
     * before each new chore request.
     */
    private boolean isCalendarDone = false;
    private boolean isChoreDone = false;
    /**
     * Window around the date chores were last fetched for. callAPIGetChores skips the request
     * while a new start date lies strictly inside it.
     */
    private Date choreStartDate,choreEndDate;

    public void getTodayDataItems(List<CalenderDao> calendarDaoList) {
        // Keeps the events that cover the host's selectDate and passes them to the agenda view
        // with the surplus beyond DISPLAY_AGENDA_ITEMS_COUNT. The input list is sorted in place by
        // CalenderDao's own ordering, so the caller's list, including the cached one, changes
        // order too.
        try {
            // A list that fails isValidList shows an empty agenda and returns here.
            if(!ValidationUtils.isValidList(calendarDaoList)){
                mActivity.setDataInAgendaView(new ArrayList<CalenderDao>(), 0);
                return;
            }
            Collections.sort(calendarDaoList);
            if (calendarDaoList.size() > 0) {
                // keep the events whose range covers the selected date
                List<CalenderDao> arr = new ArrayList<>();

                for (CalenderDao calendarAgenda : calendarDaoList) {
                    // Both dates start as now. If the conversion below throws, whichever dates
                    // were not yet converted keep this value for the range test.
                    Date calendarEventStartDateAsLocal = new Date();
                    Date calendarEventEndDateAsLocal = new Date();
                    try {
                        calendarEventStartDateAsLocal = DateTimeUtils.getConvertedUTCToLocalDate(calendarAgenda.getStartDate());
                        calendarEventEndDateAsLocal = DateTimeUtils.getConvertedUTCToLocalDate(calendarAgenda.getEndDate());
                        // Only events with a non-empty firstOccurrence that are not all-day are
                        // adjusted. The dates are converted again inside, from the same stored
                        // strings.
                        if (calendarAgenda.getFirstOccurrence() != null && !calendarAgenda.getFirstOccurrence().isEmpty() && !DateTimeUtils.isAllDayEvent(App.getContext(), calendarAgenda.getStartDate(), calendarAgenda.getEndDate())) {
                            // shift recurring events by an hour when the first occurrence lies on the other side of a DST change
                            Date startDaylightDate = DateTimeUtils.getConvertedUTCToLocalDate(calendarAgenda.getFirstOccurrence());
                            calendarEventStartDateAsLocal = DateTimeUtils.getConvertedUTCToLocalDate(calendarAgenda.getStartDate());
                            calendarEventEndDateAsLocal = DateTimeUtils.getConvertedUTCToLocalDate(calendarAgenda.getEndDate());
                            if (DateTimeUtils.isInDst(startDaylightDate) && !DateTimeUtils.isInDst(calendarEventStartDateAsLocal)) {
                                // Example: the first occurrence is in daylight time and this one
                                // is not, so an occurrence stored as 14:00 local is moved to 15:00
                                // and its end by the same hour. The branch below does the reverse
                                // with minus one hour.
                                Date updatedDate = new Date(calendarEventStartDateAsLocal.getTime() + TimeUnit.HOURS.toMillis(1));
                                Date updatedEndDate = new Date(calendarEventEndDateAsLocal.getTime() + TimeUnit.HOURS.toMillis(1));
                                // The flag limits the shift to once per object. The shifted times
                                // are written back as UTC, so on a later pass the freshly
                                // converted dates already include the hour and are used as they
                                // are.
                                if (!calendarAgenda.getIsChangefirstOccurenceLocally()) {
                                    calendarAgenda.setisChangefirstOccurenceLocally(true);
                                    calendarEventStartDateAsLocal = new Date(updatedDate.getTime());
                                    calendarEventEndDateAsLocal = new Date(updatedEndDate.getTime());
                                    calendarAgenda.setStartDate(DateTimeUtils.getLocalDateToUTC(updatedDate));
                                    calendarAgenda.setEndDate(DateTimeUtils.getLocalDateToUTC(updatedEndDate));
                                }
                            } else if (!DateTimeUtils.isInDst(startDaylightDate) && DateTimeUtils.isInDst(calendarEventStartDateAsLocal)) {
                                Date updatedDate = new Date(calendarEventStartDateAsLocal.getTime() + TimeUnit.HOURS.toMillis(-1));
                                Date updatedEndDate = new Date(calendarEventEndDateAsLocal.getTime() + TimeUnit.HOURS.toMillis(-1));
                                if (!calendarAgenda.getIsChangefirstOccurenceLocally()) {
                                    calendarAgenda.setisChangefirstOccurenceLocally(true);
                                    calendarEventStartDateAsLocal = new Date(updatedDate.getTime());
                                    calendarEventEndDateAsLocal = new Date(updatedEndDate.getTime());
                                    calendarAgenda.setStartDate(DateTimeUtils.getLocalDateToUTC(updatedDate));
                                    calendarAgenda.setEndDate(DateTimeUtils.getLocalDateToUTC(updatedEndDate));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // keep the dates converted so far
                    }
                    // Appointments are matched on their start alone, with the start passed as both
                    // ends of the range. Other events match when selectDate lies between their
                    // local start and end.
                    if (calendarAgenda.getModel().equalsIgnoreCase("appointment")
                            && DateTimeUtils.isBetween(calendarEventStartDateAsLocal, calendarEventStartDateAsLocal, mActivity.selectDate)) {
                        arr.add(calendarAgenda);
                    } else if (DateTimeUtils.isBetween(calendarEventStartDateAsLocal, calendarEventEndDateAsLocal, mActivity.selectDate)) {
                        arr.add(calendarAgenda);
                    }
                }
                // Example: five matching events pass the full list of five with a surplus count of
                // 2; three or fewer pass a count of 0. The list itself is never trimmed here.
                if (arr.size() > DISPLAY_AGENDA_ITEMS_COUNT) {
                    mActivity.setDataInAgendaView(arr, (arr.size() - DISPLAY_AGENDA_ITEMS_COUNT));
                } else {
                    mActivity.setDataInAgendaView(arr, 0);
                }
            } else {
                mActivity.setDataInAgendaView(new ArrayList<CalenderDao>(), 0);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Call student api
     */
    public void callStudentAPI() {
        try {
            // No progress indicator, and offline it does nothing and shows no alert, unlike most
            // request methods.
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STUDENT);
                mHelper.callAPI(mActivity, requestParamModel);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void callGetNotificationsAPI(int page) {
        try {
            // The page number travels in the request's id field. Offline the call is dropped
            // without an alert.
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_NOTIFICATIONS);
                requestParamModel.setId(page);
                mHelper.callAPI(mActivity, requestParamModel);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }



    /**
     * Call device update
     *
     * @param isSilent True if a silent call from background
     */
    public void callDeviceUpdate(Boolean isSilent) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                // isSilent only controls the progress indicator; the request is the same either
                // way.
                if (!isSilent) {
                    mActivity.showProgress();
                }
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_APP_UPDATE);
                HashMap<String, Object> request = new HashMap();
                request.put("mobileType", "ANDROID");
                // The body is mobileType "ANDROID" plus the app version parsed as a float, for
                // example "2.5" becomes 2.5. A string Float.parseFloat rejects throws, which is
                // logged, and no request is sent. The answer is handled in bindViewData's app
                // update case.
                request.put("version", Float.parseFloat(Utils.getDeviceVersion(mActivity)));
                requestParamModel.setData(request);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    void call_count_api(){

    }

    /**
     * Call widget action update
     *
     */
    public void callUpdateWidget(String template,String action) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                // The body nests the two strings one level down: {"widget": {"template": template,
                // "action": action}}.
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_UPDATE_WIDGET);
                HashMap<String, Object> data = new HashMap();
                HashMap<String, Object> widgetData = new HashMap();
                widgetData.put("template",template);
                widgetData.put("action",action);

                data.put("widget",widgetData);
                requestParamModel.setData(data);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Call Grades API
     *
     * @param isSilent True if a silent call from background
     */
    public void callGetGrades(Boolean isSilent) {
        try {
            // isSilent only controls the progress indicator. bindViewData has no case for this
            // request type.
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                if (!isSilent) {
                    mActivity.showProgress();
                }
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GRADES);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Change assignment status
     *
     *@param type status name
     *@param data assignments to update
     */
    public void changeAssignmentStatusFromApi(String type,List data) {
        try {
          // Unlike the other shared methods, this one prefers the dashboard host and falls back to
          // the grade book host. Confetti starts only when type equals "complete" exactly,
          // case-sensitive, and before the request is sent. type and the list are sent as the
          // request's type and body.
          if(mActivity!=null){
                if (ValidationUtils.checkInternetConnection(mActivity)) {
                    if (type.equals("complete"))
                        mActivity.startConfettiAnim();
                    mActivity.showProgress();
                    RequestParamModel requestParamModel = new RequestParamModel();
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
                    requestParamModel.setType(type);
                    requestParamModel.setData(data);
                    mHelper.callAPI(mActivity, requestParamModel);
                } else {
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
                }
            }
            else {
                if (ValidationUtils.checkInternetConnection(activity)) {
                    if (type.equals("complete"))
                        activity.startConfettiAnim();
                    activity.showProgress();
                    RequestParamModel requestParamModel = new RequestParamModel();
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
                    requestParamModel.setType(type);
                    requestParamModel.setData(data);
                    mHelper.callAPI(activity, requestParamModel);
                } else {
                    activity.showAlertMessage(ResourceUtils.getString(activity, R.string.no_internet_connection_found));
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Call Chores API
     *
     */
    public void callAPIGetChores(String startDate,String endDate) {

        // The remembered chore window only decides whether to fetch; the request itself carries
        // the startDate and endDate passed in.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
        if(choreStartDate != null && choreEndDate != null) {
            Calendar calendar = Calendar.getInstance();
            Date currentDate = DateTimeUtils.convertUTCStringToLocalDate(startDate,Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
            // Date.compareTo gives -1, 0 or 1, so the product is positive only when the date lies
            // strictly between choreStartDate and choreEndDate. Then no request is made, and
            // isChoreDone is set so the calendar response builds the agenda alone. Otherwise the
            // window is moved to ten days either side: for a start date D it becomes D-10 to D+10.
            if(choreStartDate.compareTo(currentDate)*currentDate.compareTo(choreEndDate) <= 0){
                calendar.setTime(currentDate);
                calendar.add(Calendar.DAY_OF_YEAR, -10);
                choreStartDate = calendar.getTime();
                calendar.add(Calendar.DAY_OF_YEAR, 20);
                choreEndDate = calendar.getTime();

            }else{
                isChoreDone = true;
                return;
            }

        }else{
            // First call: the window runs from ten days before the parsed start date up to that
            // date itself, since adding ten back returns to it.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateTimeUtils.convertUTCStringToLocalDate(startDate,Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
            calendar.add(Calendar.DAY_OF_YEAR, -10);
            choreStartDate = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 10);
            choreEndDate = calendar.getTime();
        }
            // Both flags restart so the agenda waits for this chore response and the calendar
            // response that callAPIAgenda sends right after.
            isCalendarDone = false;
            isChoreDone = false;
            App.getInstance().setStudentsUpdate(true);
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_CHORES);
            requestParamModel.setStartDate(startDate);
            requestParamModel.setEndDate(endDate);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }

    }
    /**
     * Call Chores Mark API
     *
     */
    public void callAPIOfChoresMark(int choreId, boolean delete) {

        // Marks the chore with choreId; delete goes out as the deleteOccurrence flag. bindViewData
        // has no case for this request type.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            App.getInstance().setStudentsUpdate(true);
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_CHORES_MARK);
            requestParamModel.setId(choreId);
            requestParamModel.setDeleteOccurrence(delete);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Call agenda api
     *
     */
    public void callAPIAgenda(boolean resetLoaded, boolean next) {

        try {
            // resetLoaded and next pick one of four moves. Both true reloads the current day,
            // resetLoaded alone jumps to today and clears the offsets, next alone moves one day
            // forward, and neither moves one day back. Each sets the host's selectDate, the date
            // label and an endDate one day after the selected day.
            CustomTextView txtDate = mActivity.findViewById(R.id.txtDisplayDateAgenda);


            if (ValidationUtils.checkInternetConnection(mActivity)) {
                RequestParamModel model = new RequestParamModel();
                Calendar calendarCurrentDate = Calendar.getInstance();

                SimpleDateFormat uSdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                SimpleDateFormat uDsdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
                model.setRequestType(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
                // Today's date in the request format; in the branches that compare against it, the
                // label shows the today string when the selected day equals it.
                String fullDate = uSdf.format(calendarCurrentDate.getTime());

                String startDate;
                String endDate;
                if (resetLoaded && next) {
                    // Reload without moving: the selected day is today minus mPreviousDayAddCount
                    // if that is set, else today plus mNextDayAddCount.
                    if (mPreviousDayAddCount != 0) {
                        calendarCurrentDate.add(Calendar.DATE, 0 - mPreviousDayAddCount);
                        startDate = uSdf.format(calendarCurrentDate.getTime());
                        mActivity.selectDate = calendarCurrentDate.getTime();
                        String displayDate = uDsdf.format(calendarCurrentDate.getTime());
                        calendarCurrentDate.add(Calendar.DATE, 1);
                        endDate = uSdf.format(calendarCurrentDate.getTime());
                        if (fullDate.equalsIgnoreCase(startDate)) {
                            txtDate.setText(ResourceUtils.getString(mActivity, R.string.today));
                        } else {
                            txtDate.setText(displayDate);
                        }
                    } else {
                        calendarCurrentDate.add(Calendar.DATE, mNextDayAddCount);
                        fullDate = uSdf.format(calendarCurrentDate.getTime());
                        mActivity.selectDate = calendarCurrentDate.getTime();
                        String displayDate = uDsdf.format(calendarCurrentDate.getTime());
                        calendarCurrentDate.add(Calendar.DATE, 1);
                        endDate = uSdf.format(calendarCurrentDate.getTime());
                        txtDate.setText(displayDate);
                    }
                } else if (resetLoaded) {
                    mPreviousDayAddCount = 0;
                    mNextDayAddCount = 0;
                    fullDate = uSdf.format(calendarCurrentDate.getTime());
                    mActivity.selectDate = calendarCurrentDate.getTime();
                    txtDate.setText(ResourceUtils.getString(mActivity, R.string.today));
                    calendarCurrentDate.add(Calendar.DATE, 1);
                    endDate = uSdf.format(calendarCurrentDate.getTime());
                } else if (next) {
                    if (mPreviousDayAddCount != 0) {
                        // Moving forward first uses up days back. Example: with
                        // mPreviousDayAddCount 2 it drops to 1 and the selected day becomes
                        // yesterday. Only from today does mNextDayAddCount start to grow.
                        calendarCurrentDate.add(Calendar.DATE, 0 - (--mPreviousDayAddCount));
                        startDate = uSdf.format(calendarCurrentDate.getTime());
                        mActivity.selectDate = calendarCurrentDate.getTime();
                        String displayDate = uDsdf.format(calendarCurrentDate.getTime());
                        calendarCurrentDate.add(Calendar.DATE, 1);
                        endDate = uSdf.format(calendarCurrentDate.getTime());
                        if (fullDate.equalsIgnoreCase(startDate)) {
                            txtDate.setText(ResourceUtils.getString(mActivity, R.string.today));
                        } else {
                            txtDate.setText(displayDate);
                        }
                    } else {
                        mNextDayAddCount += 1;
                        calendarCurrentDate.add(Calendar.DATE, mNextDayAddCount);
                        fullDate = uSdf.format(calendarCurrentDate.getTime());
                        mActivity.selectDate = calendarCurrentDate.getTime();
                        String displayDate = uDsdf.format(calendarCurrentDate.getTime());
                        calendarCurrentDate.add(Calendar.DATE, 1);
                        endDate = uSdf.format(calendarCurrentDate.getTime());
                        txtDate.setText(displayDate);
                    }
                } else {
                    if (mNextDayAddCount != 0) {
                        // Moving back first uses up days ahead: the calendar goes to today plus
                        // the old count, the count drops by one, and one more day back lands on
                        // today plus the new count. Example: with mNextDayAddCount 1, the selected
                        // day goes from tomorrow to today and the label shows the today string.
                        calendarCurrentDate.add(Calendar.DATE, mNextDayAddCount);
                        mNextDayAddCount -= 1;
                        calendarCurrentDate.add(Calendar.DATE, -1);
                        startDate = uSdf.format(calendarCurrentDate.getTime());
                        mActivity.selectDate = calendarCurrentDate.getTime();
                        String displayDate = uDsdf.format(calendarCurrentDate.getTime());
                        calendarCurrentDate.add(Calendar.DATE, 1);
                        endDate = uSdf.format(calendarCurrentDate.getTime());
                        txtDate.setText(startDate);
                        if (fullDate.equalsIgnoreCase(startDate)) {
                            txtDate.setText(ResourceUtils.getString(mActivity, R.string.today));
                        } else {
                            txtDate.setText(displayDate);
                        }
                    } else {
                        // From today or earlier, moving back grows mPreviousDayAddCount. Example:
                        // from today it becomes 1 and the selected day is yesterday.
                        mPreviousDayAddCount += 1;
                        calendarCurrentDate.add(Calendar.DATE, 0 - mPreviousDayAddCount);
                        fullDate = uSdf.format(calendarCurrentDate.getTime());
                        mActivity.selectDate = calendarCurrentDate.getTime();
                        String displayDate = uDsdf.format(calendarCurrentDate.getTime());
                        calendarCurrentDate.add(Calendar.DATE, 1);
                        endDate = uSdf.format(calendarCurrentDate.getTime());
                        txtDate.setText(displayDate);
                    }
                }

                // query from the day before the selected date
                calendarCurrentDate.add(Calendar.DATE, -2);
                // Here the calendar stands one day after the selected day D, so after the step
                // back of two the request covers D-1 to D+1.
                startDate = uSdf.format(calendarCurrentDate.getTime());
                model.setStartDate(startDate);
                model.setEndDate(endDate);
                // Students also get chores for the same range. callAPIGetChores runs before the
                // calendar request is sent, so its flag reset comes first.
                if(PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    callAPIGetChores(startDate, endDate);
                }
                mHelper.callAPI(mActivity, model);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
