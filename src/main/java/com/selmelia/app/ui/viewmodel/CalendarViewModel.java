/*
 * Drives the lesson calendar screen. Most request methods check for a network connection, show
 * progress on the activity, fill a RequestParamModel with a request type and parameters, and pass
 * it to the injected ServiceHelper. Without a connection they show a no-internet alert instead.
 * Responses arrive in getDataFromApi, which branches on the request code and updates the activity
 * or the stored state. Calendar and chore responses feed HashMapDataTask, which sorts events into
 * two-digit day keys for the month stored by callAPI. mPosition ties an item-level request to its
 * response, and for students two flags hold back the month build until both the calendar and the
 * chores responses are in.
 */
package com.selmelia.app.ui.viewmodel;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.EnterGradeDao;
import com.selmelia.app.model.Grade;
import com.selmelia.app.model.MarkPresence;
import com.selmelia.app.model.MarkPresentResponse;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * getDataFromApi is the BaseViewModelView callback that receives each RestServiceResponse. Every
 * other public method either sends a request, starts a day-map build, or returns stored state.
 */
public class CalendarViewModel implements BaseViewModelView {
    private final static String TAG = "CalendarViewModel";
    /**
     * Filled by the App component inject call in the constructor, so it is null before that call.
     */
    @Inject
    ServiceHelper mHelper;
    /**
     * List position of the item whose request is pending. markAttendanceCallAPI and enterGrade set
     * it, and the response branches read it. Only one value is held, so a later call replaces the
     * earlier position.
     */
    private int mPosition;
    /**
     * Image URL from the last successful upload response, returned by getUrl. It is null until an
     * upload succeeds.
     */
    String responseUrl;
    private CalenderActivity mActivity;

    /**
     * Month is 1-based (1 to 12), because the day-map task passes current_month - 1 to
     * Calendar.set. callAPI sets both values, and HashMapDataTask reads them on its background
     * thread.
     */
    int current_year;
    int current_month;
    /**
     * Used only for students. Each flag records that its response (calendar or chores) has
     * arrived, so the month is built once, when the second response comes in.
     */
    private boolean isCalendarDone = false;
    private boolean isChoreDone = false;

    /**
     * Events from the last successful calendar response. Each task gets a new ArrayList copy, so
     * clearing this list on a later response does not change the list a running task reads; the
     * CalenderDao elements themselves are shared.
     */
    private List<CalenderDao> list = new ArrayList<>();

    /**
     * Injection runs before the activity is stored, so mHelper is ready before any request method
     * can be called.
     */
    public CalendarViewModel(CalenderActivity mActivity) {
        App.getInstance().component().inject(this);
        this.mActivity = mActivity;
    }

    /**
     * Sends the whole list of ids in one request through setIntegers.
     */
    public void deleteGroupAssignment(List<Integer> ids) {

        // The connection check comes first. Offline, nothing is sent, no progress is shown, and
        // only the alert appears.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_GROUP_ASSIGNMENT);
            param.setIntegers(ids);


            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }


    /**
     * studentId is sent as the request id. On success getDataFromApi hides progress and calls
     * onDeleteSuccess with the current mPosition, which this method leaves unchanged.
     */
    public void deleteAssignmentCallAPI(int studentId) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT);
            param.setId(studentId);


            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    // delete appointment
    public void deleteAppointment(int id, int studentId, Boolean deleteOccurrence) {

        // The id, the studentId and the deleteOccurrence flag all go into one request of type
        // API_REQ_DELETE_APPOINTMENT.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_APPOINTMENT);
            param.setStudentId(studentId);
            param.setId(id);
            param.setDeleteOccurrence(deleteOccurrence);

            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }
    /**
     * Sends only the grade id.
     */
    public void deleteGRADE(int id) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_GRADE);
            param.setId(id);
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    // delete appointment future
    public void deleteAppointmentFuture(int id, int studentId, Boolean deleteOccurrence) {

        // Takes the same parameters as deleteAppointment and differs only in the request type. Its
        // response branch hides progress and passes mPosition to onDeleteSuccess.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT);
            param.setStudentId(studentId);
            param.setId(id);
            param.setDeleteOccurrence(deleteOccurrence);

            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The raw list and the type string are sent as given. Any exception from the check or the call
     * is logged here and not passed to the caller.
     */
    public void changeAssignmentStatusFromApi(String type, List data) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel param = new RequestParamModel();
                param.setRequestType(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
                param.setData(data);
                param.setType(type);

                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }


    // attendance mark----
    public void markAttendanceCallAPI(MarkPresence mPresence, int position) {
        // The position is saved before the request goes out, so the response branch can hand it,
        // with the returned attendance, to setAttendance.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            mPosition = position;
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_MARK_ATTENDANCE);
            param.setData(mPresence);


            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The request carries only its type, with no filter parameters.
     */
    public void getfilterlessonCallAPI() {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_GET_FILTER_LESSONS);


            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The JSONObject is the request body for a new vacation.
     */
    public void save_VacationCallAPI(JSONObject obj) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setData(obj);
            param.setRequestType(ApiRequestConstant.API_REQ_SAVE_VACATION);


            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends the vacation id together with the updated JSONObject body.
     */
    public void update_VacationCallAPI(int id, JSONObject obj) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setId(id);
            param.setData(obj);
            param.setRequestType(ApiRequestConstant.API_REQ_UPDATE_VACATION);


            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }


    /**
     * Sends only the vacation id.
     */
    public void delete_VacationCallAPI(int id) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setId(id);
            param.setRequestType(ApiRequestConstant.API_REQ_DELETE_VACATION);


            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends only the vacation id, to fetch that vacation.
     */
    public void vacation_ViewCallAPI(int id) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setId(id);
            param.setRequestType(ApiRequestConstant.API_REQ_VACATION_VIEW);


            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Builds an EnterGradeDao with a one-element id array from App.get_entity_id and the item's
     * grade as the score. If getGrade returns anything other than a String or null, the cast
     * throws ClassCastException.
     */
    public void enterGrade(CalenderDao mCalenderDao, int position) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mPosition = position;
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_ENTER_GRADE);

            EnterGradeDao enterGradeDao = new EnterGradeDao();
            enterGradeDao.setStudentAssignmentId(new int[]{App.getInstance().get_entity_id(mCalenderDao)});
            enterGradeDao.setScore((String) mCalenderDao.getGrade());
            param.setData(enterGradeDao);
            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Rebuilds the day map from the given items without any network call. It uses the
     * current_month and current_year last stored by callAPI.
     */
    public void filterCalendar(List<CalenderDao> items) {
        new HashMapDataTask().execute(items);
    }

    /**
     * Each branch matches one request code. On HTTP 200 it casts the body to ServerResponse and
     * updates the activity; otherwise it shows the response message and hides progress. Any
     * exception, such as a wrong cast or get(0) on an empty data list, is logged by the outer
     * catch, and the rest of that branch is skipped.
     */
    @Override
    public void getDataFromApi(RestServiceResponse mServiceResponse) {
        try {
            AppLog.d(TAG, "getDataFromApi: ");
            if (mServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_MARK_ATTENDANCE) {
                AppLog.d(TAG, "API_REQ_MARK_ATTENDANCE: ");
                if (mServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse mServerResponse = (ServerResponse) mServiceResponse.getBody();
                    // Only the first MarkPresentResponse is read. Its attendance goes to the row
                    // at mPosition.
                    mActivity.setAttendance(((List<MarkPresentResponse>) mServerResponse.getData()).get(0).getAttendance(), mPosition);
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(mServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }   else if (mServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT) {
                AppLog.d(TAG, "API_REQ_DELETE_FUTURE_APPOINTMENT: ");
                if (mServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    mActivity.hideProgress();
                    // Removes the item at mPosition from the activity's view of the data.
                    mActivity.onDeleteSuccess(mPosition);
                } else {
                    mActivity.showAlertMessage(mServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (mServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_ENTER_GRADE) {
                AppLog.d(TAG, "API_REQ_ENTER_GRADE: ");
                if (mServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse mServerResponse = (ServerResponse) mServiceResponse.getBody();
                    mActivity.hideProgress();
                    // The first Grade's score is shown on the row saved in mPosition by
                    // enterGrade.
                    mActivity.setGradeData(((List<Grade>) mServerResponse.getData()).get(0).getScore(), mPosition);
                } else {
                    mActivity.showAlertMessage(mServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (mServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_CALENDER_DATA) {
                AppLog.d(TAG, "API_REQ_GET_CALENDER_DATA: ");
                if (mServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Logs the whole response serialized as JSON.
                    AppLog.d(TAG, "200: " + new Gson().toJson(mServiceResponse));
                    ServerResponse mServerResponse = (ServerResponse) mServiceResponse.getBody();
                    // The stored list is replaced, not appended to, so each response fully defines
                    // the month's events.
                    list.clear();
                    list.addAll((Collection<CalenderDao>) mServerResponse.getData());
                    // students wait for both the calendar and the chores response
                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                        // Example: the calendar arrives first, so isCalendarDone becomes true and
                        // nothing is built yet; when chores arrive, that branch sees the flag,
                        // resets it and builds. If chores came first, isChoreDone is already true,
                        // so this branch resets it and builds right away.
                        isCalendarDone = true;
                        if (isChoreDone) {
                            isChoreDone = false;
                            // The task receives a copy of the list.
                            new HashMapDataTask().execute(new ArrayList<>(list));
                        }
                    } else new HashMapDataTask().execute(new ArrayList<>(list));
                } else {
                    // On failure an empty list is built, so the grid still shows every day of the
                    // month, all with no events.
                    mActivity.hideProgress();
                    new HashMapDataTask().execute(new ArrayList());
                }
            } else if (mServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_CHORES) {
                AppLog.d(TAG, "API_REQ_GET_CHORES: ");
                if (mServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse mServerResponse = (ServerResponse) mServiceResponse.getBody();
                    // Chores go into the activity's choreData and not into this class's list, so
                    // the day map built here comes only from calendar events.
                    mActivity.choreData.clear();
                    mActivity.choreData.addAll((Collection<CalenderDao>) mServerResponse.getData());
                    // Marks chores as done so a calendar response that arrives later triggers the
                    // build.
                    isChoreDone = true;
                    if (isCalendarDone) {
                        isCalendarDone = false;
                        new HashMapDataTask().execute(new ArrayList<>(list));
                    }

                } else {
                    mActivity.hideProgress();
                    // A failed chores request (an empty chores list arrives as one) builds the month
                    // right away: from the calendar list if it is already here, otherwise empty.
                    isChoreDone = true;
                    if (isCalendarDone) {
                        isCalendarDone = false;
                        new HashMapDataTask().execute(new ArrayList<>(list));
                    } else new HashMapDataTask().execute(new ArrayList());
                }
            } else if (mServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_UPLOAD_IMAGE) {
                // Handles the response to imgUploadApiCall. Failures show a fixed image-error
                // string instead of the server's message.
                AppLog.d(TAG, "API_REQ_UPLOAD_IMAGE: ");
                if (mServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse mResponse = (ServerResponse) mServiceResponse.getBody();
                    AppLog.d(TAG, "URL  = " + ((List<UploadFile>) mResponse.getData()).get(0).getImageUrl());
                    // The file kept in App and the returned URL go to the activity together. The
                    // same URL is kept in responseUrl for getUrl.
                    mActivity.upDateImage(App.getInstance().getImgFile(), (((List<UploadFile>) mResponse.getData()).get(0).getImageUrl()));
                    responseUrl = (((List<UploadFile>) mResponse.getData()).get(0).getImageUrl());
                    // App's stored image file and uri are cleared only after the activity has
                    // received them.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    mActivity.hideProgress();

                } else {
                    // This branch shows a fixed image-error string, not the server's response
                    // message.
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.Img_fail_error));
                    mActivity.hideProgress();
                }
            } else if (mServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT) {
                // Same handling as the future-appointment delete: hide progress, then report
                // mPosition to onDeleteSuccess.
                AppLog.d(TAG, "API_REQ_DELETE_ASSIGNMENT: ");
                if (mServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    mActivity.hideProgress();
                    mActivity.onDeleteSuccess(mPosition);
                } else {
                    mActivity.showAlertMessage(mServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }
        } catch (Exception executo) {
            AppLog.e(TAG, executo.getMessage(), executo);
        }

    }

    /**
     * Returns null until an upload response has succeeded.
     */
    public String getUrl() {
        return responseUrl;
    }

    /**
     * Both flags are reset before the request, so done-flags from an earlier month cannot start a
     * build with stale data. The date strings are sent as given.
     */
    public void callAPIGetChores(String sdate, String edate) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            isCalendarDone = false;
            isChoreDone = false;
            App.getInstance().setStudentsUpdate(true);
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_GET_CHORES);
            param.setStartDate(sdate);
            param.setEndDate(edate);

            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The boolean is sent through setDeleteOccurrence together with the chore id.
     */
    public void callAPIOfChoresMark(int id, boolean type) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            App.getInstance().setStudentsUpdate(true);
            mActivity.showProgress();
            RequestParamModel param = new RequestParamModel();
            param.setRequestType(ApiRequestConstant.API_REQ_GET_CHORES_MARK);
            param.setId(id);
            param.setDeleteOccurrence(type);

            mHelper.callAPI(mActivity, param);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    public void callAPI(int month, int year) {
        // current_month and current_year are stored even when offline. filterCalendar and the day
        // map read both values.
        current_month = month;
        // A year of 0 means the device's current year. For example, callAPI(3, 0) stores month 3
        // and this year, even when offline.
        current_year = (year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year);
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            RequestParamModel mRequestParamModel = new RequestParamModel();
            mRequestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
            Calendar calendar = Calendar.getInstance();
            // Same rule as above, applied again for the request date range.
            int temp_year = (year == 0 ? calendar.get(Calendar.YEAR) : year);
            current_year = temp_year;
            // The range runs from the given month to the next month, both formatted with the
            // calender_string resource. Month 12 rolls over: callAPI(12, Y) gives a start of (Y,
            // 12) and an end of (Y + 1, 1).
            String SDate = mActivity.getResources().getString(R.string.calender_string, String.valueOf(temp_year), String.valueOf(month));
            String EDate;
            if (month == 12)
                EDate = mActivity.getResources().getString(R.string.calender_string, String.valueOf(temp_year + 1), String.valueOf(1));
            else
                EDate = mActivity.getResources().getString(R.string.calender_string, String.valueOf(temp_year), String.valueOf(month + 1));
            mRequestParamModel.setStartDate(SDate);
            mRequestParamModel.setEndDate(EDate);
            // For students the chores request for the same range is sent first; it resets both
            // flags and shows progress. The calendar request goes out right after it.
            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT"))
                callAPIGetChores(SDate, EDate);
            mHelper.callAPI(mActivity, mRequestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The request carries only the id and the model name. The response branch reads the image file
     * from App.
     */
    public void imgUploadApiCall(int assignmnetID) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            RequestParamModel mRequestParamModel = new RequestParamModel();
            mRequestParamModel.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            mRequestParamModel.setId(assignmnetID);
            mRequestParamModel.setModel("studentassignment");
            mHelper.callAPI(mActivity, mRequestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * doInBackground builds the map off the UI thread, and onPostExecute hands it to the activity
     * on the UI thread. mDays belongs to each task instance, so every build starts with no marked
     * days.
     */
    public class HashMapDataTask extends AsyncTask<List<CalenderDao>, Void, HashMap<String, List<CalenderDao>>> {
        private List<Integer> mDays = new ArrayList<>();

        /**
         * Does nothing beyond the superclass call.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, List<CalenderDao>> doInBackground(List<CalenderDao>... params) {
            // Every day of the month gets a key, even days with no events. For example, a 28-day
            // February gives keys "01" to "28", and the map size equals the month's length.
            HashMap<String, List<CalenderDao>> hashMap = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // keep today's day of month, clamped so the calendar stays in the shown month
            int today = calendar.get(Calendar.DATE);
            // Converts the stored 1-based month to Calendar's 0-based month and starts on day 1,
            // so getActualMaximum reads the shown month.
            calendar.set(current_year, current_month - 1, 1);
            // Example: on the 31st, with a 30-day month shown, the day becomes 30.
            // calendar.getTime() later serves as the reference date for isValidDate.
            calendar.set(Calendar.DATE, Math.min(today, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i < maxDays + 1; i++) {
                String hDate = String.valueOf(i);
                if (hDate.length() == 1)
                    hDate = "0" + hDate;
                hashMap.put(hDate, new ArrayList());
            }
            // Only the first argument list is used. If isValidList rejects it, the map keeps empty
            // lists for all days.
            List<CalenderDao> dataList = params[0];
            if (ValidationUtils.isValidList(dataList)) {
                for (int j = 0; j < dataList.size(); j++) {
                    CalenderDao calenderDao = dataList.get(j);
                    // shift recurring events by an hour when DST differs from their first occurrence
                    if (calenderDao.getFirstOccurrence() != null && !calenderDao.getFirstOccurrence().isEmpty())
                        if (!DateTimeUtils.isAllDayEvent(App.getContext(), calenderDao.getStartDate(), calenderDao.getEndDate())) {
                            // The DST shift runs only for timed events that have a first
                            // occurrence. All three dates are converted from UTC to local time
                            // before the comparison.
                            Date firstOccurrence = DateTimeUtils.getConvertedUTCToLocalDate(calenderDao.getFirstOccurrence());
                            Date triggeredStartDate = DateTimeUtils.getConvertedUTCToLocalDate(calenderDao.getStartDate());
                            Date triggeredEndDate = DateTimeUtils.getConvertedUTCToLocalDate(calenderDao.getEndDate());
                            // Case: the first occurrence is in DST and this occurrence is not, so
                            // start and end move forward one hour. The opposite case, in the else
                            // branch, moves both back one hour. The shifted times are stored back
                            // as UTC strings.
                            if (DateTimeUtils.isInDst(firstOccurrence) && (!DateTimeUtils.isInDst(triggeredStartDate))) {
                                Date d1 = new Date((triggeredStartDate).getTime() + TimeUnit.HOURS.toMillis(1));
                                Date d2 = new Date((triggeredEndDate).getTime() + TimeUnit.HOURS.toMillis(1));
                                // The CalenderDao objects are shared across builds through the
                                // list copies, so this flag limits the shift to one per object.
                                // Without it, every rebuild would shift the event again.
                                if (!calenderDao.getIsChangefirstOccurenceLocally()) {
                                    calenderDao.setisChangefirstOccurenceLocally(true);
                                    calenderDao.setStartDate(DateTimeUtils.getLocalDateToUTC(d1));
                                    calenderDao.setEndDate(DateTimeUtils.getLocalDateToUTC(d2));
                                }
                            } else if ((!DateTimeUtils.isInDst(firstOccurrence)) && DateTimeUtils.isInDst(triggeredStartDate)) {
                                Date d1 = new Date((triggeredStartDate).getTime() + TimeUnit.HOURS.toMillis(-1));
                                Date d2 = new Date((triggeredEndDate).getTime() + TimeUnit.HOURS.toMillis(-1));
                                if (!calenderDao.getIsChangefirstOccurenceLocally()) {
                                    calenderDao.setisChangefirstOccurenceLocally(true);
                                    calenderDao.setStartDate(DateTimeUtils.getLocalDateToUTC(d1));
                                    calenderDao.setEndDate(DateTimeUtils.getLocalDateToUTC(d2));
                                }
                            }
                        }
                    // Day and month strings come from the start date. For appointments the end day
                    // and month also come from the start date, so an appointment fills only its
                    // start day.
                    String d = DateTimeUtils.getDayFromData(calenderDao.getStartDate());
                    Date startDate = DateTimeUtils.getConvertedUTCToLocalDate(calenderDao.getStartDate());
                    String sMonth = DateTimeUtils.getMonthFromData(calenderDao.getStartDate());
                    String eDate = DateTimeUtils.getDayFromData(calenderDao.getEndDate());
                    // Replaced in both branches below.
                    Date triggeredDate = new Date();

                    if (calenderDao.getModel().equalsIgnoreCase("appointment")) {
                        triggeredDate = DateTimeUtils.getConvertedUTCToLocalDate(calenderDao.getStartDate());
                        eDate = DateTimeUtils.getDayFromData(calenderDao.getStartDate());
                    } else {
                        triggeredDate = DateTimeUtils.getConvertedUTCToLocalDate(calenderDao.getEndDate());
                        eDate = DateTimeUtils.getDayFromData(calenderDao.getEndDate());
                    }
                    String eMonth = DateTimeUtils.getMonthFromData(calenderDao.getModel().equalsIgnoreCase("appointment") ? calenderDao.getStartDate() : calenderDao.getEndDate());


                    // Matches the month number only. The year is checked further down.
                    boolean addTe = (Integer.valueOf(sMonth) == current_month) || (Integer.valueOf(eMonth) == current_month);
                    // The range runs from the start day if the event starts in the shown month,
                    // otherwise from day 1, and ends on the end day if it ends in the shown month,
                    // otherwise on the month's last day. Example: an event from the previous month
                    // to day 10 fills keys 01 to 10.
                    int startDate_s = (Integer.valueOf(sMonth) == current_month) ? Integer.valueOf(d) : (Integer.valueOf(sMonth) < current_month ? 1 : 1);
                    int endDate_s = (Integer.valueOf(eMonth) == current_month) ? Integer.valueOf(eDate) : (Integer.valueOf(eMonth) > current_month ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                    // Also keeps events whose start and end lie in other months but enclose the
                    // reference date, such as one running from the month before to the month
                    // after; these fill days 1 to the last day.
                    addTe = addTe || isValidDate(calendar.getTime(), startDate, triggeredDate);

                    // skip events lying wholly in an earlier or a later year
                    int startYear = startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().getYear();
                    int endYear = triggeredDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().getYear();
                    // Example: with current_year Y, an event lying wholly in Y - 1 in the same
                    // month number passes the month test above but is dropped here.
                    if ((startYear < current_year && endYear < current_year) || (startYear > current_year && endYear > current_year))
                        addTe = false;

                    if (addTe) {
                        for (int i = startDate_s; i <= endDate_s; i++) {

                            if (addTe) {
                                String key = String.valueOf(i);
                                if (String.valueOf(i).length() == 1)
                                    key = "0" + String.valueOf(i);

                                // Day numbers without a key are skipped.
                                if (hashMap.containsKey(key)) {

                                    List<CalenderDao> mCalenderDaoList = hashMap.get(key);
                                    mCalenderDaoList.add(calenderDao);
                                    hashMap.put(key, mCalenderDaoList);
                                    // Each day that gets an event is added once, in the order the
                                    // days are first filled, not sorted.
                                    if (!mDays.contains(Integer.parseInt(key)))
                                        if (mCalenderDaoList.size() > 0) {
                                            mDays.add(Integer.parseInt(key));
                                        }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            // Logs the finished map as JSON.
            AppLog.d(TAG, new Gson().toJson(hashMap));
            return hashMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, List<CalenderDao>> hashMap) {
            super.onPostExecute(hashMap);
            // The map size passed on is the number of days in the shown month.
            mActivity.setDataInView(hashMap);
            mActivity.setDotsInCalender(mDays, hashMap.size(), "01");
            // avoidsize is overwritten on each build, while this build's days are appended to
            // App's mdays.
            App.getInstance().avoidsize = hashMap.size();
            App.getInstance().mdays.addAll(mDays);
        }
    }

    /**
     * The check is inclusive at both ends: a reference date equal to the start or the end date
     * counts as inside.
     */
    private boolean isValidDate(Date currDate, Date fOccurance, Date lOccurance) {
        if (currDate.compareTo(fOccurance) >= 0 && currDate.compareTo(lOccurance) <= 0)
            return true;
        return false;
    }

}
