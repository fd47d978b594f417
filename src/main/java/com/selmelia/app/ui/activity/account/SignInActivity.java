/*
 * The sign-in screen validates an email and a password, hands them to SignInViewModel, and when
 * setDataInView is called it registers for push messages and opens the dashboard as a new task. It
 * also starts ForgotPasswordActivity in its "Forgot Password" or "Verify Email" mode. As in
 * ForgotPasswordActivity, it registers on the default EventBus in onResume, unregisters in
 * onPause, and passes every RestServiceResponse to the view model. showProgress and hideProgress
 * lock and unlock the form through enableDisableView, and a tap on the password field's right-hand
 * icon toggles whether the password is shown.
 */
package com.selmelia.app.ui.activity.account;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.base.BaseActivityToolbar;
import com.selmelia.app.ui.base.BaseView;
import com.selmelia.app.ui.viewmodel.GCMViewModel;
import com.selmelia.app.ui.viewmodel.SignInViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignInActivity extends BaseActivityToolbar implements View.OnClickListener, BaseView, View.OnTouchListener {

	private static final String TAG = SignInActivity.class.getSimpleName();
	private EditText mEdtEmail, mEdtPassword;
	private CustomCheckBox mCbTerms;
	private SignInViewModel mViewModel;
	private LinearLayout mRlProgress;
	private GCMViewModel gcmViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The app-wide student list is cleared each time this activity is created, before any view
		// is bound.
		App.getInstance().clearstudentList();
		initView();
	}

	@Override
	protected String getActionTitle() {
		return ResourceUtils.getString(this, R.string.sing_in);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			EventBus.getDefault().register(this);
		} catch (Exception ex) {
			AppLog.e(TAG, ex.getMessage(), ex);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int viewId = v.getId();
			if (viewId == R.id.txtLogin) {
				// The email is checked first and the password only if the email passes. The view
				// model is called only when both pass and initView managed to create it.
				if (ValidationUtils.isValidEmail(mEdtEmail)) {
					if (ValidationUtils.isValidPassword(mEdtPassword,"Password")) {
						if (mViewModel != null) {
							mViewModel.onLoginEvent(ValidationUtils.getString(mEdtEmail), ValidationUtils.getString(mEdtPassword));
						}
					}
				}
			} else if (viewId == R.id.txtForgotPassLogin) {
				Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
				// This text must match what ForgotPasswordActivity.onClick compares against; any
				// other text sends that screen into its change-password branch.
				intent.putExtra("screen_name", "Forgot Password");
				startActivity(intent);
			} else if (viewId == R.id.txtVerify) {
				Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
				intent.putExtra("screen_name", "Verify Email");
				startActivity(intent);
			}
		} catch (Exception ex) {
			AppLog.e(TAG, "onClick ==> " + ex.getMessage(), ex);
		}
	}

	@Override
	public void showProgress() {
		try {
			mRlProgress.setVisibility(View.VISIBLE);
			// Locks the form so a second login cannot be sent while a request is pending;
			// hideProgress unlocks it.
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

	@Override
	public <T> void setDataInView(T userdetaile) {
		// Creates a new GCMViewModel on each call and runs registerGCM, then registerGCMBroadcast,
		// with this activity as the context.
		gcmViewModel = new GCMViewModel();
		gcmViewModel.registerGCM(this);
		gcmViewModel.registerGCMBroadcast(this);
		// The HOME and LAUNCHER categories are added to the dashboard intent along with the task
		// flags below.
		Intent intent = new Intent(SignInActivity.this, DashBoardActivity.class);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// start the dashboard as a fresh task
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// finish() only schedules teardown, so hideProgress still runs afterwards against this
		// activity's views.
		finish();
		hideProgress();
	}

	@Override
	public void initView() {
		try {
			setActionBar((Toolbar) findViewById(R.id.toolbar));
			mEdtEmail = findViewById(R.id.edtEmailLogin);
			mEdtPassword = findViewById(R.id.edtPasswordLogin);
			// The font is loaded from assets. If loading throws, the catch logs it and the views
			// after it, the click listeners and the view model are left unset.
			Typeface myCustomFontfamily = Typeface.createFromAsset(this.getAssets(), "fonts/poppins_light.ttf");
			mEdtPassword.setTypeface(myCustomFontfamily);
			mEdtPassword.setTag(0);
			mEdtPassword.setOnTouchListener(this);
			mRlProgress = findViewById(R.id.rlProgressBar);

			findViewById(R.id.txtLogin).setOnClickListener(this);
			findViewById(R.id.txtForgotPassLogin).setOnClickListener(this);
			findViewById(R.id.txtVerify).setOnClickListener(this);
			mCbTerms = findViewById(R.id.cbTerms);
			Utils.setTermAndConditionText(this, (CustomTextView) findViewById(R.id.txtTerms));
			mViewModel = new SignInViewModel(this);
		} catch (Exception ex) {
			AppLog.e(TAG, "initView ==> " + ex.getMessage(), ex);
		}
	}

	@Override
	public void showAlertMessage(String strMessage) {
		try {
			AlertDialogUtils.showSnakbar(findViewById(R.id.svLogin), strMessage,this);
		} catch (Exception ex) {
			AppLog.e(TAG, "showAlertMessage ==> " + ex.getMessage(), ex);
		}
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}


	@Override
	public void enableDisableView(boolean isEnable) {
		try {
			findViewById(R.id.svLogin).setScrollContainer(isEnable);
			findViewById(R.id.txtLogin).setEnabled(isEnable);
			findViewById(R.id.txtForgotPassLogin).setEnabled(isEnable);
			mEdtEmail.setEnabled(isEnable);
			mEdtPassword.setEnabled(isEnable);
			mCbTerms.setEnabled(isEnable);
		} catch (Exception ex) {
			AppLog.e(TAG, "enableDisableView ==> " + ex.getMessage(), ex);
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
	protected void onDestroy() {
		super.onDestroy();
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// getCompoundDrawables() returns left, top, right, bottom, so index 2 is the
			// right-hand icon.
			final int DRAWABLE_RIGHT = 2;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A release at or to the right of the icon's left edge counts as a tap on the
				// icon. For example, with getRight() 1000 and an icon 60 wide, raw X of 940 or
				// more matches. With no right icon the array slot is null, and the exception is
				// caught so false is returned.
				if (event.getRawX() >= (mEdtPassword.getRight() - mEdtPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
					Utils.hideShowPassword(mEdtPassword, SignInActivity.this);
					// Consuming the release keeps the field from also handling it as an ordinary
					// tap.
					return true;
				}
			}
		} catch (Exception ex) {
			AppLog.e(TAG, ex.getMessage(), ex);
		}
		// Other touches are not consumed, so normal text editing still works.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();
			// The home arrow is shown because isDisplayHomeAsUpEnabled returns true, and it acts
			// as the back button.
			if (id == android.R.id.home) {
				onBackPressed();
				return true;
			}
		} catch (Exception ex) {
			AppLog.e(TAG, ex.getMessage(), ex);
		}
		return false;
	}
}
