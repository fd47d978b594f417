/*
 * Sends an invite-friends request for InviteFriendsActivity through the injected ServiceHelper and
 * reacts to the result. inviteFriendsCallAPI wraps the request in a RequestParamModel tagged with
 * API_REQ_INVITE_FRIENDS. The response comes back later through getDataFromApi, which matches on
 * that same request code. On success the activity's adapter list is emptied, so the chosen friends
 * disappear from the screen.
 */
package com.selmelia.app.ui.viewmodel;

import android.widget.Toast;

import com.selmelia.app.App;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.inviteFriends.InviteFriendRequest;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.other.InviteFriendsActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.inject.Inject;

public class InviteFriendsViewModel implements BaseViewModelView {

    private static final String TAG = "InviteFriendsViewModel";
    private InviteFriendsActivity mActivity;

    @Inject
    ServiceHelper mHelper;

    /**
     * Injection fills mHelper, which inviteFriendsCallAPI uses for every request.
     */
    public InviteFriendsViewModel(InviteFriendsActivity mActivity) {
        App.getInstance().component().inject(this);
        this.mActivity = mActivity;
    }

    public void inviteFriendsCallAPI(InviteFriendRequest inviteRequest) {
        try {
            // Without a connection nothing is sent and no message is shown; any exception is only
            // logged.
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                RequestParamModel<InviteFriendRequest> requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_INVITE_FRIENDS);
                requestParamModel.setData(inviteRequest);
                mHelper.callAPI(mActivity, requestParamModel);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    public void getDataFromApi(RestServiceResponse response) {
        try {
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_INVITE_FRIENDS) {
                AppLog.d(TAG, "API_REQ_INVITE_FRIENDS");
                // Responses other than HTTP 200 are ignored, so a failed invite leaves the list as
                // it was.
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse resultModel = (ServerResponse) response.getBody();
                    Toast.makeText(mActivity, "Invite Sent Successfully!", Toast.LENGTH_LONG).show();

                    // A fresh empty list replaces the adapter's list, and notifyDataSetChanged
                    // then redraws it empty.
                    mActivity.mAdapter.setList(new ArrayList<>());
                    mActivity.mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
