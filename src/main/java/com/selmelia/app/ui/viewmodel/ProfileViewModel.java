/*
 * Drives the profile screen: it sends view-profile, password-check, state and city lookup,
 * profile-edit and image-upload requests through the injected ServiceHelper, and getDataFromApi
 * routes each reply by request code back to the ProfileActivity. Saving an edit is a two-step
 * chain. A successful edit stores the returned user; then, if App holds a pending image file, an
 * upload starts, and its success writes the new image URL into the stored user, clears the pending
 * file and Uri, and opens the next screen. Most request methods read the current user's id from
 * PreferenceHelper, so a user must already be stored.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.LocationEntries;
import com.selmelia.app.model.Profile;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.profile.ProfileActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProfileViewModel implements BaseViewModelView {
    private static final String TAG = "ProfileViewModel";
    private ProfileActivity mActivity;
    @Inject
    ServiceHelper mHelper;
    /**
     * Written from the message of successful edit, state and city replies.
     */
    private String mSuccessMessage;

    public ProfileViewModel(ProfileActivity mActivity) {
        App.getInstance().component().inject(this);
        this.mActivity = mActivity;
    }

    /**
     * Requests the stored user's own profile. No progress is shown here, but the failure paths in
     * getDataFromApi call hideProgress.
     */
    public void callAPI() {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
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
     * The password travels in the type slot of a String-typed request model, not in data.
     */
    public void callApiVerifyPass(String password) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                RequestParamModel<String> requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_EDIT_VERIFY_PASS);
                requestParamModel.setType(password);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Spaces in locationCode become "+" (for example "New York" becomes "New+York"); stateCode is
     * sent unchanged. The list holds location first and state second, so the receiver reads them
     * by position. A null locationCode throws in replaceAll, and the catch only logs it.
     */
    public void getCityCallAPI(String locationCode, String stateCode) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                ArrayList<String> arr = new ArrayList<>();
                locationCode = locationCode.replaceAll(" ", "+");
                arr.add(locationCode);
                arr.add(stateCode);
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_CITY);
                requestParamModel.setId(PreferenceHelper.getInstance().getUser().getId());
                requestParamModel.setData(arr);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Spaces in the country code become "+" before it is set as the request data. A null code
     * throws in replaceAll and is only logged.
     */
    public void getStatesCallAPI(String countryCode) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STATES);
                countryCode = countryCode.replaceAll(" ", "+");
                requestParamModel.setData(countryCode);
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
     * The edited user is wrapped as a ServerRequest and sent as data. The id comes from the stored
     * user, not from the argument.
     */
    public void editProfileCallAPI(User user) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_EDIT_PROFILE);
                requestParamModel.setId(PreferenceHelper.getInstance().getUser().getId());
                ServerRequest<User> request = new ServerRequest<>();
                request.setUser(user);
                requestParamModel.setData(request);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Compares the request code with five codes in turn; a reply with any other code changes
     * nothing on screen. Within each branch only HTTP 200 counts as success. Any other status
     * shows an alert and hides progress: the reply's message for most requests, or a fixed
     * image-failure string for uploads.
     */
    @Override
    public void getDataFromApi(RestServiceResponse data) {
        try {
            if (data.getRequestCode() == ApiRequestConstant.API_REQ_VIEW_PROFILE) {
                AppLog.d(TAG, "API_REQ_VIEW_PROFILE: ");
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // The body cast is unchecked, so a body of the wrong type fails only when
                    // getData's result is assigned, and that throw lands in the catch. The profile
                    // is shown only if isValidObject accepts it.
                    ServerResponse<Profile> response = (ServerResponse<Profile>) data.getBody();
                    Profile profile = response.getData();
                    if (ValidationUtils.isValidObject(profile)) {
                        mActivity.setDataInView(response.getData());
                    } else {
                        mActivity.showAlertMessage(data.getResponseCodeMessage());
                        mActivity.hideProgress();
                    }
                } else {
                    mActivity.showAlertMessage(data.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (data.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_PROFILE) {
                AppLog.d(TAG, "API_REQ_EDIT_PROFILE: ");
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<Profile> response = (ServerResponse<Profile>) data.getBody();
                    // The user inside the returned Profile replaces the stored one before the
                    // upload check, so the upload below reads the id from the updated user.
                    User user = response.getData().getUser();
                    PreferenceHelper.getInstance().saveUserInfo(user);
                    mSuccessMessage = response.getMessage();
                    // A pending image file in App picks the path. With a file, progress stays up
                    // and the upload reply ends the flow. Without one, progress hides and the next
                    // screen opens here.
                    if (App.getInstance().getImgFile() != null) {
                        imgUploadApiCall(PreferenceHelper.getInstance().getUser().getId());
                    } else {
                        mActivity.hideProgress();
                        mActivity.openActivity();
                    }
                } else {
                    mActivity.showAlertMessage(data.getResponseCodeMessage());
                    mActivity.hideProgress();
                }

            } else if (data.getRequestCode() == ApiRequestConstant.API_REQ_UPLOAD_IMAGE) {
                AppLog.d(TAG, "API_REQ_UPLOAD_IMAGE: ");
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<List<UploadFile>> response = (ServerResponse<List<UploadFile>>) data.getBody();
                    List<UploadFile> files = response.getData();
                    User user = PreferenceHelper.getInstance().getUser();
                    // The first UploadFile's URL becomes the stored user's image; an empty list
                    // throws from get(0) into the catch. The pending file and Uri are cleared here
                    // only after this succeeds.
                    user.setImageUrl(files.get(0).getImageUrl());
                    PreferenceHelper.getInstance().saveUserInfo(user);
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    mActivity.hideProgress();
                    mActivity.openActivity();
                } else {
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.Img_fail_error));
                    mActivity.hideProgress();
                }
            } else if (data.getRequestCode() == ApiRequestConstant.API_REQ_GET_STATES) {
                AppLog.d(TAG, "API_REQ_GET_STATES: ");
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<LocationEntries> response = (ServerResponse<LocationEntries>) data.getBody();
                    // The places in the reply feed the state picker's adapter. Null data throws
                    // and ends in the catch.
                    mActivity.setStateCodeAdapter(response.getData().getPlaces());
                    mSuccessMessage = response.getMessage();
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(data.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (data.getRequestCode() == ApiRequestConstant.API_REQ_GET_CITY) {
                AppLog.d(TAG, "API_REQ_GET_CITY: ");
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<LocationEntries> response = (ServerResponse<LocationEntries>) data.getBody();
                    // The places in the reply feed the city picker's adapter, as in the state
                    // branch.
                    mActivity.setCityCodeAdapter(response.getData().getPlaces());
                    mSuccessMessage = response.getMessage();
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(data.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }
        } catch (Exception e) {
            // Cast, null and index errors from any branch end here. They are logged and progress is
            // hidden, and no alert is shown.
            AppLog.e(TAG, e.getMessage(), e);
            mActivity.hideProgress();
        }

    }

    /**
     * Only the user id and the model name "user" are set on the request; no file is attached to it
     * here. Offline, only the alert is shown.
     */
    public void imgUploadApiCall(int userId) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            requestParamModel.setId(userId);
            requestParamModel.setModel("user");
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }
}
