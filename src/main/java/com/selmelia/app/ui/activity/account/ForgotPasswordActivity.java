/*
 * One screen handles three account actions, chosen by the "screen_name" intent extra that the
 * caller sets: asking for a password reset, re-sending the email verification, and changing the
 * password. onResume copies that extra into the action button's text and the toolbar title, and
 * onClick later branches on the button text, so the exact wording of the extra drives the
 * behaviour. Requests go to ForgotPasswordViewModel. While the activity is resumed it is
 * registered on the default EventBus, and it passes each RestServiceResponse it receives to the
 * view model. setDataInView shows the ServerResponse message and swaps the form for the result
 * panel.
 */
package com.selmelia.app.ui.activity.account;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.base.BaseActivityToolbar;
import com.selmelia.app.ui.base.BaseView;
import com.selmelia.app.ui.viewmodel.ForgotPasswordViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForgotPasswordActivity extends BaseActivityToolbar implements View.OnClickListener, BaseView {

	private static final String TAG = ForgotPasswordActivity.class.getSimpleName();
	private CustomEditText mEdtForgotEmail;
	private TextView mTxtForgotClick, mTxtForgotShow;
	/**
	 * Built in initView. It stays null if initView throws before it is created, and every use
	 * checks for null, so clicks then do nothing.
	 */
	private ForgotPasswordViewModel mViewModel;
	private LinearLayout mRlProgress;
	private LinearLayout mLLForgotPassword;
	private LinearLayout mRLForgotPassword;
	private CustomEditText mEdtnewpassword;
	private CustomEditText mEdtconfirmnewpassword;
	/**
	 * These wrap the new and confirm password fields and are made visible only in change-password
	 * mode.
	 */
	private TextInputLayout txtnewpassword,txtconfirmnewpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initView();
	}

	@Override
	public void showProgress() {
		mRlProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgress() {
		mRlProgress.setVisibility(View.GONE);
	}

	@Override
	public <T> void setDataInView(T serverResponse) {
		// The cast expects the caller to pass a ServerResponse; any other type throws
		// ClassCastException, which nothing here catches.
		ServerResponse mServerResponse = ((ServerResponse) serverResponse);
		String strMessage = mServerResponse.getMessage();
		mTxtForgotShow.setText(strMessage);
		// Hides the input form and shows the panel that holds the message just set.
		showResultView();
	}

	@Override
	public void initView() {
		// A single try covers all the lookups, so one failure stops binding of the views that
		// follow, leaves them null, and is only logged.
		try {
			setActionBar((Toolbar) findViewById(R.id.toolbar));
			mEdtForgotEmail = findViewById(R.id.forgetEmail);
			mEdtnewpassword = findViewById(R.id.mEdtnewpassword);
			txtnewpassword = findViewById(R.id.txtnewpassword);
			txtconfirmnewpassword = findViewById(R.id.txtconfirmnewpassword);
			mEdtconfirmnewpassword = findViewById(R.id.mEdtconfirmnewpassword);
			mTxtForgotClick = findViewById(R.id.txtForgetPassword);
			mTxtForgotShow = findViewById(R.id.txtForgotShow);
			mRLForgotPassword = findViewById(R.id.rlForgotPassword);
			mRlProgress = findViewById(R.id.rlProgressBar);
			mLLForgotPassword = findViewById(R.id.llForgotPassword);

			mViewModel = new ForgotPasswordViewModel(this);

			mTxtForgotClick.setOnClickListener(this);
		} catch (Exception ex) {
			AppLog.e(TAG, "initView ==> " + ex.getMessage(), ex);
		}
	}

	@Override
	public void showAlertMessage(String strMessage) {
		try {
			AlertDialogUtils.showSnakbar(findViewById(R.id.ForgotPasswordll), strMessage,this);
		} catch (Exception ex) {
			AppLog.e(TAG, ex.getMessage(),ex);
		}
	}

	@Override
	protected String getActionTitle() {
		// The title starts empty because onResume replaces it with the screen_name extra.
		return "";
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	public void onClick(View view) {
		try {
			int viewId = view.getId();
			if (viewId == R.id.txtForgetPassword) {
				// The button text set in onResume selects the mode. The comparison ignores case,
				// and any other text, such as "Change Password", falls through to the
				// change-password branch below.
				if (mTxtForgotClick.getText().toString().equalsIgnoreCase("Forgot Password") || mTxtForgotClick.getText().toString().equalsIgnoreCase("Verify Email")) {
					if (ValidationUtils.isValidEmail(mEdtForgotEmail)) {
						if (mViewModel != null) {
							if (mTxtForgotClick.getText().toString().equalsIgnoreCase("Forgot Password")) {
								mViewModel.onForgotPasswordEvent(ValidationUtils.getString(mEdtForgotEmail));
							} else if (mTxtForgotClick.getText().toString().equalsIgnoreCase("Verify Email")) {
								mViewModel.onReverifyEmailEvent(ValidationUtils.getString(mEdtForgotEmail));
							}
						}
					}


				} else {
					// In change-password mode the email field holds the old password, because
					// onResume relabels and masks it. All three fields must pass isValidPassword,
					// the label names the field, and && stops at the first one that fails.
					if (ValidationUtils.isValidPassword(mEdtForgotEmail,"Old Password") && ValidationUtils.isValidPassword(mEdtnewpassword,"New Password") && ValidationUtils.isValidPassword(mEdtconfirmnewpassword,"Confirm New Password")) {
						// The raw text must match exactly, including case: "Abc123" against
						// "abc123" fails and shows the snackbar below.
						if (mEdtnewpassword.getText().toString().equals(mEdtconfirmnewpassword.getText().toString())) {
							if (mViewModel != null) {
								// Only the old and new passwords are sent; the confirm field
								// serves just the check above.
								mViewModel.onChangePasswordEvent(ValidationUtils.getString(mEdtForgotEmail), ValidationUtils.getString(mEdtnewpassword));
							}
						} else {
							showAlertMessage("Confirm password should be same as new password.");
						}
					}
				}
			}
		} catch (Exception ex) {
			AppLog.e(TAG, "onClick ==> " + ex.getMessage(), ex);
		}
	}

	public void showResultView() {
		mLLForgotPassword.setVisibility(View.GONE);
		mRLForgotPassword.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The extra may be null if the activity is started without it. A later call then
			// throws, at the latest at equalsIgnoreCase, and the catch logs it and skips the
			// EventBus registration below.
			String strScreenTitle = getIntent().getStringExtra("screen_name");
			mTxtForgotClick.setText(strScreenTitle);
			setActionBarTitle(strScreenTitle);

			// This runs on every resume, and repeating it sets the same visibility, hint and
			// masking again.
			if (strScreenTitle.equalsIgnoreCase("Change Password")) {
				txtnewpassword.setVisibility(View.VISIBLE);
				txtconfirmnewpassword.setVisibility(View.VISIBLE);
				TextInputLayout txtforgetEmail = findViewById(R.id.txtforgetEmail);
				txtforgetEmail.setHint(ResourceUtils.getString(this,R.string.oldpassword));
				mEdtForgotEmail.setTransformationMethod(new PasswordTransformationMethod());

			}
			// It is registered here and unregistered in onPause, so responses arrive only while
			// the screen is in the foreground.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();
			if (id == android.R.id.home) {
				onBackPressed();
				return true;
			}
		} catch (Exception ex) {
			AppLog.e(TAG, ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public void enableDisableView(boolean isEnable) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}


}
