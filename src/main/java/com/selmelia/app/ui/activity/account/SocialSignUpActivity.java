package com.selmelia.app.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.facebook.FacebookSdk;
import com.selmelia.app.R;
import com.selmelia.app.custom.GoogleManager;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.base.BaseActivityToolbar;
import com.selmelia.app.ui.base.BaseView;
import com.selmelia.app.ui.viewmodel.GCMViewModel;
import com.selmelia.app.ui.viewmodel.SocialSignUpViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Signed-out entry screen: sign up with Google or Facebook through SocialSignUpViewModel, or go
 * on to the e-mail sign-up and sign-in screens. A successful social sign-up replaces the whole
 * task with the dashboard.
 */
public class SocialSignUpActivity extends BaseActivityToolbar implements View.OnClickListener, BaseView {

    private static final String TAG = SocialSignUpActivity.class.getSimpleName();
    private SocialSignUpViewModel mViewModel;
    private LinearLayout mRlProgress;
    private GCMViewModel gcmViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_sign_up);
        initView();
    }

    @Override
    protected String getActionTitle() {
        return ResourceUtils.getString(this, R.string.sign_up);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        // This is the first screen of a signed-out user, so there is nothing to go up to.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Paired with unregistering in onPause, so sign-up responses are handled only while
            // this screen is in front.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void initView() {
        try {
            setActionBar((Toolbar) findViewById(R.id.toolbar));
            mRlProgress = findViewById(R.id.rlProgressBar);
            findViewById(R.id.txtGoogleSignUp).setOnClickListener(this);
            findViewById(R.id.txtFacebookSignUp).setOnClickListener(this);
            findViewById(R.id.txtEmailSignUp).setOnClickListener(this);
            findViewById(R.id.txtEmailSignIn).setOnClickListener(this);
            mViewModel = new SocialSignUpViewModel(this);
        } catch (Exception ex) {
            AppLog.e(TAG, "initView ==> " + ex.getMessage(), ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.txtGoogleSignUp) {
                if (mViewModel != null) {
                    mViewModel.onGoogleLoginEvent();
                }
            } else if (viewId == R.id.txtFacebookSignUp) {
                if (mViewModel != null) {
                    mViewModel.onFacebookLoginEvent();
                }
            } else if (viewId == R.id.txtEmailSignUp) {
                startActivity(new Intent(SocialSignUpActivity.this, SignUpActivity.class));
            } else if (viewId == R.id.txtEmailSignIn) {
                startActivity(new Intent(SocialSignUpActivity.this, SignInActivity.class));
            }
        } catch (Exception ex) {
            AppLog.e(TAG, "onClick ==> " + ex.getMessage(), ex);
        }
    }

    /**
     * Google's chooser answers with GoogleManager.RC_SIGN_IN and Facebook's login with one of the
     * SDK's own request codes; each goes to the manager the view model created for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mViewModel == null) {
                return;
            }
            if (requestCode == GoogleManager.RC_SIGN_IN) {
                mViewModel.onActivityResult(true, requestCode, resultCode, data);
            } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
                mViewModel.onActivityResult(false, requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            hideProgress();
            AppLog.e(TAG, "onActivityResult ==> " + ex.getMessage(), ex);
        }
    }

    @Override
    public void showProgress() {
        try {
            mRlProgress.setVisibility(View.VISIBLE);
            // The buttons stay disabled until hideProgress runs, so a second sign-up cannot start
            // while one is pending.
            enableDisableView(false);
        } catch (Exception ex) {
            AppLog.e(TAG, "showProgress ==> " + ex.getMessage(), ex);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception ex) {
            AppLog.e(TAG, "hideProgress ==> " + ex.getMessage(), ex);
        }
    }

    /**
     * Called by the view model once the server accepted the social token and the session is
     * registered; the login response itself is not read here.
     */
    @Override
    public <T> void setDataInView(T loginResponse) {
        try {
            // Push registration runs only after a successful sign-up, before moving on.
            gcmViewModel = new GCMViewModel();
            gcmViewModel.registerGCM(this);
            gcmViewModel.registerGCMBroadcast(this);
            Intent intent = new Intent(SocialSignUpActivity.this, DashBoardActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // start the dashboard as a fresh task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            AppLog.e(TAG, "setDataInView ==> " + ex.getMessage(), ex);
        }
    }

    @Override
    public void showAlertMessage(String message) {
        try {
            AlertDialogUtils.showSnakbar(findViewById(R.id.rlSocialSignUp), message, this);
        } catch (Exception ex) {
            AppLog.e(TAG, "showAlertMessage ==> " + ex.getMessage(), ex);
        }
    }

    @Override
    public void enableDisableView(boolean isEnable) {
        try {
            findViewById(R.id.txtGoogleSignUp).setEnabled(isEnable);
            findViewById(R.id.txtFacebookSignUp).setEnabled(isEnable);
            findViewById(R.id.txtEmailSignUp).setEnabled(isEnable);
            findViewById(R.id.txtEmailSignIn).setEnabled(isEnable);
        } catch (Exception ex) {
            AppLog.e(TAG, "enableDisableView ==> " + ex.getMessage(), ex);
        }
    }

    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataRecive: ");
            if (mViewModel != null) {
                mViewModel.getDataFromApi(response);
            }
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }
}
