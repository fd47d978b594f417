/*
 * Shows the splash screen: a random quote from the bundled quotes.json, a card that scales in
 * after two seconds, and an app-update check sent through the injected ServiceHelper. The server's
 * reply comes back over EventBus while the activity is resumed and is saved in responseData. When
 * the mHandler delay of Constant.SPLASH_SCREEN_TIME_OUT runs out, the runnable chooses the update
 * screen, social sign-up or the dashboard. The choice depends on the saved reply, the installed
 * version and whether a user token is stored, and a reply that arrives after the delay is never
 * used.
 */
package com.selmelia.app.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.login.widget.ProfilePictureView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.DeviceUpdate;
import com.selmelia.app.model.Quotes;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.DeviceUpdateActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.base.BaseView;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * SplashActivity class Initialize the splash screen view and initial
 * configuration
 */
public class SplashActivity extends AppCompatActivity implements BaseView {

    private TextView txtQuote;
    private TextView txtAuthor;
    private Animation anim;
    private CardView cardView;
    private Handler mHandler;
    /**
     * Null until a 200 reply arrives; the routing runnable treats null as "no update information".
     */
    private ServerResponse<DeviceUpdate> responseData;
    @Inject
    ServiceHelper mHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, and the fullscreen flags
        // are set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Injection must come before callDeviceUpdate, which calls mHelper.
        App.getInstance().component().inject(this);
        setContentView(R.layout.activity_splash);
        App.getInstance().setSelectedItemIndex(0);

        txtQuote = (TextView) findViewById(R.id.txtSplashTagLine);
        txtAuthor = (TextView) findViewById(R.id.txtSplashAuthor);

        cardView = (CardView) findViewById(R.id.cardView);

        setQuote();
        mHandler = new Handler();
        anim = AnimationUtils.loadAnimation(this,
                R.anim.slide_from_left);
        callDeviceUpdate();
        App.getInstance().getHashkey();

    }
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void enableDisableView(boolean enable) {

    }

    @Override
    public <T> void setDataInView(T data) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void showAlertMessage(String msg) {
        AlertDialogUtils.showSnakbar(findViewById(R.id.rlSplash), msg, this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The card reveal waits 2000 ms and then scales the card from 0 to full size over 1000 ms;
        // the local ScaleAnimation inside the Runnable hides the anim field. The routing runnable
        // goes on mHandler so that onDestroy can cancel it.
        if (!anim.hasStarted()) {
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    SplashActivity.this.cardView.setVisibility(View.VISIBLE);
                    ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f,
                            1.0f);
                    anim.setFillAfter(true); // Needed to keep the result of the
                    // animation
                    anim.setDuration(1000);
                    SplashActivity.this.cardView.startAnimation(anim);
                }
            }, 2000L);

            mHandler.postDelayed(runnable, Constant.SPLASH_SCREEN_TIME_OUT);

        }
    }

    final Runnable runnable = new Runnable() {
        public void run() {
            if(responseData != null){
                // Compares the server version with the installed one as doubles: server 2.1 and
                // installed "2.0" opens the update screen with the reply serialised as JSON, while
                // equal versions fall through to the token check.
                if(responseData.getData().getVersion() > Double.parseDouble(Utils.getDeviceVersion(SplashActivity.this))){
                    DeviceUpdateActivity.startActivity(SplashActivity.this, new Gson().toJson(responseData.getData()));
                    finish();
                }else {
                    // A missing or invalid stored token sends the user to social sign-up;
                    // otherwise the user goes straight to the dashboard.
                    if (!ValidationUtils.isValidString(PreferenceHelper.getInstance().getUserToken())) {
                        Intent intent = new Intent(SplashActivity.this, SocialSignUpActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, DashBoardActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }else {
                // Same token routing as above, used when no update reply arrived before the delay
                // ran out.
                if (!ValidationUtils.isValidString(PreferenceHelper.getInstance().getUserToken())) {
                    Intent intent = new Intent(SplashActivity.this, SocialSignUpActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, DashBoardActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void setQuote() {
        try {
            InputStream is = getAssets().open("quotes.json");

            // available() sets the buffer size and a single read() fills it, so the whole asset is
            // taken as one UTF-8 string.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, StandardCharsets.UTF_8);
            Gson gson = new Gson();

            Type listType = new TypeToken<ArrayList<Quotes>>() {
            }.getType();

            ArrayList<Quotes> quotesList = gson.fromJson(json, listType);
            // The index is uniform over 0 to size-1. An empty list makes nextInt(0) throw, and a
            // null list throws too; either way the catch prints the trace and the quote views keep
            // their layout text.
            Quotes quotes = quotesList.get(new Random().nextInt(quotesList.size()));
            txtQuote.setText("\"" + quotes.getTitle() + "\"");
            txtAuthor.setText("~ " + quotes.getAuthor());
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
    public void callDeviceUpdate(){
            try {
                // With no connection, a snackbar is shown and no request is made, so responseData
                // stays null and routing depends only on the token.
                if (ValidationUtils.checkInternetConnection(this)) {
                    RequestParamModel<HashMap<String, Object>> requestParamModel = new RequestParamModel<>();
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_APP_UPDATE);
                    HashMap<String, Object> requestMap = new HashMap<>();
                    requestMap.put("mobileType", "ANDROID");
                    requestMap.put("appType", "ANDROID");
                    // The installed version is sent as a number, the same parse the runnable uses
                    // for its comparison.
                    requestMap.put("version", Double.parseDouble(Utils.getDeviceVersion(this)));
                    requestParamModel.setData(requestMap);
                    mHelper.callAPI(this, requestParamModel);
                } else {//If no internet connection the show error
                    showAlertMessage(ResourceUtils.getString(this, R.string.no_internet_connection_found));
                }
        } catch (Exception exception) {
            AppLog.e(ProfilePictureView.TAG, exception.getMessage(), exception);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mHandler != null) {
                // Removing the queued runnable keeps navigation from running after this activity
                // is gone.
                mHandler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            AppLog.e(ProfilePictureView.TAG, e.getMessage(), e);
        }

        // Clears background drawable callbacks and removes the child views of the whole splash
        // layout before GC is requested.
        unbindDrawables(findViewById(R.id.rlSplash));
        freeMemory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start and deletes subfolders of the external-storage "hsp" directory
        // through Utils.
        Utils.deleteSubFolders1(android.os.Environment.getExternalStorageDirectory()
                .getPath() + "/hsp", SplashActivity.this);
    }

    /**
     * Recurses depth-first, so each child's background callback is cleared before its parent
     * removes all children.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));

            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void freeMemory() {
        // These calls only ask the runtime to run finalizers and collect; it may not act on them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
            AppLog.d(ProfilePictureView.TAG, "onDataRecive: ");
            // Every 200 reply delivered while registered is taken as the update result; other
            // codes leave responseData as it was.
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                AppLog.d(ProfilePictureView.TAG, "200: ");
                responseData = (ServerResponse<DeviceUpdate>) response.getBody();
            }
        }catch (Exception exception) {
            AppLog.e(ProfilePictureView.TAG, exception.getMessage(), exception);
        }
    }


}
