/*
 * Builds notification requests (fetch a page, delete one, clear all, mark read) and hands each to
 * the injected ServiceHelper to send. No replies are read in this class. Each public call first
 * checks connectivity with the stored context; when offline it shows the no-internet alert on the
 * view and sends nothing. The ServiceHelper field is filled by the App component inside the
 * constructor, so it is set before any call method can run.
 */
package com.selmelia.app.ui.viewmodel;

import android.content.Context;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.HashMap;

import javax.inject.Inject;

public class NotificationViewModel {
    private static final String TAG = "NotificationViewModel";
    /**
     * The view receives progress and alert calls. The context is used for connectivity checks,
     * string lookup and as the first argument of every callAPI.
     */
    private BaseViewDrawer view;
    private Context context;
    /**
     * Package-private rather than private, so the members injector in this package can assign it
     * directly.
     */
    @Inject
    ServiceHelper mHelper;

    public NotificationViewModel(BaseViewDrawer notificationView, Context context) {
        // Injection runs before the fields are stored and outside any try, so a failing component
        // call makes the constructor throw.
        App.getInstance().component().inject(this);
        this.view = notificationView;
        this.context = context;
    }

    /**
     * Nests the other user's id, as a string, under "userId" inside a map stored under "friend".
     * For example, 42 gives {friend={userId=42}}.
     */
    private HashMap<String, Object> getFriendMap(int otherUserId) {
        HashMap<String, Object> mainMap = new HashMap<>();
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("userId", "" + otherUserId);
        mainMap.put("friend", requestMap);
        return mainMap;
    }

    /**
     * The page offset travels in the request's id slot. This is the only call here that shows
     * progress before sending. Any exception, including one from ServiceHelper, is logged and not
     * rethrown, so the caller gets no signal.
     */
    public void callGetNotificationsAPI(int offset) {
        try {
            if (ValidationUtils.checkInternetConnection(context)) {
                view.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_NOTIFICATIONS);
                requestParamModel.setId(offset);
                mHelper.callAPI(context, requestParamModel);
            } else {
                view.showAlertMessage(ResourceUtils.getString(context, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * There is no try/catch here, so an exception from the connectivity check or the send reaches
     * the caller.
     */
    public void callDeleteNotificationAPI(int notificationId) {
        if (ValidationUtils.checkInternetConnection(context)) {
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_NOTIFICATIONS_DELETE);
            requestParamModel.setId(notificationId);
            mHelper.callAPI(context, requestParamModel);
        } else {
            view.showAlertMessage(ResourceUtils.getString(context, R.string.no_internet_connection_found));
        }

    }

    /**
     * Only the request type is set; clearing all needs no id.
     */
    public void callClearNotificationAPI() {
        if (ValidationUtils.checkInternetConnection(context)) {
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_CLEARALL_NOTIFICATIONS);
            mHelper.callAPI(context, requestParamModel);
        } else {
            view.showAlertMessage(ResourceUtils.getString(context, R.string.no_internet_connection_found));
        }
    }



    /**
     * userId goes in the id slot and the flag goes in the delete-occurrence slot. The Boolean is
     * passed unchanged, so a null reaches setDeleteOccurrence.
     */
    public void callReadNotificationsAPI(int userId, Boolean deleteOldNotification) {
        if (ValidationUtils.checkInternetConnection(context)) {
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_NOTIFICATIONS_READ);
            requestParamModel.setId(userId);
            requestParamModel.setDeleteOccurrence(deleteOldNotification);
            mHelper.callAPI(context, requestParamModel);
        } else {
            view.showAlertMessage(ResourceUtils.getString(context, R.string.no_internet_connection_found));
        }
    }
}
