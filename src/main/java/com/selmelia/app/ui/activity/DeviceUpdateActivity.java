/*
 * Shows a full-screen app update notice built from a DeviceUpdate passed as JSON in the launching
 * intent, with a button that opens the Play Store. It can also ask the server, through the
 * injected ServiceHelper, whether an update is still needed. The reply is handled in onDataRecive
 * while the activity is resumed, which either replaces the task with the dashboard or re-enables
 * the screen. Showing progress and disabling the button happen together, as do hiding progress and
 * enabling it.
 */
package com.selmelia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.DeviceUpdate;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.base.BaseView;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceUpdateActivity extends AppCompatActivity implements BaseView, View.OnClickListener {
    private static final String TAG = DeviceUpdateActivity.class.getSimpleName();
    private boolean isFirstTime = false;
    @Inject
    ServiceHelper mHelper;

    /**
     * Starts this screen as the root of a new task: the clear flags remove all existing
     * activities, so back does not return to them. objStr must be JSON of a DeviceUpdate, which
     * onCreate parses.
     */
    public static void startActivity(Activity activity, String objStr) {
        Intent intent = new Intent(activity, DeviceUpdateActivity.class);
        intent.putExtra("data", objStr);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().component().inject(this);
        setContentView(R.layout.update_layout);
        findViewById(R.id.txtUpdateApp).setOnClickListener(this);
        // Without the data extra, the button visibility and description text stay as the layout
        // defines them.
        if (getIntent().hasExtra("data")) {
            DeviceUpdate deviceUpdate = new Gson().fromJson(getIntent().getStringExtra("data"), DeviceUpdate.class);
            if (deviceUpdate.isShowUpdateButton())
                findViewById(R.id.txtUpdateApp).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.txtUpdateApp).setVisibility(View.GONE);
            TextView textView = (TextView) findViewById(R.id.txtDescUpdate);
            // A null message falls back to the app_update string resource.
            if (deviceUpdate.getMessage() != null)
                textView.setText(deviceUpdate.getMessage());
            else textView.setText(getResources().getString(R.string.app_update));
        }
    }

    @Override
    public void onClick(View view) {
        // Every click on a view using this listener opens the store; only the update button is
        // registered here.
        Utils.openPlayStore(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so responses posted while the screen is
        // paused are not delivered to onDataRecive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgress() {
        findViewById(R.id.rlProgressBar).setVisibility(View.VISIBLE);
        // Disabling the button while a request runs stops repeated taps.
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.rlProgressBar).setVisibility(View.GONE);
        enableDisableView(true);
    }

    /**
     * Sends mobileType ANDROID and the installed version parsed as an integer. Without a
     * connection it shows a snackbar and sends nothing; a non-numeric version makes parseInt
     * throw, and the error is logged.
     */
    public void callDeviceUpdate() {
        try {
            if (ValidationUtils.checkInternetConnection(this)) {
                showProgress();
                RequestParamModel paramModel = new RequestParamModel();
                paramModel.setRequestType(ApiRequestConstant.API_REQ_APP_UPDATE);
                Map<String, Object> param = new HashMap<>();
                param.put("mobileType", "ANDROID");
                param.put("version", Integer.parseInt(Utils.getDeviceVersion(DeviceUpdateActivity.this)));
                paramModel.setData(param);
                mHelper.callAPI(this, paramModel);
            } else
                showAlertMessage(ResourceUtils.getString(this, R.string.no_internet_connection_found));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void showAlertMessage(String message) {
        // The snackbar is anchored to the root update view.
        AlertDialogUtils.showSnakbar(findViewById(R.id.rlUpdateScreen), message, this);
    }

    @Override
    public void enableDisableView(boolean flag) {
        findViewById(R.id.txtUpdateApp).setEnabled(flag);
    }

    @Override
    public void initView() {
    }

    @Override
    public <T> void setDataInView(T data) {

    }

    /**
     * Handles every RestServiceResponse on the default bus. On a 200 with isUpdate false, it
     * replaces the task with the dashboard. On a 200 with isUpdate true, progress is hidden and
     * the update button is enabled.
     */
    @Subscribe
    public void onDataRecive(RestServiceResponse restServiceResponse) {
        try {
            AppLog.d(TAG, "onDataRecive: ");
            if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                AppLog.d(TAG, "200: ");
                // The body's data is taken to be a DeviceUpdate; if it holds another type, the
                // assignment below throws and the catch at the end logs it.
                ServerResponse<DeviceUpdate> serverResponse = (ServerResponse<DeviceUpdate>) restServiceResponse.getBody();
                DeviceUpdate response = serverResponse.getData();
                if (!response.isUpdate()) {
                    Intent dashBoardIntent = new Intent(DeviceUpdateActivity.this, DashBoardActivity.class);
                    dashBoardIntent.addCategory(Intent.CATEGORY_HOME);
                    dashBoardIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Same task-clearing flags as startActivity, so the dashboard becomes the only
                    // activity; finish also ends this one explicitly.
                    dashBoardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dashBoardIntent);
                    finish();
                } else {
                    hideProgress();
                }
            } else {
                hideProgress();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
