package com.selmelia.app.rest;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ValidationUtils;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Handles incoming REST requests, records them in the result map, and posts
 * success or error responses over the event bus.
 */
public class RestService {

    public static final String PROGRESS = "progress_percentage";
    private static final String TAG = "RestService";
    private long length;
    private RequestParamModel mReqParam;

    @Inject
    RestClient mRestClient;

    private SparseArray<RestServiceResponse> mResultResponseMap;

    public RestService() {

        App.getInstance().component().inject(this);
        mResultResponseMap = App.getInstance().getResultResponseMap();
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when this instance is not already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    @Subscribe
    public void getRequestData(RequestParamModel reqParam) throws JSONException {

        AppLog.d(TAG, "REQUEST ID ==> " + reqParam.getRequestType());
        AppLog.d(TAG, "REQUEST PARAM ==> "+new Gson().toJson(reqParam));

        // Stored because the send helpers read the request type from it; each new request replaces
        // it, so the helpers always see the most recent one.
        this.mReqParam = reqParam;

        // A placeholder holding only the request code is stored before the call is made; put
        // replaces any earlier entry with the same code.
        putNewRequestInMap(mReqParam.getRequestType());

        callRestAPI();

    }


    private void putNewRequestInMap(int requestCode) {

        try {
            // With no map, the request is still sent but nothing is recorded.
            if (mResultResponseMap != null) {

                RestServiceResponse response = new RestServiceResponse();
                response.setRequestCode(requestCode);
                mResultResponseMap.put(requestCode, response);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "putNewRequestInMap: " + e.getMessage(), e);
        }
    }

    private void sendResultNoDataFound(int requestId, String message) {

        try {

            // Nothing is posted or recorded when getRequestHasAlreadyData is true for the current
            // request type.
            if (!getRequestHasAlreadyData(mReqParam.getRequestType())) {
                RestServiceResponse response = new RestServiceResponse();
                response.setRequestCode(requestId);
                response.setResponseCode(1);
                response.setResponseCodeMessage(HttpStatusCodes.getErrorMessage(1, message));
                EventBus.getDefault().post(response);
                updateResults(requestId, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendResultSomethingWentWrong(int requestId) {

        try {

            if (!getRequestHasAlreadyData(mReqParam.getRequestType())) {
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

    private void sendResultServerError(int requestId, int errorCode, String message) {

        try {

            if (!getRequestHasAlreadyData(mReqParam.getRequestType())) {
                RestServiceResponse response = new RestServiceResponse();
                response.setRequestCode(requestId);
                response.setResponseCode(errorCode);
                // A caller-supplied message wins; the HttpStatusCodes text is used only when that
                // message fails isValidString.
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

    private void sendDataResult(RestServiceResponse response) {

        try {

            // Subscribers are notified before the map entry is updated.
            EventBus.getDefault().post(response);
            updateResults(response.getRequestCode(), response);

        } catch (Exception e) {
        }
    }

}
