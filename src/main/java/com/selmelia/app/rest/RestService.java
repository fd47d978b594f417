/*
 * Bridges the app's event bus and its REST client: a posted RequestParamModel becomes one enqueued
 * Retrofit call, and the reply comes back as a RestServiceResponse event tagged with the same
 * request code. getRequestData stores the model in mReqParam, records a placeholder for its code
 * in the application-wide result map, and calls callRestAPI. callRestAPI checks connectivity, then
 * switches on the request code and reads that endpoint's inputs from the model's shared slots.
 * Reply callbacks take a message from getErrorBody and hand the reply to one of three
 * checkResponseValidate variants; failures go to sendResult helpers that report code 1, code 2 or
 * the server's status. Results are both posted and written into the result map, and
 * getRequestHasAlreadyData reads that map to keep error events from replacing an entry that is
 * missing or holds HTTP 200.
 */
package com.selmelia.app.rest;

import android.util.SparseArray;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ValidationUtils;
import javax.inject.Inject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import android.content.Intent;
import com.selmelia.app.model.AddStudent;
import com.selmelia.app.model.AddExpense;
import com.selmelia.app.model.AddStudents;
import com.selmelia.app.model.CreateAssignment;
import com.selmelia.app.model.DeleteTransaction;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.AssignStudent;
import com.selmelia.app.model.Budget;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CategoryID;
import com.selmelia.app.model.CourseData;
import com.selmelia.app.model.CreateAppointmentResponse;
import com.selmelia.app.model.DeviceUpdate;
import com.selmelia.app.model.Drag_order;
import com.selmelia.app.model.EditAppointment;
import com.selmelia.app.model.EditLessonPlan;
import com.selmelia.app.model.EnterGradeDao;
import com.selmelia.app.model.Grade;
import com.selmelia.app.model.Grading;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.LessonListingResponse;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.LessonPlanList;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.LocationEntries;
import com.selmelia.app.model.LoginResponse;
import com.selmelia.app.model.MarkPresence;
import com.selmelia.app.model.MarkPresentResponse;
import com.selmelia.app.model.NotificationsResponse;
import com.selmelia.app.model.Profile;
import com.selmelia.app.model.RespAssignment;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.StudentPermissionData;
import com.selmelia.app.model.StudentView;
import com.selmelia.app.model.ToDoCategory;
import com.selmelia.app.model.Todo;
import com.selmelia.app.model.TransactionRespose;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.UserInfo;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.ViewGrade;
import com.selmelia.app.model.chat.Chat;
import com.selmelia.app.model.chores.ChoreData;
import com.selmelia.app.model.chores.ChoreDetailModel;
import com.selmelia.app.model.inviteFriends.InviteFriendRequest;
import com.selmelia.app.model.lesson.Course_List;
import com.selmelia.app.model.lesson.GetLessonNameList;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookResponse;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.model.mybooks.BookStatusStudentModel;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.model.payment.InAppPurchasePlanModel;
import com.selmelia.app.model.payment.PaymentPlanModel;
import com.selmelia.app.ui.activity.account.SocialSignUpActivity;
import com.selmelia.app.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import okhttp3.MediaType;

/**
 * Handles incoming REST requests, records them in the result map, and posts
 * success or error responses over the event bus.
 */
public class RestService {

    public static final String PROGRESS = "progress_percentage";
    private static final String TAG = "RestService";
    /**
     * Size in bytes of the last file handed to prepareFilePart. Each multipart part built
     * overwrites it, so with several uploads prepared in turn it reflects only the most recent
     * one.
     */
    private long length;
    /**
     * The request being dispatched right now. Each new event replaces it, so callRestAPI reads
     * every parameter out of it synchronously before enqueueing. The callbacks refer only to
     * constant request codes, never to this field, which may already hold a later request when a
     * reply arrives.
     */
    private RequestParamModel mReqParam;

    /**
     * Filled by the App component's inject call in the constructor. Every case in callRestAPI goes
     * through it, and the constructor injects before it registers on the bus, so no event can
     * reach getRequestData while this is still unset.
     */
    @Inject
    RestClient mRestClient;

    /**
     * Shared with the application and keyed by request code. It holds the latest
     * RestServiceResponse recorded for each code: first the placeholder from putNewRequestInMap,
     * then whatever result or error is posted. getRequestHasAlreadyData reads it to decide whether
     * an error event may still be sent.
     */
    private SparseArray<RestServiceResponse> mResultResponseMap;

    /**
     * Order matters here. Injection runs first so mRestClient is ready, the shared map is fetched
     * next, and only then does the instance subscribe, since a RequestParamModel may be delivered
     * as soon as registration completes.
     */
    public RestService() {

        App.getInstance().component().inject(this);
        // Uses App's own SparseArray rather than creating one. Results stored here are therefore
        // the same entries App hands to any other caller, and a second RestService instance would
        // read and overwrite the same map.
        mResultResponseMap = App.getInstance().getResultResponseMap();
        // greenrobot EventBus throws if the same subscriber object is registered twice, so
        // registration is skipped when this instance is already on the bus.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    /**
     * No thread mode is given, so greenrobot delivers the event on the thread that posted it.
     * Logging, parameter reading and enqueueing therefore all run on the caller's thread; only the
     * network exchange itself runs asynchronously through Retrofit's enqueue.
     */
    @Subscribe
    public void getRequestData(RequestParamModel reqParam) throws JSONException {

        AppLog.d(TAG, "REQUEST ID ==> " + reqParam.getRequestType());
        // Serialises the whole parameter model with Gson for the debug log, including whatever
        // object currently sits in its data slot.
        AppLog.d(TAG, "REQUEST PARAM ==> "+new Gson().toJson(reqParam));

        this.mReqParam = reqParam;

        // The placeholder goes in before the call is built, so the result map holds a non-null
        // entry for this code while the request is in flight. The error senders judge whether to
        // post against that entry's response code until a real result replaces it.
        putNewRequestInMap(mReqParam.getRequestType());

        // A JSONException declared by callRestAPI is not caught here; it leaves this subscriber
        // method and is handled by EventBus's own subscriber invocation.
        callRestAPI();

    }


    /**
     * Replaces whatever was stored for this code, including an earlier success, with a response
     * that carries only the request code. With a null map nothing is stored. Any exception is
     * logged and swallowed, so the request still goes out.
     */
    private void putNewRequestInMap(int requestCode) {

        try {
            if (mResultResponseMap != null) {

                RestServiceResponse response = new RestServiceResponse();
                response.setRequestCode(requestCode);
                mResultResponseMap.put(requestCode, response);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "putNewRequestInMap: " + e.getMessage(), e);
        }
    }

    /**
     * Builds a response code 1 event whose text comes from HttpStatusCodes.getErrorMessage(1,
     * message). Here message is the server's own message field from the parsed body, which
     * checkResponseValidate passes in when a 200 reply carries null data or an empty list.
     */
    private void sendResultNoDataFound(int requestId, String message) {

        try {

            // Nothing is posted or recorded when getRequestHasAlreadyData is true for this request
            // code.
            if (!getRequestHasAlreadyData(requestId)) {
                RestServiceResponse response = new RestServiceResponse();
                response.setRequestCode(requestId);
                // Code 1 is not an HTTP status. It is the value this class uses for a successful
                // call that returned no usable data, next to 0 for no connection and 2 for a
                // failed call or one whose reply could not be handled.
                response.setResponseCode(1);
                response.setResponseCodeMessage(HttpStatusCodes.getErrorMessage(1, message));
                // The event is posted before it is stored. A subscriber that runs synchronously
                // inside post and reads the result map will still find the previous entry for this
                // code.
                EventBus.getDefault().post(response);
                updateResults(requestId, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports code 2, with HttpStatusCodes text for that code and an empty detail string.
     * Callbacks use it for transport failures and for exceptions thrown while reading a reply.
     * Like the other error senders, it stays silent when the stored entry is missing or already
     * holds 200.
     */
    private void sendResultSomethingWentWrong(int requestId) {

        try {

            if (!getRequestHasAlreadyData(requestId)) {
                RestServiceResponse response = new RestServiceResponse();
                response.setRequestCode(requestId);
                response.setResponseCode(2);
                response.setResponseCodeMessage(HttpStatusCodes.getErrorMessage(2, ""));
                EventBus.getDefault().post(response);
                updateResults(requestId, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the message in a fixed order. A non-empty message, taken from the error body or the
     * HTTP reason phrase, is used as is. Only when it is empty does HttpStatusCodes supply text
     * for errorCode. For example, a 404 with no error body and an empty reason phrase produces
     * getErrorMessage(404, message) with that same empty message.
     */
    private void sendResultServerError(int requestId, int errorCode, String message) {

        try {

            if (!getRequestHasAlreadyData(requestId)) {
                RestServiceResponse response = new RestServiceResponse();
                response.setRequestCode(requestId);
                // errorCode is the real HTTP status here, such as 401 or 500. Unlike the fixed
                // codes 0, 1 and 2, subscribers see the number the server sent.
                response.setResponseCode(errorCode);
                if (ValidationUtils.isValidString(message)) {
                    response.setResponseCodeMessage(message);
                } else {
                    response.setResponseCodeMessage(HttpStatusCodes.getErrorMessage(errorCode, message));
                }
                EventBus.getDefault().post(response);
                updateResults(requestId, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries real results as well as the offline report. It has no getRequestHasAlreadyData
     * guard, so it posts unconditionally and then overwrites the stored entry. Any exception is
     * swallowed without logging.
     */
    private void sendDataResult(RestServiceResponse response) {

        try {

            EventBus.getDefault().post(response);
            updateResults(response.getRequestCode(), response);

        } catch (Exception e) {
        }
    }


    /**
     * Picks the endpoint from the request code and reads its inputs from mReqParam's generic
     * slots. Those slots mean different things per case: getId, getType, getStudentId,
     * getDeleteOccurrence and getData each carry different values below. Calls are enqueued, so
     * this method returns at once and results arrive later through the callbacks.
     */
    private void callRestAPI() throws JSONException {

        // Connectivity is checked once, before any call is built. When it fails, no client method
        // runs, and the branch at the end decides whether to report code 0.
        if (ValidationUtils.checkInternetConnection(App.getInstance())) {

            // Each case casts getData to the type its endpoint expects. A caller that puts some
            // other object there gets a ClassCastException here, outside any callback's try block,
            // so it propagates out of callRestAPI and getRequestData.
            switch (mReqParam.getRequestType()) {
                // Registration sends the ServerRequest from getData as the body. The reply goes
                // through checkResponseValidate with isList false. A 200 with non-null data posts
                // a success; a 200 with null data reports code 1; any other status reports a
                // server error carrying that status.
                case ApiRequestConstant.API_REQ_REGISTER:

                    mRestClient.register((ServerRequest) mReqParam.getData()).enqueue(new Callback<ServerResponse<LoginResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LoginResponse>> call, Response<ServerResponse<LoginResponse>> response) {
                            try {
                                // getErrorBody reads the error body once, which consumes it. When
                                // that yields nothing, response.message() supplies the HTTP reason
                                // phrase instead, and that text becomes the message for error
                                // results. The same two steps open every reply handler below.
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_REGISTER, false, message);
                            } catch (Exception e) {
                                // Any runtime error while handling the reply, for example from
                                // parsing the error body, becomes a code 2 event instead of
                                // escaping into Retrofit's callback.
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_REGISTER);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LoginResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_REGISTER " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_REGISTER);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }

                        }
                    });
                    break;
                // Login uses the same body type and reply handling as registration. A 200 whose
                // data is null reports code 1 rather than success, so subscribers receive a body
                // only when the server actually returned data.
                case ApiRequestConstant.API_REQ_LOG_IN:
                    mRestClient.login((ServerRequest) mReqParam.getData()).enqueue(new Callback<ServerResponse<LoginResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LoginResponse>> call, Response<ServerResponse<LoginResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_LOG_IN, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_LOG_IN);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LoginResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_LOG_IN " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_LOG_IN);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Fetches the user list and refreshes two caches on App before any event is
                // posted. One is a role-filtered map keyed by the id as a String; the other is a
                // student list that receives every entry whatever its role. The reply is then
                // checked as a list, so an empty list reports code 1.
                case ApiRequestConstant.API_REQ_GET_STUDENT:
                    mRestClient.getStudent().enqueue(new Callback<ServerResponse<List<Student>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<Student>>> call, Response<ServerResponse<List<Student>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                // The map is App's existing one, not a new one. Entries from
                                // earlier fetches stay unless the same id is put again; only the
                                // list is cleared. The map is written back even when the reply
                                // held no list.
                                HashMap<String,Student> map = App.getInstance().getStudentMap();
                                // Retrofit leaves body() null for non-2xx replies. With such a
                                // status this call throws, and the catch reports code 2 rather
                                // than the server's status.
                                if (ValidationUtils.isValidList(response.body().getData())) {
                                    // The list is cleared only when a non-empty list arrived. An
                                    // empty or missing list leaves the cached student list from
                                    // the previous fetch in place.
                                    App.getInstance().clearstudentList();
                                    List<Student> data = response.body().getData();
                                    for (int i = 0; i < data.size(); i++) {
                                        // Only roles equal to STUDENT, ignoring case, go into the
                                        // map. A null role is left out of the map.
                                        if("STUDENT".equalsIgnoreCase(data.get(i).getRole())){
                                            map.put(String.valueOf(data.get(i).getId()), data.get(i));
                                        }
                                        // Every entry goes into the list under its id. For
                                        // example, a reply holding a STUDENT with id 7 and a user
                                        // with another role and id 8 puts both into the list, but
                                        // only key "7" into the map.
                                        App.getInstance().addstudentList(data.get(i).getId(), data.get(i));
                                    }
                                }
                                App.getInstance().setStudentMap(map);
                                // Validation runs after both caches are updated, so subscribers
                                // handling the resulting event already see the refreshed map and
                                // list.
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_STUDENT, true, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_STUDENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<Student>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_STUDENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_STUDENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getType carries the user id path value here, not a type; the ServerRequest body
                // from getData is sent alongside it. With isList false, a 200 without data is
                // reported as code 1.
                case ApiRequestConstant.API_REQ_ADD_STUDENT:
                    String userId = mReqParam.getType();
                    mRestClient.addStudent(userId, (ServerRequest) mReqParam.getData()).enqueue(new Callback<ServerResponse<AddStudent>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<AddStudent>> call, Response<ServerResponse<AddStudent>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_ADD_STUDENT, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_STUDENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<AddStudent>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADD_STUDENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_STUDENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // This case uses the three-argument checkResponseValidate, which forwards any
                // status as a result event. A 200 and a 4xx alike reach subscribers through
                // sendDataResult, with the status as response code, the message, and the body,
                // which Retrofit leaves null for non-2xx replies.
                case ApiRequestConstant.API_REQ_REMOVE_STUDENT:
                    // Parameter
                    String studentId = String.valueOf(mReqParam.getStudentId());
                    // getType supplies the first path value. The student id, turned into a String,
                    // supplies the second.
                    String removeType = mReqParam.getType();
                    mRestClient.deleteStudent(removeType, studentId).enqueue(new Callback<ServerResponse<Student>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Student>> call, Response<ServerResponse<Student>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_REMOVE_STUDENT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_REMOVE_STUDENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Student>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_REMOVE_STUDENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_REMOVE_STUDENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }

                        }
                    });
                    break;
                // Editing passes the same two path values as removal, but in the order type then
                // id, plus the ServerRequest body from getData. Unlike removal, the reply goes
                // through the isList false check, so errors arrive as server errors, not as plain
                // result events.
                case ApiRequestConstant.API_REQ_EDIT_STUDENT:
                    String editStudentId = String.valueOf(mReqParam.getStudentId());
                    String editType = mReqParam.getType();
                    mRestClient.editStudent(editType, editStudentId, (ServerRequest) mReqParam.getData()).enqueue(new Callback<ServerResponse<AddStudent>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<AddStudent>> call, Response<ServerResponse<AddStudent>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_STUDENT, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_STUDENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<AddStudent>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_STUDENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_STUDENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }

                        }
                    });
                    break;
                // Both ids go to the client as ints: getId holds the assignment id and
                // getStudentId the student. The raw ServerResponse reply is forwarded for any
                // status by the three-argument validator.
                case ApiRequestConstant.API_REQ_DELETE_LESSON:
                    int assignId = mReqParam.getId();
                    int studentIdDelete = mReqParam.getStudentId();
                    mRestClient.deleteLessonId(assignId, studentIdDelete).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_LESSON, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_LESSON);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_LESSON " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_LESSON);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }

                        }
                    });
                    break;
                // The AssignLesson from getData is sent as is. The typed reply goes through the
                // isList false check, so a 200 without data yields code 1 and a non-200 yields the
                // server's status.
                case ApiRequestConstant.API_REQ_ASSIGN_LESSON:
                    // Parameter
                    AssignLesson assignLesson = (AssignLesson) mReqParam.getData();
                    mRestClient.assignLesson(assignLesson).enqueue(new Callback<ServerResponse<AssignLesson>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<AssignLesson>> call, Response<ServerResponse<AssignLesson>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_ASSIGN_LESSON, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ASSIGN_LESSON);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<AssignLesson>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ASSIGN_LESSON " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ASSIGN_LESSON);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getId is turned into a String for the first argument and getType fills the
                // second. Any status is forwarded as a result event, with the body null for
                // non-2xx replies.
                case ApiRequestConstant.API_REQ_DELETE_ASSIGN_LESSON:
                    // Parameter
                    String assignmentLessonId = String.valueOf(mReqParam.getId());
                    String assigntype = mReqParam.getType();
                    mRestClient.removeAssignment(assignmentLessonId, assigntype).enqueue(new Callback<ServerResponse<AssignLesson>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<AssignLesson>> call, Response<ServerResponse<AssignLesson>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_ASSIGN_LESSON, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_ASSIGN_LESSON);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<AssignLesson>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_ASSIGN_LESSON " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_ASSIGN_LESSON);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getDeleteOccurrence is reused here as a switch between two listings that differ
                // only in the boolean sent with limit and skip. Both replies share one request
                // code, so checkResponseValidateWithType tags them: type 1 when the flag was true,
                // 0 when it was false.
                case ApiRequestConstant.API_REQ_GET_LESSON_PLAN:
                    if (mReqParam.getDeleteOccurrence()) {
                        mRestClient.getLessonPlans(mReqParam.getLimit(), mReqParam.getSkip(), true).enqueue(new Callback<ServerResponse<LessonListingResponse>>() {
                            @Override
                            public void onResponse(Call<ServerResponse<LessonListingResponse>> call, Response<ServerResponse<LessonListingResponse>> response) {
                                try {
                                    String message = getErrorBody(response);
                                    if (!ValidationUtils.isValidString(message)) {
                                        message = response.message();
                                    }
                                    // Type 1 marks the reply to the true-flag call. A subscriber
                                    // reads the type to tell it from the reply tagged 0, since
                                    // both carry API_REQ_GET_LESSON_PLAN.
                                    checkResponseValidateWithType(response, ApiRequestConstant.API_REQ_GET_LESSON_PLAN, message, 1);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_PLAN);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse<LessonListingResponse>> call, Throwable t) {
                                try {
                                    AppLog.e(TAG, "API_REQ_GET_LESSON_PLAN " + t.getMessage());
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_PLAN);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                            }
                        });
                    } else {

                        // Same call with the flag false. Paging values come from getLimit and
                        // getSkip as in the other branch, and the reply is tagged type 0.
                        mRestClient.getLessonPlans(mReqParam.getLimit(), mReqParam.getSkip(), false).enqueue(new Callback<ServerResponse<LessonListingResponse>>() {
                            @Override
                            public void onResponse(Call<ServerResponse<LessonListingResponse>> call, Response<ServerResponse<LessonListingResponse>> response) {
                                try {
                                    String message = getErrorBody(response);
                                    if (!ValidationUtils.isValidString(message)) {
                                        message = response.message();
                                    }
                                    checkResponseValidateWithType(response, ApiRequestConstant.API_REQ_GET_LESSON_PLAN, message, 0);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_PLAN);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse<LessonListingResponse>> call, Throwable t) {
                                try {
                                    AppLog.e(TAG, "API_REQ_GET_LESSON_PLAN " + t.getMessage());
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_PLAN);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                            }
                        });
                    }

                    break;
                // The ServerRequest body is sent as is, and the three-argument validator forwards
                // the reply whatever its status. A 200 with null data is still posted as a success
                // event here, unlike the isList false check.
                case ApiRequestConstant.API_REQ_ADD_LESSON_PLAN:
                    ServerRequest serverRequest = (ServerRequest) mReqParam.getData();
                    mRestClient.addLessonPlan(serverRequest).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_ADD_LESSON_PLAN, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADD_LESSON_PLAN " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Builds a three-part multipart upload: the item id and the model name as form
                // fields, plus the file App currently holds, with its Uri, under the part name
                // "media". App's image file and Uri must be set before this event is posted,
                // because they are read here rather than taken from the model.
                case ApiRequestConstant.API_REQ_UPLOAD_IMAGE:

                    int itemId = mReqParam.getId();
                    String classes = mReqParam.getModel();
                    // RequestBody.create with MultipartBody.FORM produces plain text fields. For
                    // example, an id of 42 becomes a part whose content is the text "42".
                    RequestBody value = RequestBody.create(MultipartBody.FORM, String.valueOf(itemId));
                    RequestBody reqclassType = RequestBody.create(MultipartBody.FORM, classes);
                    // prepareFilePart asks the content resolver for the Uri's MIME type and falls
                    // back to image/png when that step throws. It also records the file's size in
                    // length.
                    MultipartBody.Part fileToUpload = prepareFilePart("media", App.getInstance().getImgFile(), App.getInstance().getUri());
                    mRestClient.uploadFile(value, reqclassType, fileToUpload).enqueue(new Callback<ServerResponse<List<UploadFile>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<UploadFile>>> call, Response<ServerResponse<List<UploadFile>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_UPLOAD_IMAGE, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<UploadFile>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_UPLOAD_IMAGE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });

                    break;
                // getId is turned into a String path value. The list reply is forwarded for any
                // status by the three-argument validator, so an empty list is posted as a normal
                // success rather than as code 1.
                case ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT:
                    // Parameter
                    int pId = mReqParam.getId();
                    mRestClient.getAssignLessonStudent(String.valueOf(pId)).enqueue(new Callback<ServerResponse<List<AssignStudent>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<AssignStudent>>> call, Response<ServerResponse<List<AssignStudent>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<AssignStudent>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_ASSIGN_STUDENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;


                // The device's time zone offset in minutes from Utils.getTimeZoneInMinute goes
                // with the appointment body. A 200 without data is reported as code 1.
                case ApiRequestConstant.API_REQ_CREATE_APPOINTMENT:
                    CreateAppointmentResponse createAppointment = (CreateAppointmentResponse) mReqParam.getData();
                    mRestClient.createAppointment(createAppointment, Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<CreateAppointmentResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<CreateAppointmentResponse>> call, Response<ServerResponse<CreateAppointmentResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_CREATE_APPOINTMENT, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CREATE_APPOINTMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<CreateAppointmentResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_CREATE_APPOINTMENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CREATE_APPOINTMENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Several slots are repurposed here: getType carries a time zone value and
                // getOccuranceId an update selector, sent together with the appointment id, the
                // minute offset and the body from getData.
                case ApiRequestConstant.API_REQ_EDIT_APPOINTMENT:
                    CreateAppointmentResponse editAppontmentParam = (CreateAppointmentResponse) mReqParam.getData();
                    int appointmentId = mReqParam.getId();
                    String timeZone = mReqParam.getType();
                    int updateEvent = mReqParam.getOccuranceId();
                    mRestClient.editAppointment(appointmentId, timeZone, updateEvent, Utils.getTimeZoneInMinute(), editAppontmentParam).enqueue(new Callback<ServerResponse<EditAppointment>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<EditAppointment>> call, Response<ServerResponse<EditAppointment>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_APPOINTMENT, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_APPOINTMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<EditAppointment>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_APPOINTMENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_APPOINTMENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getStudentId carries the occurrence id in this case, and getDeleteOccurrence
                // whether that occurrence is the target. Any status is forwarded as a result
                // event.
                case ApiRequestConstant.API_REQ_DELETE_APPOINTMENT:
                    int clientId = mReqParam.getId();
                    int occuranceId = mReqParam.getStudentId();
                    Boolean deleteOccurrence = mReqParam.getDeleteOccurrence();
                    mRestClient.deleteAppointment(clientId, occuranceId, deleteOccurrence, Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<CreateAppointmentResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<CreateAppointmentResponse>> call, Response<ServerResponse<CreateAppointmentResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_APPOINTMENT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_APPOINTMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<CreateAppointmentResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_APPOINTMENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_APPOINTMENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getStudentId and getId are sent together with the minute offset. With isList
                // false, a 200 whose data is null reports code 1.
                case ApiRequestConstant.API_REQ_VIEW_APPOINTMENT:
                    int appointmentStudentId = mReqParam.getStudentId();
                    int idappointment = mReqParam.getId();
                    mRestClient.viewAppointment(appointmentStudentId, idappointment, Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<CreateAppointmentResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<CreateAppointmentResponse>> call, Response<ServerResponse<CreateAppointmentResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_VIEW_APPOINTMENT, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<CreateAppointmentResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_VIEW_APPOINTMENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                case ApiRequestConstant.API_REQ_TODO_ADD:
                    HashMap<String, Todo> addTodoHashMap = (HashMap<String, Todo>) mReqParam.getData();
                    mRestClient.addTodo(addTodoHashMap).enqueue(new Callback<ServerResponse<Todo>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Todo>> call, Response<ServerResponse<Todo>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_TODO_ADD, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_ADD);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Todo>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_TODO_ADD " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_ADD);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // The reply is a list, but the three-argument validator does not look inside it,
                // so an empty list reaches subscribers as a success with status 200.
                case ApiRequestConstant.API_REQ_TODO_GET:

                    mRestClient.getTodo().enqueue(new Callback<ServerResponse<List<ToDoCategory>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<ToDoCategory>>> call, Response<ServerResponse<List<ToDoCategory>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_TODO_GET, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_GET);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<ToDoCategory>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_TODO_GET " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_GET);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                case ApiRequestConstant.API_REQ_TODO_EDIT:
                    Todo item = (Todo) mReqParam.getData();
                    mRestClient.editTodo(item).enqueue(new Callback<ServerResponse<Todo>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Todo>> call, Response<ServerResponse<Todo>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_TODO_EDIT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_EDIT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Todo>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_TODO_EDIT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_EDIT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                case ApiRequestConstant.API_REQ_TODO_DELETE:
                    int todoId = mReqParam.getId();
                    mRestClient.deleteTodo(todoId).enqueue(new Callback<ServerResponse<List<Todo>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<Todo>>> call, Response<ServerResponse<List<Todo>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_TODO_DELETE, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_DELETE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<Todo>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_TODO_DELETE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_DELETE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Completion sends only getId, and the reply is forwarded for any status.
                case ApiRequestConstant.API_REQ_TODO_COMPLETE:
                    int id = mReqParam.getId();
                    mRestClient.completeTodo(id).enqueue(new Callback<ServerResponse<Todo>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Todo>> call, Response<ServerResponse<Todo>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_TODO_COMPLETE, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_COMPLETE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Todo>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_TODO_COMPLETE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_TODO_COMPLETE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getId becomes the lesson plan id path value and getData supplies the
                // EditLessonPlan body. In this onFailure, an exception from the error sender is
                // printed rather than logged.
                case ApiRequestConstant.API_REQ_EDIT_LESSON_PLAN:
                    EditLessonPlan editLessonPlan = (EditLessonPlan) mReqParam.getData();
                    String lessonPlanId = String.valueOf(mReqParam.getId());
                    mRestClient.editLessonPlan(lessonPlanId, editLessonPlan).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_LESSON_PLAN, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_LESSON_PLAN);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_LESSON_PLAN " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_LESSON_PLAN);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                // Checked as a list, so a 200 with an empty list of attendance results reports
                // code 1 instead of success.
                case ApiRequestConstant.API_REQ_MARK_ATTENDANCE:
                    //getting value from params
                    MarkPresence markPresence = (MarkPresence) mReqParam.getData();

                    mRestClient.markPresence(markPresence).enqueue(new Callback<ServerResponse<List<MarkPresentResponse>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<MarkPresentResponse>>> call, Response<ServerResponse<List<MarkPresentResponse>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_MARK_ATTENDANCE, true, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_MARK_ATTENDANCE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<MarkPresentResponse>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_MARK_ATTENDANCE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_MARK_ATTENDANCE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getId selects the profile, and a 200 without data reports code 1.
                case ApiRequestConstant.API_REQ_VIEW_PROFILE:
                    int profileId = mReqParam.getId();
                    mRestClient.viewProfile(profileId).enqueue(new Callback<ServerResponse<Profile>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Profile>> call, Response<ServerResponse<Profile>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_VIEW_PROFILE, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_PROFILE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Profile>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_VIEW_PROFILE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_PROFILE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getId selects the profile and the ServerRequest from getData is the body. The
                // reply is checked the same way as viewing.
                case ApiRequestConstant.API_REQ_EDIT_PROFILE:
                    ServerRequest editProfile = (ServerRequest) mReqParam.getData();
                    int editid = mReqParam.getId();
                    mRestClient.editProfile(editid, editProfile).enqueue(new Callback<ServerResponse<Profile>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Profile>> call, Response<ServerResponse<Profile>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_PROFILE, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_PROFILE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Profile>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_PROFILE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_PROFILE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Grades are checked as a list, so an empty reply on 200 reports code 1.
                case ApiRequestConstant.API_REQ_ENTER_GRADE:
                    //getting value from params
                    EnterGradeDao enterGradeDao = (EnterGradeDao) mReqParam.getData();

                    mRestClient.enterGrade(enterGradeDao).enqueue(new Callback<ServerResponse<List<Grade>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<Grade>>> call, Response<ServerResponse<List<Grade>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_ENTER_GRADE, true, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ENTER_GRADE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<Grade>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ENTER_GRADE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ENTER_GRADE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Start and end dates are passed as strings, exactly as the caller formatted them,
                // with the minute offset. The list check reports an empty range as code 1.
                case ApiRequestConstant.API_REQ_GET_CALENDER_DATA:

                    String startDate = mReqParam.getStartDate();
                    String endDate = mReqParam.getEndDate();

                    mRestClient.calenderData(startDate, endDate,Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<List<CalenderDao>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<CalenderDao>>> call, Response<ServerResponse<List<CalenderDao>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_CALENDER_DATA, true, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<CalenderDao>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_CALENDER_DATA " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // The assignment id comes from getId. In this case's onFailure the error event is
                // sent after the logging try block rather than inside it.
                case ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT:
                    int assignmentId = mReqParam.getId();
                    Boolean isForViewEdit = mReqParam.getDeleteOccurrence();
                    if (isForViewEdit == null) {
                        isForViewEdit = false;
                    }
                    mRestClient.viewAssignment(assignmentId, true).enqueue(new Callback<ServerResponse<ViewAssignment>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<ViewAssignment>> call, Response<ServerResponse<ViewAssignment>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<ViewAssignment>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_VIEW_ASSIGNMENT " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            // Placed outside the try, so the code 2 event goes out even if logging
                            // throws.
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
                        }
                    });
                    break;
                // Unchecked HashMap cast as in the other map cases; a 200 without data reports
                // code 1.
                case ApiRequestConstant.API_REQ_CREATE_ASSIGNMENT:

                    HashMap<String, CreateAssignment> item1 = (HashMap<String, CreateAssignment>) mReqParam.getData();
                    mRestClient.createAssignment(item1).enqueue(new Callback<ServerResponse<RespAssignment>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<RespAssignment>> call, Response<ServerResponse<RespAssignment>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_CREATE_ASSIGNMENT, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CREATE_ASSIGNMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<RespAssignment>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_CREATE_ASSIGNMENT " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CREATE_ASSIGNMENT);
                        }
                    });
                    break;
                // The HashMap<String, Object> body is sent as is; a 200 with null data reports
                // code 1.
                case ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT:
                    HashMap<String, Object> item2 = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.editAssignment(item2).enqueue(new Callback<ServerResponse<ViewAssignment>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<ViewAssignment>> call, Response<ServerResponse<ViewAssignment>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<ViewAssignment>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_ASSIGNMENT " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT);
                        }
                    });
                    break;
                // Fire and forget. onResponse only reads and logs the error body, and onFailure
                // only logs, so no event is posted and the result map keeps the placeholder for
                // this code.
                case ApiRequestConstant.API_REQ_GCM_REGISTRATION:
                    ServerRequest request = (ServerRequest) mReqParam.getData();
                    mRestClient.gcmRegistration(request).enqueue(new Callback<ServerResponse<String>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<String>> call, Response<ServerResponse<String>> response) {
                            getErrorBody(response);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<String>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GCM_REGISTRATION " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // onResponse has no try here. checkResponseValidate catches its own exceptions and
                // getErrorBody catches IOException, so only a runtime error from error body
                // parsing or from response.message() could escape into Retrofit.
                case ApiRequestConstant.API_REQ_GET_BUDGET:
                    mRestClient.getBudget().enqueue(new Callback<ServerResponse<Budget>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Budget>> call, Response<ServerResponse<Budget>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_BUDGET, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Budget>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_BUDGET " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_BUDGET);
                        }
                    });
                    break;
                // getId selects the budget. Reply handling matches the overall budget case,
                // including the missing try around onResponse.
                case ApiRequestConstant.API_REQ_GET_INDIVIDUAL_BUDGET:
                    mRestClient.getIndividualBudget(mReqParam.getId()).enqueue(new Callback<ServerResponse<IndividualBudget>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<IndividualBudget>> call, Response<ServerResponse<IndividualBudget>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_INDIVIDUAL_BUDGET, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<IndividualBudget>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_INDIVIDUAL_BUDGET " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_INDIVIDUAL_BUDGET);
                        }
                    });
                    break;
                // The expense map from getData is sent as the body. A 200 without data reports
                // code 1.
                case ApiRequestConstant.API_REQ_ADD_EXPENSE:
                    HashMap<String, AddExpense> addExpense = (HashMap<String, AddExpense>) mReqParam.getData();
                    mRestClient.addExpense(addExpense).enqueue(new Callback<ServerResponse<TransactionRespose>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<TransactionRespose>> call, Response<ServerResponse<TransactionRespose>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_ADD_EXPENSE, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<TransactionRespose>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADD_EXPENSE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_EXPENSE);
                        }
                    });
                    break;
                // getId selects the expense and the map from getData is the body, with the same
                // handling as adding.
                case ApiRequestConstant.API_REQ_EDIT_EXPENSE:
                    HashMap<String, AddExpense> editExpense = (HashMap<String, AddExpense>) mReqParam.getData();
                    mRestClient.editExpense(mReqParam.getId(), editExpense).enqueue(new Callback<ServerResponse<TransactionRespose>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<TransactionRespose>> call, Response<ServerResponse<TransactionRespose>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_EXPENSE, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<TransactionRespose>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_EXPENSE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_EXPENSE);
                        }
                    });
                    break;
                // The IndividualBudget is wrapped under the key "budget", giving a body shaped
                // like {"budget": {...}}, and sent with getId.
                case ApiRequestConstant.API_REQ_EDIT_BUDGET:
                    IndividualBudget budget = (IndividualBudget) mReqParam.getData();
                    HashMap<String, IndividualBudget> map = new HashMap<>();
                    map.put("budget", budget);
                    mRestClient.editBudget(mReqParam.getId(), map).enqueue(new Callback<ServerResponse<List<IndividualBudget>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<IndividualBudget>>> call, Response<ServerResponse<List<IndividualBudget>>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_BUDGET, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<IndividualBudget>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_BUDGET " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_BUDGET);
                        }
                    });
                    break;
                // The raw ServerResponse is checked with isList false, so a 200 whose data field
                // is null reports code 1 even when the deletion itself succeeded.
                case ApiRequestConstant.API_REQ_DELETE_EXPENSE:
                    HashMap<String, DeleteTransaction> deleteexpense = (HashMap<String, DeleteTransaction>) mReqParam.getData();
                    mRestClient.deleteExpense(mReqParam.getId(), deleteexpense).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_EXPENSE, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_EXPENSE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_EXPENSE);
                        }
                    });
                    break;
                // The map from getData is sent as the device update body; a 200 without data
                // reports code 1.
                case ApiRequestConstant.API_REQ_APP_UPDATE:
                    HashMap<String, Object> hashmap = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.appUpdate(hashmap).enqueue(new Callback<ServerResponse<DeviceUpdate>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<DeviceUpdate>> call, Response<ServerResponse<DeviceUpdate>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_APP_UPDATE, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<DeviceUpdate>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_APP_UPDATE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_APP_UPDATE);
                        }
                    });
                    break;

                // Any status is forwarded, so a rejected address reaches subscribers as a result
                // event carrying the status and the error body's message.
                case ApiRequestConstant.API_REQ_FORGOT_PASSWORD:
                    HashMap<String, String> forgotPasswordMap = (HashMap<String, String>) mReqParam.getData();
                    mRestClient.forgotpassword(forgotPasswordMap).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_FORGOT_PASSWORD, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_FORGOT_PASSWORD);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_FORGOT_PASSWORD " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_FORGOT_PASSWORD);
                        }
                    });
                    break;
                // getData carries the country name as a plain String. Any status is forwarded as a
                // result event.
                case ApiRequestConstant.API_REQ_GET_STATES:
                    String countryName = (String) mReqParam.getData();
                    mRestClient.getState(countryName).enqueue(new Callback<ServerResponse<LocationEntries>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LocationEntries>> call, Response<ServerResponse<LocationEntries>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_STATES, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LocationEntries>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_STATES " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_STATES);
                        }
                    });
                    break;
                // getData must be a list whose element 0 is the parent name and element 1 the
                // title. The third argument is fixed to "city". A list with fewer than two entries
                // throws before the call is made.
                case ApiRequestConstant.API_REQ_GET_CITY:
                    String parentName = (String) ((ArrayList) mReqParam.getData()).get(0);
                    String title = (String) ((ArrayList) mReqParam.getData()).get(1);
                    mRestClient.getCity(parentName, title, "city").enqueue(new Callback<ServerResponse<LocationEntries>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LocationEntries>> call, Response<ServerResponse<LocationEntries>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_CITY, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LocationEntries>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_CITY " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CITY);
                        }
                    });
                    break;
                // Builds the body {"ids": [...], "status": ...} from the id list in getData and
                // the status text in getType.
                case ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT:
                    List<Integer> idlist = (List<Integer>) mReqParam.getData();
                    String status = mReqParam.getType();
                    int assignment_date_id = mReqParam.getId();

                    HashMap<String, Object> statusupdate = new HashMap<>();
                    statusupdate.put("ids", idlist);
                    statusupdate.put("status", status);

                    mRestClient.changeAssignmentStatus(statusupdate).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_STATUS_ASSIGNMENT " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
                        }
                    });
                    break;
                // Only getId is sent, and any status is forwarded.
                case ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT:
                    int assignmentid = mReqParam.getId();
                    mRestClient.deleteAssignment(assignmentid).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_ASSIGNMENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getId selects the assignment student and the map from getData is the body.
                // onResponse has no try; errors inside the validator are caught there.
                case ApiRequestConstant.API_REQ_STUDENT_GRADE:
                    HashMap<String, Object> studentgrade = (HashMap<String, Object>) mReqParam.getData();
                    int assignmenttudentid = mReqParam.getId();
                    mRestClient.studentGrade(assignmenttudentid, studentgrade).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_STUDENT_GRADE, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_STUDENT_GRADE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_STUDENT_GRADE);
                        }
                    });
                    break;

                // Like the single upload, but the file and Uri come from the FilesMedia in getData
                // instead of from App, so several files can each be sent by separate events.
                case ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE:

                    int imageId = mReqParam.getId();
                    String classType = mReqParam.getModel();
                    FilesMedia multipleFile = (FilesMedia) mReqParam.getData();
                    RequestBody multipleFiles = RequestBody.create(MultipartBody.FORM, String.valueOf(imageId));
                    RequestBody classtype = RequestBody.create(MultipartBody.FORM, classType);
                    MultipartBody.Part multiplefilestoUpload = prepareFilePart("media", multipleFile.getmFile(), multipleFile.getmUri());
                    // A non-empty getType adds a fourth text part through the other client
                    // overload. A null or empty type sends only the id, the class and the file.
                    if (mReqParam.getType() != null && !mReqParam.getType().isEmpty()) {
                        RequestBody fileType = RequestBody.create(MultipartBody.FORM, mReqParam.getType());
                        mRestClient.uploadMultipleFile(multipleFiles, fileType, classtype, multiplefilestoUpload).enqueue(new Callback<ServerResponse<List<UploadFile>>>() {
                            @Override
                            public void onResponse(Call<ServerResponse<List<UploadFile>>> call, Response<ServerResponse<List<UploadFile>>> response) {
                                try {
                                    String message = getErrorBody(response);
                                    if (!ValidationUtils.isValidString(message)) {
                                        message = response.message();
                                    }
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE, false, message);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse<List<UploadFile>>> call, Throwable t) {
                                try {
                                    AppLog.e(TAG, "API_REQ_MULTIPLE_UPLOAD_IMAGE " + t.getMessage());
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                            }
                        });
                    } else {
                        mRestClient.uploadMultipleFile(multipleFiles, classtype, multiplefilestoUpload).enqueue(new Callback<ServerResponse<List<UploadFile>>>() {
                            @Override
                            public void onResponse(Call<ServerResponse<List<UploadFile>>> call, Response<ServerResponse<List<UploadFile>>> response) {
                                try {
                                    String message = getErrorBody(response);
                                    if (!ValidationUtils.isValidString(message)) {
                                        message = response.message();
                                    }
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE, false, message);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse<List<UploadFile>>> call, Throwable t) {
                                try {
                                    AppLog.e(TAG, "API_REQ_MULTIPLE_UPLOAD_IMAGE " + t.getMessage());
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                            }
                        });
                    }

                    break;
                // getData carries the media id as a String. With isList false, a 200 with null
                // data reports code 1.
                case ApiRequestConstant.API_REQ_DELETE_IMAGE:
                    String deleteimageId = (String) mReqParam.getData();
                    mRestClient.deleteMedia(deleteimageId).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_IMAGE, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_IMAGE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_IMAGE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_IMAGE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });

                    break;
                // getType decides the endpoint. "Public", in any letter case, fetches by the URL
                // string in getModel; any other type fetches by getId. getType must not be null,
                // because equalsIgnoreCase is called on it directly.
                case ApiRequestConstant.API_REQ_VIEW_LESSON:
                    String url = mReqParam.getModel();
                    if(!mReqParam.getType().equalsIgnoreCase("Public")){
                        int lessonId = mReqParam.getId();
                        mRestClient.viewLessons(lessonId).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                            @Override
                            public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                                try {
                                    String message = getErrorBody(response);
                                    if (!ValidationUtils.isValidString(message)) {
                                        message = response.message();
                                    }
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_VIEW_LESSON, false, message);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_LESSON);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                                try {
                                    AppLog.e(TAG, "API_REQ_VIEW_LESSON " + t.getMessage());
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_LESSON);
                            }
                        });
                    }else {
                        mRestClient.viewLesson(url).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                            @Override
                            public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                                try {
                                    String message = getErrorBody(response);
                                    if (!ValidationUtils.isValidString(message)) {
                                        message = response.message();
                                    }
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_VIEW_LESSON, false, message);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_LESSON);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                                try {
                                    AppLog.e(TAG, "API_REQ_VIEW_LESSON " + t.getMessage());
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_LESSON);
                            }
                        });
                    }
                    break;
                // The map of string lists from getData is the body; a 200 with null data reports
                // code 1.
                case ApiRequestConstant.API_REQ_DELETE_ALLIMAGE:
                    HashMap<String, List<String>> params = (HashMap<String, List<String>>) mReqParam.getData();
                    mRestClient.removeAllHash(params).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_ALLIMAGE, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_ALLIMAGE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_ALLIMAGE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_ALLIMAGE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // The InviteFriendRequest is sent as is and checked with isList false.
                case ApiRequestConstant.API_REQ_INVITE_FRIENDS:
                    mRestClient.inviteFriends((InviteFriendRequest) mReqParam.getData()).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_INVITE_FRIENDS, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_INVITE_FRIENDS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_INVITE_FRIENDS " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_INVITE_FRIENDS);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;


                // getId is the user id, and a fixed string goes as the second argument. With
                // isList false, a 200 without data reports code 1.
                case ApiRequestConstant.API_REQ_GET_NOTIFICATIONS:
                    int userid = mReqParam.getId();
                    mRestClient.getNotifications(userid, "HSP").enqueue(new Callback<ServerResponse<NotificationsResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<NotificationsResponse>> call, Response<ServerResponse<NotificationsResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_NOTIFICATIONS, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_NOTIFICATIONS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<NotificationsResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_NOTIFICATIONS " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_NOTIFICATIONS);
                        }
                    });
                    break;
                // Deletion sends only getId and forwards any status.
                case ApiRequestConstant.API_REQ_NOTIFICATIONS_DELETE:
                    int notificationid = mReqParam.getId();
                    mRestClient.deleteNotifications(notificationid).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_NOTIFICATIONS_DELETE, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_NOTIFICATIONS_DELETE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_NOTIFICATIONS_DELETE " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_NOTIFICATIONS_DELETE);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getDeleteOccurrence carries the read flag here, sent with getId. With isList
                // false, a 200 without data reports code 1.
                case ApiRequestConstant.API_REQ_NOTIFICATIONS_READ:
                    int notificationUserId = mReqParam.getId();
                    Boolean isRead = mReqParam.getDeleteOccurrence();
                    mRestClient.readNotifications(notificationUserId, isRead).enqueue(new Callback<ServerResponse<NotificationsResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<NotificationsResponse>> call, Response<ServerResponse<NotificationsResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_NOTIFICATIONS_READ, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_NOTIFICATIONS_READ);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<NotificationsResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_NOTIFICATIONS_READ " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_NOTIFICATIONS_READ);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;

                // The category list is checked with isList false, so an empty but non-null list
                // still counts as data and is posted as a success.
                case ApiRequestConstant.API_REQ_CATEGORY_INDEX:
                    mRestClient.getCategoryList().enqueue(new Callback<ServerResponse<List<CategoryID>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<CategoryID>>> call, Response<ServerResponse<List<CategoryID>>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_CATEGORY_INDEX, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<CategoryID>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_CATEGORY_INDEX " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CATEGORY_INDEX);
                        }
                    });
                    break;

                // Wraps the name from getData twice, giving the body {"category": {"name": name}}.
                case ApiRequestConstant.API_REQ_ADD_CATEGORY:
                    String name = (String) mReqParam.getData();
                    HashMap<String, HashMap<String, String>> param = new HashMap<>();
                    HashMap<String, String> nameparam = new HashMap<>();
                    nameparam.put("name", name);
                    param.put("category", nameparam);
                    mRestClient.addCategory(param).enqueue(new Callback<ServerResponse<CategoryID>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<CategoryID>> call, Response<ServerResponse<CategoryID>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_ADD_CATEGORY, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_CATEGORY);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<CategoryID>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADD_CATEGORY " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_CATEGORY);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;

                // No parameters are read. Any status is forwarded as a result event.
                case ApiRequestConstant.API_REQ_REMOVE_LOCATION:
                    mRestClient.removeLocation().enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_REMOVE_LOCATION, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_REMOVE_LOCATION);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_REMOVE_LOCATION " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_REMOVE_LOCATION);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;

                // getData must be a HashMap<String, String>; the same map is both the source of
                // the path token and the body sent.
                case ApiRequestConstant.API_REQ_LOGOUT:
                    HashMap<String, String> hashMap = (HashMap<String, String>) mReqParam.getData();
                    // Logout. The push token goes in the path (as "null" when none was received) and
                    // the map from getData is the body.
                    mRestClient.logout(String.valueOf(hashMap.get("subscriptionToken")), hashMap).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                AppLog.d("responselogout", response.toString());
                                // Only an exact 200 logs the user out locally. The stored data is
                                // cleared first and the sign-up screen is opened afterwards.
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    Utils.onLogoutClearData();
                                    Intent i = new Intent(App.getInstance(), SocialSignUpActivity.class);
                                    // The activity is started from the application context, which
                                    // needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK and CLEAR_TOP drop
                                    // the existing back stack, so the user cannot return to
                                    // signed-in screens.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    App.getInstance().startActivity(i);
                                }

                                // The result is posted after the local logout, so subscribers
                                // still receive it, and a non-200 reply reaches them as a result
                                // event with no local clearing.
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_LOGOUT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_LOGOUT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_LOGOUT " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_LOGOUT);
                        }
                    });
                    break;
                // No parameters; with isList false a 200 whose data is null reports code 1.
                case ApiRequestConstant.API_REQ_AGREE_TERMS:
                    mRestClient.agreeTerms().enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_AGREE_TERMS, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_AGREE_TERMS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_AGREE_TERMS " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_AGREE_TERMS);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;

                // getType and getStudentId are sent with the minute offset.
                case ApiRequestConstant.API_REQ_STUDENT_VIEW:
                    int userID = mReqParam.getStudentId();
                    String type = mReqParam.getType();
                    mRestClient.studentview(type,userID,Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<StudentView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<StudentView>> call, Response<ServerResponse<StudentView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                AppLog.d("responsestudentview",response.toString());

                                // Only a 200 reaches the validator. Any other status ends the
                                // callback without an event, and the result map keeps the
                                // placeholder for this code.
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_STUDENT_VIEW, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_STUDENT_VIEW);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<StudentView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_STUDENT_VIEW " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_STUDENT_VIEW);
                        }
                    });
                    break;
                // No parameters. The reply is forwarded by the three-argument validator whatever
                // the status.
                case ApiRequestConstant.API_REQ_GRADES:
                    mRestClient.grades().enqueue(new Callback<ServerResponse<ArrayList<Grading>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<ArrayList<Grading>>> call, Response<ServerResponse<ArrayList<Grading>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                AppLog.d("responsegrades",response.toString());

                                response.code();
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GRADES, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GRADES);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<ArrayList<Grading>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GRADES " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GRADES);
                        }
                    });
                    break;
                // Only a 200 is forwarded; other statuses produce no event.
                case ApiRequestConstant.API_REQ_CLEARALL_NOTIFICATIONS:
                    mRestClient.clearallreminder().enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_CLEARALL_NOTIFICATIONS, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CLEARALL_NOTIFICATIONS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_CLEARALL_NOTIFICATIONS " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CLEARALL_NOTIFICATIONS);
                        }
                    });
                    break;
                // getId selects the lesson, and only a 200 reply is forwarded.
                case ApiRequestConstant.API_REQ_GET_LESSON_SHARELINK:
                    int shareLessonId = mReqParam.getId();
                    mRestClient.getlessonlink(shareLessonId).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_LESSON_SHARELINK, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_SHARELINK);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_LESSON_SHARELINK" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_SHARELINK);
                        }
                    });
                    break;
                // The map from getData is the body; a non-200 reply posts nothing.
                case ApiRequestConstant.API_REQ_CHANGE_LESSON_STATUS:
                    HashMap<String, Object> hashmapdetail1 = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.lessonchangestatus(hashmapdetail1).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_CHANGE_LESSON_STATUS, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CHANGE_LESSON_STATUS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_CHANGE_LESSON_STATUS" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CHANGE_LESSON_STATUS);
                        }
                    });
                    break;

                // getData must hold "searchBy", read through toString, and "page" as an Integer. A
                // missing key or a page of another type throws before the call is enqueued.
                case ApiRequestConstant.API_REQ_GET_LESSON_PLAN_LIST:
                    HashMap<String, Object> hashmapdetail2 = (HashMap<String, Object>) mReqParam.getData();

                    mRestClient.getpubliclessonlist(hashmapdetail2.get("searchBy").toString(), (Integer) hashmapdetail2.get("page")).enqueue(new Callback<ServerResponse<LessonPlanList>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanList>> call, Response<ServerResponse<LessonPlanList>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_LESSON_PLAN_LIST, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_PLAN_LIST);
                            }

                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanList>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_LESSON_PLAN_LIST" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_PLAN_LIST);
                        }
                    });
                    break;
                // The import map is sent as is, and only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN:
                    HashMap<String, Object> hashmapdetail3 = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.lessonimport(hashmapdetail3).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN);

                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_IMPORT_LESSON_PLAN" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN);
                        }
                    });
                    break;
                // getId set to 0 lists all books; any other value is passed as a shelf id along
                // with the same limit and skip. Both branches share this request code and forward
                // only 200 replies.
                case ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED:
                    int parentId = mReqParam.getId();
                    if (parentId == 0) {
                        mRestClient.getAllbooklist(mReqParam.getLimit(), mReqParam.getSkip()).enqueue(new Callback<ServerResponse<BookResponse>>() {
                            @Override
                            public void onResponse(Call<ServerResponse<BookResponse>> call, Response<ServerResponse<BookResponse>> response) {
                                try {
                                    String message = getErrorBody(response);
                                    if (!ValidationUtils.isValidString(message)) {
                                        message = response.message();
                                    }
                                    if(response.code()==HttpURLConnection.HTTP_OK){
                                        checkResponseValidate(response, ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED, message);
                                    }
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse<BookResponse>> call, Throwable t) {
                                try {
                                    AppLog.e(TAG, "API_REQ_VIEW_BOOKS_ADDED" + t.getMessage());
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
                            }
                        });
                    } else {
                        // Shelf listing: getId is the third argument here, after limit and skip.
                        mRestClient.getShelfbooklist(mReqParam.getLimit(), mReqParam.getSkip(), mReqParam.getId()).enqueue(new Callback<ServerResponse<BookResponse>>() {
                            @Override
                            public void onResponse(Call<ServerResponse<BookResponse>> call, Response<ServerResponse<BookResponse>> response) {
                                try {
                                    String message = getErrorBody(response);
                                    if (!ValidationUtils.isValidString(message)) {
                                        message = response.message();
                                    }
                                    if(response.code()==HttpURLConnection.HTTP_OK){
                                        checkResponseValidate(response, ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED, message);
                                    }
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                    sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse<BookResponse>> call, Throwable t) {
                                try {
                                    AppLog.e(TAG, "API_REQ_VIEW_BOOKS_ADDED" + t.getMessage());
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
                            }
                        });
                    }
                    break;
                // getData must be a string map whose "values", "searchBy" and "skip" entries
                // become the three query values; an absent key is passed as null.
                case ApiRequestConstant.API_REQ_SEARCH_BOOK:
                    HashMap<String, String> hashMap2 = (HashMap<String, String>) mReqParam.getData();
                    mRestClient.searchbooklist(hashMap2.get("values"), hashMap2.get("searchBy"), hashMap2.get("skip")).enqueue(new Callback<ServerResponse<BookResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<BookResponse>> call, Response<ServerResponse<BookResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_SEARCH_BOOK, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_SEARCH_BOOK);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<BookResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_SEARCH_BOOK" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_SEARCH_BOOK);
                        }
                    });
                    break;
                // The Book from getData is the body, and only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_ASSIGN_BOOK:
                    Book parambook = (Book)mReqParam.getData();
                    mRestClient.bookassign(parambook).enqueue(new Callback<ServerResponse<Book>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Book>> call, Response<ServerResponse<Book>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_ASSIGN_BOOK, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ASSIGN_BOOK);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Book>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ASSIGN_BOOK" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ASSIGN_BOOK);
                        }
                    });
                    break;
                // Adding a book forwards only a 200 reply; other statuses post nothing.
                case ApiRequestConstant.API_REQ_ADD_BOOK:
                    Book book = (Book)mReqParam.getData();
                    mRestClient.bookadd(book).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_ADD_BOOK, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_BOOK);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADD_BOOK" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_BOOK);
                        }
                    });
                    break;
                // getId selects the book; a non-200 reply posts nothing.
                case ApiRequestConstant.API_REQ_BOOK_INFO:
                    int printBookId = mReqParam.getId();
                    mRestClient.getbookviewid(printBookId).enqueue(new Callback<ServerResponse<Book>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Book>> call, Response<ServerResponse<Book>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_BOOK_INFO, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BOOK_INFO);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Book>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_BOOK_INFO" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BOOK_INFO);
                        }
                    });
                    break;
                // getId is the student id; only a 200 reply is forwarded.
                case ApiRequestConstant.API_REQ_GET_STUDENT_BOOKASSIGN:
                    int printStudentID = mReqParam.getId();

                    mRestClient.getstudentbookassign(printStudentID).enqueue(new Callback<ServerResponse<List<StudentBookAssign>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<StudentBookAssign>>> call, Response<ServerResponse<List<StudentBookAssign>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_STUDENT_BOOKASSIGN, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_STUDENT_BOOKASSIGN);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<StudentBookAssign>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_STUDENT_BOOKASSIGN" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_STUDENT_BOOKASSIGN);
                        }
                    });
                    break;
                // The map body is sent as is, and the reply's data is itself typed as
                // ServerResponse.
                case ApiRequestConstant.API_REQ_POST_STUDENT_BOOKASSIGN:
                    HashMap<String, Object> hashmapdetail = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.assignBookToAssignment(hashmapdetail).enqueue(new Callback<ServerResponse<ServerResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<ServerResponse>> call, Response<ServerResponse<ServerResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_POST_STUDENT_BOOKASSIGN, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_STUDENT_BOOKASSIGN);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<ServerResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_POST_STUDENT_BOOKASSIGN" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_STUDENT_BOOKASSIGN);
                        }
                    });
                    break;
                // The StudentBookAssign from getData is the body; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_STUDENT_BOOKREAD:

                    StudentBookAssign studentparam = (StudentBookAssign) mReqParam.getData();
                    mRestClient.studentbookcomment(studentparam).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_STUDENT_BOOKREAD, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_STUDENT_BOOKREAD);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_STUDENT_BOOK_READ" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_STUDENT_BOOKREAD);
                        }
                    });
                    break;
                // getId is the assignment id to remove; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_BOOK_REMOVE:
                    int StudentBookAssignID = mReqParam.getId();
                    mRestClient.studentbookremove(StudentBookAssignID).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_BOOK_REMOVE, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BOOK_REMOVE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_BOOK_REMOVE" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BOOK_REMOVE);
                        }
                    });
                    break;
                // Editing sends the Book from getData; a non-200 reply posts nothing.
                case ApiRequestConstant.API_REQ_EDIT_BOOK:
                    Book bookparam = (Book)mReqParam.getData();
                    mRestClient.bookedit(bookparam).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_BOOK, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_BOOK);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_BOOK" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_BOOK);
                        }
                    });
                    break;
                // getId selects the event and the string map from getData is the body, sent with
                // the minute offset.
                case ApiRequestConstant.API_REQ_POST_RSVPSTATUS:
                    int eventRSVP = mReqParam.getId();
                    HashMap<String, String> rsvpParam = (HashMap<String, String>) mReqParam.getData();
                    mRestClient.eventRsvpRespond(eventRSVP, rsvpParam,Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_POST_RSVPSTATUS, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_RSVPSTATUS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_RSVPSTATUS" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_RSVPSTATUS);
                        }
                    });
                    break;
                // getId selects the event and the CreateAppointmentResponse from getData carries
                // the attendees, sent with the minute offset.
                case ApiRequestConstant.API_REQ_POST_ADD_ATTENDEES:
                    int clientid = mReqParam.getId();
                    CreateAppointmentResponse createAttendeePram = (CreateAppointmentResponse) mReqParam.getData();
                    mRestClient.addAttendeeEvent(clientid, createAttendeePram, Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_POST_ADD_ATTENDEES, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_ADD_ATTENDEES);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_POST_ADD_ATTENDEES" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_ADD_ATTENDEES);
                        }
                    });
                    break;
                case ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY:
                    ToDoCategory todocategory = (ToDoCategory) mReqParam.getData();
                    mRestClient.addTodoCategory(todocategory).enqueue(new Callback<ServerResponse<ToDoCategory>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<ToDoCategory>> call, Response<ServerResponse<ToDoCategory>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<ToDoCategory>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_POST_ADD_TODOCATEGORY" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY);
                        }
                    });
                    break;
                // getId is the category id; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY:

                    int todocategoryid = mReqParam.getId();
                    mRestClient.deleteTodoCategory(todocategoryid).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_TODOCATEGORY" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY);
                        }
                    });
                    break;
                case ApiRequestConstant.API_REQ_POST_EDIT_TODOCATEGORY:
                    ToDoCategory param1 = (ToDoCategory) mReqParam.getData();
                    mRestClient.editTodoCategory(param1).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_POST_EDIT_TODOCATEGORY, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_EDIT_TODOCATEGORY);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_TODOCATEGORY" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_EDIT_TODOCATEGORY);
                        }
                    });
                    break;
                // getType carries the user id path value and getData the ServerRequest body. With
                // isList false, a 200 without data reports code 1.
                case ApiRequestConstant.API_REQ_POST_CHANGE_LOGIN_STATUS:
                    String loginUserId = mReqParam.getType();
                    ServerRequest paramchange = (ServerRequest) mReqParam.getData();
                    mRestClient.changeLoginStatus(loginUserId, paramchange).enqueue(new Callback<ServerResponse<AddStudent>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<AddStudent>> call, Response<ServerResponse<AddStudent>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_POST_CHANGE_LOGIN_STATUS, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_CHANGE_LOGIN_STATUS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<AddStudent>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_POST_CHANGE_LOGIN_STATUS " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_CHANGE_LOGIN_STATUS);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getId becomes a String class id path value, and any status is forwarded.
                case ApiRequestConstant.API_REQ_GET_ASSIGNLESSON_STUDENT:
                    int classId = mReqParam.getId();
                    mRestClient.getAssignLessonStudents(String.valueOf(classId)).enqueue(new Callback<ServerResponse<List<AssignLesson>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<AssignLesson>>> call, Response<ServerResponse<List<AssignLesson>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_ASSIGNLESSON_STUDENT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ASSIGNLESSON_STUDENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<AssignLesson>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_ASSIGNLESSON_STUDENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ASSIGNLESSON_STUDENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getType carries the search text. Checked as a list, so no match on a 200 reports
                // code 1 with the server's message.
                case ApiRequestConstant.API_REQ_SEARCH_USER_NAME:
                    String userName = mReqParam.getType();
                    mRestClient.searchByName(userName).enqueue(new Callback<ServerResponse<List<UserInfo>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<UserInfo>>> call, Response<ServerResponse<List<UserInfo>>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_SEARCH_USER_NAME, true, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<UserInfo>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_SEARCH_USER_NAME " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_SEARCH_USER_NAME);
                        }
                    });
                    break;
                // Checked as a list; an empty plan list on 200 reports code 1.
                case ApiRequestConstant.API_REQ_GETALLPLAN:
                    mRestClient.getAllPlans().enqueue(new Callback<ServerResponse<List<PaymentPlanModel>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<PaymentPlanModel>>> call, Response<ServerResponse<List<PaymentPlanModel>>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GETALLPLAN, true, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<PaymentPlanModel>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GETALLPLAN " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GETALLPLAN);
                        }
                    });
                    break;
                // The ServerRequest from getData is the body; a 200 without data reports code 1.
                case ApiRequestConstant.API_REQ_ADDPAYMENTPLAN:
                    ServerRequest userRequest = (ServerRequest) mReqParam.getData();
                    mRestClient.addPayment(userRequest).enqueue(new Callback<ServerResponse<PaymentPlanModel>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<PaymentPlanModel>> call, Response<ServerResponse<PaymentPlanModel>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_ADDPAYMENTPLAN, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<PaymentPlanModel>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADDPAYMENTPLAN " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADDPAYMENTPLAN);
                        }
                    });
                    break;
                // Checked as a list, so a user with no budgets gets code 1 rather than an empty
                // success.
                case ApiRequestConstant.API_REQ_BUDGET_VIEW:
                    mRestClient.getBudgetViews().enqueue(new Callback<ServerResponse<List<IndividualBudget>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<IndividualBudget>>> call, Response<ServerResponse<List<IndividualBudget>>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_BUDGET_VIEW, true, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<IndividualBudget>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_BUDGET_VIEW " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BUDGET_VIEW);
                        }
                    });
                    break;
                // Uses the same {"budget": {...}} wrapping as editing, built from the
                // IndividualBudget in getData.
                case ApiRequestConstant.API_REQ_BUDGET_CREATE:
                    IndividualBudget individualBudget = (IndividualBudget) mReqParam.getData();
                    HashMap<String, IndividualBudget> mb = new HashMap<>();
                    mb.put("budget", individualBudget);
                    mRestClient.createBudget(mb).enqueue(new Callback<ServerResponse<IndividualBudget>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<IndividualBudget>> call, Response<ServerResponse<IndividualBudget>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_BUDGET_CREATE, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<IndividualBudget>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_BUDGET_CREATE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BUDGET_CREATE);
                        }
                    });
                    break;
                // getId selects the user, and an empty list on 200 reports code 1.
                case ApiRequestConstant.API_REQ_BUDGET_USER:
                    mRestClient.getUserBudgetsView(mReqParam.getId()).enqueue(new Callback<ServerResponse<List<IndividualBudget>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<IndividualBudget>>> call, Response<ServerResponse<List<IndividualBudget>>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_BUDGET_USER, true, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<IndividualBudget>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_BUDGET_USER " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BUDGET_USER);
                        }
                    });
                    break;
                // The raw ServerResponse is checked with isList false, so a successful delete
                // whose data field is null reports code 1.
                case ApiRequestConstant.API_REQ_DELETE_BUDGET:
                    mRestClient.deleteBudget(mReqParam.getId()).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_BUDGET, false, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {

                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_BUDGET " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_BUDGET);
                        }
                    });
                    break;
                // The InAppPurchasePlanModel is sent as is; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN:
                    InAppPurchasePlanModel inAppPurchasePlanModel = (InAppPurchasePlanModel) mReqParam.getData();

                    mRestClient.addApplePayment(inAppPurchasePlanModel).enqueue(new Callback<ServerResponse<InAppPurchasePlanModel>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<InAppPurchasePlanModel>> call, Response<ServerResponse<InAppPurchasePlanModel>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<InAppPurchasePlanModel>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADDAPPLEPAYMENTPLAN" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN);
                        }
                    });
                    break;
                // getId selects the vacation, sent with the minute offset; a 200 without data
                // reports code 1.
                case ApiRequestConstant.API_REQ_VACATION_VIEW:
                    int vacationid = mReqParam.getId();
                    mRestClient.vacations_view(vacationid,Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<EditAppointment>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<EditAppointment>> call, Response<ServerResponse<EditAppointment>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_VACATION_VIEW, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VACATION_VIEW);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<EditAppointment>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_VACATION_VIEW " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VACATION_VIEW);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Two filters apply in turn. A non-200 status posts nothing, and a 200 whose data
                // is not a non-empty list reports code 1.
                case ApiRequestConstant.API_REQ_UNASSIGNBOOK:

                    int delectassignbookStudentid = mReqParam.getId();
                    HashMap<String, Object> hashassignbook = (HashMap<String, Object>) mReqParam.getData();

                    mRestClient.unAssignBook(delectassignbookStudentid, hashassignbook).enqueue(new Callback<ServerResponse<ServerResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<ServerResponse>> call, Response<ServerResponse<ServerResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_UNASSIGNBOOK, true, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UNASSIGNBOOK);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<ServerResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_UNASSIGNBOOK" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UNASSIGNBOOK);
                        }
                    });
                    break;
                // The string map from getData is sent as is. Any status is forwarded, so a
                // rejected password arrives as a result event with the server's message.
                case ApiRequestConstant.API_REQ_CHANGE_PASSWORD:
                    HashMap<String, String> parameter = (HashMap<String, String>) mReqParam.getData();
                    mRestClient.changePassword(parameter).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_CHANGE_PASSWORD, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CHANGE_PASSWORD);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_CHANGE_PASSWORD " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CHANGE_PASSWORD);
                        }
                    });
                    break;
                // The string map is the body and any status is forwarded.
                case ApiRequestConstant.API_REQ_VERIFY_EMAIL:
                    HashMap<String, String> paramemail = (HashMap<String, String>) mReqParam.getData();
                    mRestClient.reverify(paramemail).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_VERIFY_EMAIL, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VERIFY_EMAIL);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_VERIFY_EMAIL " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_VERIFY_EMAIL);
                        }
                    });
                    break;

                // No parameters. The lesson list is forwarded whatever its size or status.
                case ApiRequestConstant.API_REQ_GET_FILTER_LESSONS:
                    mRestClient.getFilterLessons().enqueue(new Callback<ServerResponse<List<LessonPlan>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<LessonPlan>>> call, Response<ServerResponse<List<LessonPlan>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_FILTER_LESSONS, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_FILTER_LESSONS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<LessonPlan>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_FILTER_LESSONS " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_FILTER_LESSONS);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // The StudentPermissionData is sent whole; a 200 without data reports code 1.
                case ApiRequestConstant.API_REQ_UPDATE_STUDENT_PERMISSION:
                    StudentPermissionData permissionData = (StudentPermissionData) mReqParam.getData();
                    mRestClient.updateStudentPermission(permissionData).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_UPDATE_STUDENT_PERMISSION, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATE_STUDENT_PERMISSION);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_UPDATE_STUDENT_PERMISSION " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATE_STUDENT_PERMISSION);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getId selects the student and the boolean map from getData is the body.
                case ApiRequestConstant.API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION:
                    HashMap<String, Boolean> searchPermission = (HashMap<String, Boolean>) mReqParam.getData();
                    mRestClient.updateStudentSearchPermission(mReqParam.getId(), searchPermission).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Only a 200 reaches the list check, and an empty category list then reports code
                // 1.
                case ApiRequestConstant.API_REQ_GET_BOOKSHELFCATEGORIES:
                    mRestClient.getBookShelfCategories().enqueue(new Callback<ServerResponse<List<BookShelfCategory>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<BookShelfCategory>>> call, Response<ServerResponse<List<BookShelfCategory>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_BOOKSHELFCATEGORIES, true, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_BOOKSHELFCATEGORIES);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<BookShelfCategory>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_BOOKSHELFCATEGORIES" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_BOOKSHELFCATEGORIES);
                        }
                    });
                    break;

                // The shelf map is sent as is; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_ADDBOOKSHELF:
                    HashMap<String, Object> bookShelf = (HashMap<String, Object>) mReqParam.getData();

                    mRestClient.addShelfCategory(bookShelf).enqueue(new Callback<ServerResponse<BookShelfCategory>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<BookShelfCategory>> call, Response<ServerResponse<BookShelfCategory>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_ADDBOOKSHELF, message);
                                }

                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADDBOOKSHELF);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<BookShelfCategory>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADDBOOKSHELF" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADDBOOKSHELF);
                        }

                    });
                    break;
                // Same handling as adding a shelf, with the update map as the body.
                case ApiRequestConstant.API_REQ_UPDATEBOOKSHELF:
                    HashMap<String, Object> updateBookShelf = (HashMap<String, Object>) mReqParam.getData();

                    mRestClient.updateShelfCategory(updateBookShelf).enqueue(new Callback<ServerResponse<BookShelfCategory>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<BookShelfCategory>> call, Response<ServerResponse<BookShelfCategory>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_UPDATEBOOKSHELF, message);
                                }

                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATEBOOKSHELF);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<BookShelfCategory>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_UPDATEBOOKSHELF" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATEBOOKSHELF);
                        }

                    });
                    break;

                // The delete map is sent as the body; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_DELETEBOOKSHELF:
                    HashMap<String, Object> deleteBook = (HashMap<String, Object>) mReqParam.getData();

                    mRestClient.deleteShelfCategory(deleteBook).enqueue(new Callback<ServerResponse<BookShelfCategory>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<BookShelfCategory>> call, Response<ServerResponse<BookShelfCategory>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETEBOOKSHELF, message);
                                }

                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETEBOOKSHELF);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<BookShelfCategory>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETEBOOKSHELF" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETEBOOKSHELF);
                        }

                    });
                    break;

                // The Book from getData supplies both the path id and the body {"book": {...}}.
                case ApiRequestConstant.API_REQ_ADDBOOKTOSHELF:
                    Book shelfBook = (Book) mReqParam.getData();
                    HashMap<String, Object> addBookToShelf = new HashMap<>();
                    addBookToShelf.put("book", shelfBook);

                    mRestClient.addBookToShelf(shelfBook.getId(), addBookToShelf).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_ADDBOOKTOSHELF, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADDBOOKTOSHELF);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADDBOOKTOSHELF" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADDBOOKTOSHELF);
                        }
                    });
                    break;

                // getData holds a JSONObject, converted by Utils.toMap into a map body; getSkip
                // gives the paging offset.
                case ApiRequestConstant.API_REQ_POST_BOOK_SEARCH_FILTER:
                    JSONObject object = (JSONObject) mReqParam.getData();
                    HashMap<String, Object> bookSearchFilterParams = Utils.toMap(object);
                    int skip = mReqParam.getSkip();
                    mRestClient.advanceSearchbooklist(skip, bookSearchFilterParams).enqueue(new Callback<ServerResponse<BookResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<BookResponse>> call, Response<ServerResponse<BookResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_POST_BOOK_SEARCH_FILTER, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_BOOK_SEARCH_FILTER);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<BookResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_POST_BOOK_SEARCH_FILTER" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_POST_BOOK_SEARCH_FILTER);
                        }
                    });
                    break;

                // The vacation JSONObject is converted to a map and sent with the minute offset; a
                // 200 without data reports code 1.
                case ApiRequestConstant.API_REQ_SAVE_VACATION:
                    JSONObject vacations = (JSONObject) mReqParam.getData();
                    HashMap<String, Object> savevacation = Utils.toMap(vacations);
                    mRestClient.savevacations(Utils.getTimeZoneInMinute(),savevacation).enqueue(new Callback<ServerResponse<EditAppointment>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<EditAppointment>> call, Response<ServerResponse<EditAppointment>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_SAVE_VACATION, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_SAVE_VACATION);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<EditAppointment>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_SAVE_VACATION " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_SAVE_VACATION);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;

                // Like saving, but getId supplies the vacation id that comes before the minute
                // offset.
                case ApiRequestConstant.API_REQ_UPDATE_VACATION:
                    JSONObject updatevacations = (JSONObject) mReqParam.getData();
                    HashMap<String, Object> updatesavevacation = Utils.toMap(updatevacations);
                    int vacation_id = mReqParam.getId();
                    mRestClient.updatevacations(vacation_id,Utils.getTimeZoneInMinute(),updatesavevacation).enqueue(new Callback<ServerResponse<EditAppointment>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<EditAppointment>> call, Response<ServerResponse<EditAppointment>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_UPDATE_VACATION, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATE_VACATION);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<EditAppointment>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_UPDATE_VACATION " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATE_VACATION);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;

                // getId is the vacation id; a 200 whose data is null reports code 1.
                case ApiRequestConstant.API_REQ_DELETE_VACATION:
                    int deletevacation = mReqParam.getId();
                    mRestClient.deletevacations(deletevacation).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_VACATION, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_VACATION);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_VACATION " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_VACATION);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // The BookStatusStudentModel is the body; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS:
                    BookStatusStudentModel studentModel = (BookStatusStudentModel) mReqParam.getData();
                    mRestClient.addStudentStatus(studentModel).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_BOOK_ADDSTUDENTSTATUS" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
                        }
                    });
                    break;
                // The isList false check only tests the list for null, so an empty featured list
                // on 200 is posted as a success.
                case ApiRequestConstant.API_REQ_GET_FEATURED_BOOKS:
                    mRestClient.getFeaturedBooks().enqueue(new Callback<ServerResponse<List<BookResponse>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<BookResponse>>> call, Response<ServerResponse<List<BookResponse>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_FEATURED_BOOKS, false, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_FEATURED_BOOKS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<BookResponse>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_FEATURED_BOOKS" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_FEATURED_BOOKS);
                        }
                    });
                    break;

                // getId carries a numeric index, sent as the only argument; only a 200 is
                // forwarded.
                case ApiRequestConstant.API_REQ_GET_SET_SHOWMORE_FEATURED_BOOKS:
                    int index = mReqParam.getId();
                    mRestClient.setShowMoreFeatureBook(index).enqueue(new Callback<ServerResponse<BookResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<BookResponse>> call, Response<ServerResponse<BookResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_SET_SHOWMORE_FEATURED_BOOKS, false, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_SET_SHOWMORE_FEATURED_BOOKS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<BookResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_SET_SHOWMORE_FEATURED_BOOKS" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_SET_SHOWMORE_FEATURED_BOOKS);
                        }
                    });
                    break;

                // The widget map is sent as is; any status is forwarded.
                case ApiRequestConstant.API_REQ_UPDATE_WIDGET:
                    HashMap<String, Object> widgetValue = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.updateWidget(widgetValue).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_UPDATE_WIDGET, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATE_WIDGET);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_UPDATE_WIDGET " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_UPDATE_WIDGET);
                        }
                    });
                    break;

                // The client is called with the fixed argument 1; nothing is read from the model.
                case ApiRequestConstant.API_REQ_GET_ALL_CHAT:
                    mRestClient.getChats(1).enqueue(new Callback<ServerResponse<List<Chat>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<Chat>>> call, Response<ServerResponse<List<Chat>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_ALL_CHAT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ALL_CHAT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<Chat>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_ALL_CHAT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ALL_CHAT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Only getId and the minute offset are sent to the client; the reply is forwarded
                // for any status.
                case ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT:

                    int deleteId = mReqParam.getId();
                    int idstudent = mReqParam.getStudentId();
                    Boolean deleteoccurrance = mReqParam.getDeleteOccurrence();
                    mRestClient.deleteFutureAppointment(deleteId,Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<CreateAppointmentResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<CreateAppointmentResponse>> call, Response<ServerResponse<CreateAppointmentResponse>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<CreateAppointmentResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_FUTURE_APPOINTMENT " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // The colour map is the body; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_CHANGE_LESSON_COLOR:
                    HashMap<String, Object> hashmapdetail4 = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.lessonColorChange(hashmapdetail4).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_CHANGE_LESSON_COLOR, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CHANGE_LESSON_COLOR);

                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_CHANGE_LESSON_COLOR" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_CHANGE_LESSON_COLOR);
                        }
                    });
                    break;
                // The ServerRequest from getData is the body; any status is forwarded.
                case ApiRequestConstant.API_REQ_GROUP_TIME:
                    ServerRequest serverRequestGroup = (ServerRequest) mReqParam.getData();
                    mRestClient.groupcase(serverRequestGroup).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GROUP_TIME, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GROUP_TIME);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GROUP_TIME " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GROUP_TIME);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Same payload type as API_REQ_ASSIGN_LESSON but a different client method, and
                // the reply is checked with isList false.
                case ApiRequestConstant.API_REQ_ASSIGN_SEPERATE_LESSON:
                    // Parameter
                    AssignLesson assignSingleLesson = (AssignLesson) mReqParam.getData();
                    mRestClient.assignseperateLesson(assignSingleLesson).enqueue(new Callback<ServerResponse<AssignLesson>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<AssignLesson>> call, Response<ServerResponse<AssignLesson>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_ASSIGN_SEPERATE_LESSON, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ASSIGN_SEPERATE_LESSON);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<AssignLesson>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ASSIGN_SEPERATE_LESSON " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ASSIGN_SEPERATE_LESSON);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // One map body serves both archiving and unarchiving; any status is forwarded.
                case ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON:
                    HashMap<String, Object> hash = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.archiveLessonplans(hash).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ARCHIVE_UNARCHIVE_LESSON " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                // The copy map is the body; any status is forwarded, and an error in the failure
                // path is printed rather than logged.
                case ApiRequestConstant.API_REQ_COPY_LESSON:
                    HashMap<String, Object> hashMap1 = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.copyLessonPlan(hashMap1).enqueue(new Callback<ServerResponse<LessonPlanView>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<LessonPlanView>> call, Response<ServerResponse<LessonPlanView>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_COPY_LESSON, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_COPY_LESSON);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<LessonPlanView>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_COPY_LESSON " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_COPY_LESSON);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case ApiRequestConstant.API_REQ_GET_COURSE_List:
                    // Parameter
                    int studentID = mReqParam.getId();
                    mRestClient.getAssignAllCourse(studentID).enqueue(new Callback<ServerResponse<Course_List>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Course_List>> call, Response<ServerResponse<Course_List>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_COURSE_List, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_COURSE_List);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Course_List>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_COURSE_List " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_COURSE_List);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getChatId supplies the course value in this case. The reply is a list but is
                // checked with isList false.
                case ApiRequestConstant.API_REQ_SET_SELECTED_COURSE:
                    mRestClient.setSelectedCourse(mReqParam.getChatId()).enqueue(new Callback<ServerResponse<List<GetLessonNameList>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<GetLessonNameList>>> call, Response<ServerResponse<List<GetLessonNameList>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_SET_SELECTED_COURSE, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_SET_SELECTED_COURSE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<GetLessonNameList>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_SET_SELECTED_COURSE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_SET_SELECTED_COURSE);
                        }
                    });
                    break;
                // getId supplies the second argument after the ServerRequest body; any status is
                // forwarded.
                case ApiRequestConstant.API_REQ_ADD_LESSON_PLAN_For_OLd_Course:
                    ServerRequest editlesson = (ServerRequest) mReqParam.getData();
                    mRestClient.addLessonPlanForOldLesson(editlesson, mReqParam.getId()).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_ADD_LESSON_PLAN_For_OLd_Course, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN_For_OLd_Course);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADD_LESSON_PLAN_For_OLd_Course " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN_For_OLd_Course);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // The integer list from getIntegers is wrapped as {"id": [...]}.
                case ApiRequestConstant.API_REQ_DELETE_GROUP_ASSIGNMENT:
                    List<Integer> listId = mReqParam.getIntegers();
                    HashMap<String, List<Integer>> delParam = new HashMap<>();
                    delParam.put("id", listId);
                    mRestClient.deleteAssignmentGroup(delParam).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_GROUP_ASSIGNMENT, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_GROUP_ASSIGNMENT " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_GROUP_ASSIGNMENT);
                        }
                    });
                    break;
                // getId is the course id; only a 200 is forwarded.
                case ApiRequestConstant.API_REQ_GET_ALL_ASSIGN_LESSON_OF_STUDENT:
                    int courseId = mReqParam.getId();
                    mRestClient.getAllAssignLessonOfStudent(courseId).enqueue(new Callback<ServerResponse<List<CourseData>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<CourseData>>> call, Response<ServerResponse<List<CourseData>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_ALL_ASSIGN_LESSON_OF_STUDENT, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ALL_ASSIGN_LESSON_OF_STUDENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<CourseData>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_ALL_ASSIGN_LESSON_OF_STUDENT" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ALL_ASSIGN_LESSON_OF_STUDENT);
                        }
                    });
                    break;
                // Checked as a list, so the data in the raw ServerResponse must be a List.
                // Otherwise the cast in checkResponseValidate throws and code 2 is reported; an
                // empty list reports code 1.
                case ApiRequestConstant.API_REQ_DELETE_GRADE:
                    int gradeid = mReqParam.getId();
                    mRestClient.deleteGrade(gradeid).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_GRADE, true, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_GRADE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_GRADE);
                        }
                    });
                    break;
                // The map from getData is the body; any status is forwarded.
                case ApiRequestConstant.API_REQ_Enable_Grade:
                    HashMap<String, Object> getabledisable = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.Enable_Grading(getabledisable).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_Enable_Grade, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_Enable_Grade " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_Enable_Grade);
                        }
                    });
                    break;
                // The notepad map is sent as is; any status is forwarded.
                case ApiRequestConstant.API_REQ_GET_LESSON_EDITNOTEPAD:
                    HashMap<String, Object> getabled = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.editNotepad(getabled).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_LESSON_EDITNOTEPAD, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_LESSON_EDITNOTEPAD " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_LESSON_EDITNOTEPAD);
                        }
                    });
                    break;
                // The map body is sent; the reply carries a Course_List.AssignmentType and is
                // forwarded for any status.
                case ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE:
                    HashMap<String, Object> assignmentAdd = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.addAssignmentType(assignmentAdd).enqueue(new Callback<ServerResponse<Course_List.AssignmentType>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Course_List.AssignmentType>> call, Response<ServerResponse<Course_List.AssignmentType>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Course_List.AssignmentType>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADD_ASSIGNMENT_TYPE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE);
                        }
                    });
                    break;
                // Same handling as adding a type, with the edit map as the body.
                case ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE:
                    HashMap<String, Object> assignmentedit = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.editAssignmentType(assignmentedit).enqueue(new Callback<ServerResponse<Course_List.AssignmentType>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Course_List.AssignmentType>> call, Response<ServerResponse<Course_List.AssignmentType>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Course_List.AssignmentType>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_ASSIGNMENT_TYPE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE);
                        }
                    });
                    break;
                // The delete map is the body, and the reply is typed like add and edit.
                case ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_TYPE:
                    HashMap<String, Object> delete = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.deleteAssignmentType(delete).enqueue(new Callback<ServerResponse<Course_List.AssignmentType>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Course_List.AssignmentType>> call, Response<ServerResponse<Course_List.AssignmentType>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_TYPE, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Course_List.AssignmentType>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_ASSIGNMENT_TYPE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_TYPE);
                        }
                    });
                    break;
                // getId is sent with the fixed flag true.
                case ApiRequestConstant.API_REQ_GET_ASSIGNMENT_STUDENTS_GRADE:
                    boolean studentidstudent = true;
                    int studentiddelete = mReqParam.getId();
                    mRestClient.gradeViewStudent(studentiddelete, studentidstudent).enqueue(new Callback<ServerResponse<ViewGrade>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<ViewGrade>> call, Response<ServerResponse<ViewGrade>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_ASSIGNMENT_STUDENTS_GRADE, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<ViewGrade>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_ASSIGNMENT_STUDENTS_GRADE " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_ASSIGNMENT_STUDENTS_GRADE);
                        }
                    });
                    break;
                // No parameters; any status is forwarded.
                case ApiRequestConstant.API_REQ_GET_DRAG_ORDER:
                    mRestClient.getDragOrder().enqueue(new Callback<ServerResponse<Drag_order>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Drag_order>> call, Response<ServerResponse<Drag_order>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_DRAG_ORDER, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Drag_order>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_DRAG_ORDER " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_DRAG_ORDER);
                        }
                    });
                    break;
                // The order map from getData is the body; any status is forwarded.
                case ApiRequestConstant.API_REQ_SET_DRAG_ORDER:
                    HashMap<String, Object> assignmentupdate = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.setDragOrder(assignmentupdate).enqueue(new Callback<ServerResponse<Drag_order>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<Drag_order>> call, Response<ServerResponse<Drag_order>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_SET_DRAG_ORDER, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<Drag_order>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_SET_DRAG_ORDER " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_SET_DRAG_ORDER);
                        }
                    });
                    break;
                // The resources map is the body; the reply is typed as BookResponse and forwarded
                // for any status.
                case ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES:
                    HashMap<String, Object> resourcesadd = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.addResources(resourcesadd).enqueue(new Callback<ServerResponse<BookResponse>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<BookResponse>> call, Response<ServerResponse<BookResponse>> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<BookResponse>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_ADD_ASSIGNMENT_RESOURCES " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES);
                        }
                    });
                    break;
                // The map from getData is the body; any status is forwarded.
                case ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_ELETRONICMEDIA:
                    HashMap<String, Object> userdata = (HashMap<String, Object>) mReqParam.getData();
                    mRestClient.lessondeleteElectronicMedia(userdata).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            String message = getErrorBody(response);
                            if (!ValidationUtils.isValidString(message)) {
                                message = response.message();
                            }
                            checkResponseValidate(response, ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_ELETRONICMEDIA, message);
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_DELETE_ASSIGNMENT_ELETRONICMEDIA " + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_ELETRONICMEDIA);
                        }
                    });
                    break;

                // Dates pass through as strings with the minute offset. The list check turns an
                // empty range into code 1.
                case ApiRequestConstant.API_REQ_GET_CHORES:

                    String startDateChores = mReqParam.getStartDate();
                    String endDateChores = mReqParam.getEndDate();

                    mRestClient.chores_Data(startDateChores, endDateChores,Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<List<ChoreData>>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<List<ChoreData>>> call, Response<ServerResponse<List<ChoreData>>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_CHORES, true, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CHORES);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<List<ChoreData>>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_CHORES " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CHORES);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;

                // getId selects the chore; a 200 without data reports code 1.
                case ApiRequestConstant.API_REQ_GET_CHORES_DETAIL:

                    int choresId = mReqParam.getId();

                    mRestClient.chores_Detail(choresId , Utils.getTimeZoneInMinute()).enqueue(new Callback<ServerResponse<ChoreDetailModel>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<ChoreDetailModel>> call, Response<ServerResponse<ChoreDetailModel>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_CHORES_DETAIL, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CHORES_DETAIL);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<ChoreDetailModel>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_CHORES_DETAIL " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CHORES_DETAIL);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;

                // getDeleteOccurrence carries the completion status here, sent as {"status": flag}
                // with getId.
                case ApiRequestConstant.API_REQ_GET_CHORES_MARK:

                    int markchoresId = mReqParam.getId();
                    Boolean choreCompletedStatus = mReqParam.getDeleteOccurrence();
                    HashMap<String,Boolean> choreDetail = new HashMap<>();
                    choreDetail.put("status",choreCompletedStatus);

                    mRestClient.mark_check(markchoresId,choreDetail).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_CHORES_MARK, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CHORES_MARK);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_CHORES_MARK " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_CHORES_MARK);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // Each ternary yields the getter's own value, so a null filter, future or gradeAll
                // flag is passed on as null. getIntegers and getIntegers_list_2 give the two id
                // lists, and getSkip the offset.
                case ApiRequestConstant.API_REQ_GET_GRADE_Book:
                    Boolean assinment = null;
                    Boolean filter =mReqParam.isFilter()!=null ? mReqParam.isFilter():null;
                    Boolean future = mReqParam.isFuture()!=null ? mReqParam.isFuture():null;
                    Boolean gradeAll =mReqParam.isGradeAll()!=null ? mReqParam.isGradeAll():assinment;

                    mRestClient.gradeBook(filter,mReqParam.getStartDate(),mReqParam.getEndDate(),mReqParam.getIntegers(),
                            mReqParam.getIntegers_list_2(),future,gradeAll,mReqParam.getSkip()).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_GRADE_Book, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_GRADE_Book);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_GRADE_Book" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_GRADE_Book);
                        }
                    });
                    break;
                // Same inputs as the grade book listing except that no skip is sent.
                case ApiRequestConstant.API_REQ_GET_GRADE_Book_count:
                    Boolean countAssinment = null;
                    Boolean countFilter =mReqParam.isFilter()!=null ? mReqParam.isFilter():null;
                    Boolean countFuture = mReqParam.isFuture()!=null ? mReqParam.isFuture():null;
                    Boolean countGradeAll =mReqParam.isGradeAll()!=null ? mReqParam.isGradeAll():countAssinment;

                    mRestClient.gradeBookcount(countFilter,mReqParam.getStartDate(),mReqParam.getEndDate(),mReqParam.getIntegers(),
                            mReqParam.getIntegers_list_2(),countFuture,countGradeAll).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                if(response.code()==HttpURLConnection.HTTP_OK){
                                    checkResponseValidate(response, ApiRequestConstant.API_REQ_GET_GRADE_Book_count, message);
                                }
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_GET_GRADE_Book_count" + t.getMessage());
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                            sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
                        }
                    });
                    break;
                // getStudentId, turned into a String, is the path value and getData the
                // ServerRequest body.
                case ApiRequestConstant.API_REQ_EDIT_HELPER:
                    String helperId = String.valueOf(mReqParam.getStudentId());
                    mRestClient.editStudentHELPER(helperId, (ServerRequest) mReqParam.getData()).enqueue(new Callback<ServerResponse<AddStudents>>() {
                        @Override
                        public void onResponse(Call<ServerResponse<AddStudents>> call, Response<ServerResponse<AddStudents>> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_HELPER, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_HELPER);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse<AddStudents>> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_HELPER " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_HELPER);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // getType carries the password text, sent as {"password": value}.
                case ApiRequestConstant.API_REQ_EDIT_VERIFY_PASS:
                    String password = mReqParam.getType();
                    HashMap<String, String> passwordParam = new HashMap<>();
                    passwordParam.put("password", password);
                    mRestClient.verifyPass(passwordParam).enqueue(new Callback<ServerResponse>() {
                        @Override
                        public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                            try {
                                String message = getErrorBody(response);
                                if (!ValidationUtils.isValidString(message)) {
                                    message = response.message();
                                }
                                checkResponseValidate(response, ApiRequestConstant.API_REQ_EDIT_VERIFY_PASS, false, message);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_VERIFY_PASS);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResponse> call, Throwable t) {
                            try {
                                AppLog.e(TAG, "API_REQ_EDIT_VERIFY_PASS " + t.getMessage());
                                sendResultSomethingWentWrong(ApiRequestConstant.API_REQ_EDIT_VERIFY_PASS);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    break;
                // A request code with no case does nothing. No call is made, no event is posted,
                // and only the placeholder from putNewRequestInMap remains.
                default:
                    break;
            }
        } else if (!getRequestHasAlreadyData(mReqParam.getRequestType())) {
            // No connection and nothing cached for this request: report the failure
            RestServiceResponse response = new RestServiceResponse<>();
            // Code 0 is this class's value for no connection, sent through sendDataResult, so the
            // guard above is the only check applied.
            response.setRequestCode(mReqParam.getRequestType());
            response.setResponseCode(0);
            response.setResponseCodeMessage(HttpStatusCodes.getErrorMessage(0, ""));
            sendDataResult(response);
        }
    }



    /**
     * Overwrites the entry for the code with the latest result; with a null map nothing is stored.
     */
    private void updateResults(int requestCode, RestServiceResponse rsr) {
        if (mResultResponseMap != null)
            mResultResponseMap.put(requestCode, rsr);
    }

    /**
     * Returns true when no entry exists or the entry's code is 200, which keeps the error senders
     * silent. For example, once a success for code X is stored with 200, a later
     * sendResultSomethingWentWrong(X) finds 200 and posts nothing. If the entry instead holds 404
     * from a server error, this returns false and the code 2 event is posted and stored.
     */
    private boolean getRequestHasAlreadyData(int requestCode) {
        RestServiceResponse rsr = mResultResponseMap.get(requestCode);
        return (rsr == null || rsr.getResponseCode() == HttpURLConnection.HTTP_OK);
    }

    // For checking list or object type response
    private <T> void checkResponseValidate(Response retroResponse, int requestCode,
                                           boolean isList, String message) {
        // Branches twice, on the HTTP status and then on isList. A 200 with data posts an event
        // carrying the body and a request time; a 200 without data reports code 1; any other
        // status reports a server error. No message is set on success.
        try {
            ServerResponse serverResponse = (ServerResponse) retroResponse.body();
            if (retroResponse.code() == HttpURLConnection.HTTP_OK) {
                if (isList) {
                    // A non-empty list is required. With isList true, a 200 whose data is an empty
                    // list reports code 1, carrying the server's message field.
                    if (ValidationUtils.isValidList((List<T>) serverResponse.getData())) {
                        RestServiceResponse rsr = new RestServiceResponse();
                        rsr.setRequestCode(requestCode);
                        rsr.setResponseCode(retroResponse.code());
                        rsr.setBody(serverResponse);
                        rsr.setReqTime(System.currentTimeMillis());
                        sendDataResult(rsr);
                    } else {
                        sendResultNoDataFound(requestCode, serverResponse.getMessage());
                    }
                } else {
                    // Only null is rejected here. An empty object or empty list in data still
                    // counts as success.
                    if (serverResponse.getData() != null) {
                        RestServiceResponse rsr = new RestServiceResponse();
                        rsr.setRequestCode(requestCode);
                        rsr.setBody(serverResponse);
                        rsr.setResponseCode(retroResponse.code());
                        rsr.setReqTime(System.currentTimeMillis());
                        sendDataResult(rsr);
                    } else {
                        sendResultNoDataFound(requestCode, serverResponse.getMessage());
                    }
                }
            } else {
                // The toast needs a parsed body. Retrofit leaves the body null for non-2xx
                // statuses, so it shows only for 2xx statuses other than 200.
                if (requestCode == ApiRequestConstant.API_REQ_UPDATE_USER_STATUS && serverResponse != null) {
                    Toast.makeText(App.getContext(), serverResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
                // message is the error body's message or the reason phrase. sendResultServerError
                // uses it as is, falling back to HttpStatusCodes text only when it is empty.
                sendResultServerError(requestCode, retroResponse.code(), message);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            sendResultSomethingWentWrong(requestCode);
        }
    }

    // For checking object type response
    private <T> void checkResponseValidate(Response retroResponse, int requestCode, String message) {
        // Forwards every status as a plain result event. A 200 and an error differ only in
        // response code and in the body, which is null for non-2xx. Neither the data field nor an
        // empty body is checked.
        try {
            ServerResponse serverResponse = (ServerResponse) retroResponse.body();

            // Both branches fill the same fields. Subscribers must inspect the response code
            // themselves to tell a success from a failure.
            if (retroResponse.code() == HttpURLConnection.HTTP_OK) {
                RestServiceResponse rsr = new RestServiceResponse();
                rsr.setRequestCode(requestCode);
                rsr.setResponseCodeMessage(message);
                rsr.setResponseCode(retroResponse.code());
                rsr.setBody(serverResponse);
                rsr.setReqTime(System.currentTimeMillis());
                sendDataResult(rsr);
            } else {
                RestServiceResponse rsr = new RestServiceResponse();
                rsr.setRequestCode(requestCode);
                rsr.setResponseCode(retroResponse.code());
                rsr.setResponseCodeMessage(message);
                rsr.setBody(serverResponse);
                rsr.setReqTime(System.currentTimeMillis());
                sendDataResult(rsr);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            sendResultSomethingWentWrong(requestCode);
        }
    }

    // For checking object type response, tagged with an int type
    private <T> void checkResponseValidateWithType(Response retroResponse, int requestCode,
                                                   String message, int type) {
        // Identical to the three-argument validator, except that both branches also stamp the
        // caller's type. Two calls that share a request code can then be told apart by
        // subscribers.
        try {
            ServerResponse serverResponse = (ServerResponse) retroResponse.body();
            if (retroResponse.code() == HttpURLConnection.HTTP_OK) {
                RestServiceResponse rsr = new RestServiceResponse();
                rsr.setRequestCode(requestCode);
                rsr.setResponseCodeMessage(message);
                rsr.setResponseCode(retroResponse.code());
                rsr.setBody(serverResponse);
                rsr.setType(type);
                rsr.setReqTime(System.currentTimeMillis());
                sendDataResult(rsr);
            } else {
                RestServiceResponse rsr = new RestServiceResponse();
                rsr.setRequestCode(requestCode);
                rsr.setResponseCode(retroResponse.code());
                rsr.setResponseCodeMessage(message);
                rsr.setBody(serverResponse);
                rsr.setType(type);
                rsr.setReqTime(System.currentTimeMillis());
                sendDataResult(rsr);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            sendResultSomethingWentWrong(requestCode);
        }
    }

    /**
     * Builds the multipart file part. The MIME type comes from the content resolver for uri, while
     * the bytes and the file name come from file. The part name is what the server reads the file
     * under.
     */
    private  MultipartBody.Part prepareFilePart(String partname,File file,Uri uri) {
        RequestBody requestFile = null;
        try {
            // If getType fails or yields a value MediaType cannot use and the step throws, the
            // catch below builds the same body typed image/png instead.
            requestFile = RequestBody.create(
                    MediaType.parse(App.getContext().getContentResolver().getType(uri)),
                    file);
        } catch (Exception e) {
            e.printStackTrace();
            requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        }
        // Recorded after the body is built, so length always matches the file whose part is
        // returned.
        length = file.length();
        return MultipartBody.Part.createFormData(partname, file.getName(), requestFile);
    }

    /**
     * Derives a MIME type from the file's extension. For example, a name ending ".JPG" gives
     * "JPG", which is lowercased to "jpg" and maps to image/jpeg. An unknown or absent extension
     * gives image/png.
     */
    static String getMimeType(File file) {

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (mimeType == null) {
            mimeType = "image/png";
        }
        return mimeType;
    }



    /**
     * Returns the message field of the parsed error body, or an empty string when there is no
     * error body or reading it fails. Reading consumes the body, so each reply handler calls this
     * only once.
     */
    private String getErrorBody(Response response) {
        String errorMessage = "";
        try {
            if (response.errorBody() != null) {
                // Utils.getApiError parses the raw error text. Only IOException from reading is
                // caught here; a runtime error from parsing propagates to the calling handler.
                errorMessage = Utils.getApiError(response.errorBody().string()).getMessage();
                AppLog.e(TAG, "Error Code " + response.code() + " Error Message " + errorMessage);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }
}
