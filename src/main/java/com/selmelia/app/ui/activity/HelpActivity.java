/*
 * Help screen placed inside the base activity's drawer layout, with a chat button that opens the
 * Intercom conversations list. For users whose role is PARENT, initView first registers the user
 * with Intercom and sends name, email and payment plan attributes; any failure there is printed,
 * and the rest of the screen is still set up. The home button toggles the drawer, and the progress
 * and alert hooks from the base view do nothing.
 */
package com.selmelia.app.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.text.ParseException;

public class HelpActivity extends BaseActivity implements BaseViewDrawer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().component().inject(this);

        // initView has to run after addLayoutToContainer because it finds views on the activity,
        // not on contentView.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_help, null, true);
        addLayoutToContainer(contentView);
        initView(contentView);
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.help);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentDrawerItem(Constant.Navigation_Select_Help);
        // Lets Intercom handle a pending push message each time the screen resumes.
        Intercom.client().handlePushMessage();
    }

    @Override
    public boolean hasDrawer() {
        return true;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void initView(View view) {
        // The role check ignores case, so "parent" also qualifies; any other role skips Intercom
        // registration.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("PARENT")) {
            try {
                // A null payment plan or a null next payment throws here and is caught below,
                // skipping both Intercom calls.
                String next_payment = PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getNextPayment();
                // Fall back to the plan end date when no next payment is known
                String plan_end_date;
                if (next_payment.isEmpty()) {
                    plan_end_date = PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getEndDate();
                } else {
                    plan_end_date = next_payment;
                }

                UserAttributes userAttributes = new UserAttributes.Builder()
                        .withUserId(String.valueOf(PreferenceHelper.getInstance().getUser().getId()))
                        .withName(Utils.getUserName(PreferenceHelper.getInstance().getUser()))
                        .withEmail(PreferenceHelper.getInstance().getUser().getEmail())
                        .withCustomAttribute("payment_trial", PreferenceHelper.getInstance().getUser().isTrial())
                        .withCustomAttribute("payment_plan", PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getPlanId().getTitle())
                        .withCustomAttribute("plan_end_date", plan_end_date)
                        .withCustomAttribute("payment_status", PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getCurrStatus())
                        .build();
                // The same id and email go into both the registration and the attributes;
                // updateUser then sends the attributes once more after registering.
                Registration registration = Registration.create()
                        .withUserId(String.valueOf(PreferenceHelper.getInstance().getUser().getId()))
                        .withEmail(PreferenceHelper.getInstance().getUser().getEmail())
                        .withUserAttributes(userAttributes);
                Intercom.client().registerIdentifiedUser(registration);

                Intercom.client().updateUser(userAttributes);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        TextView helpText = (TextView) findViewById(R.id.helpText);

        AppCompatImageView enableCha= (AppCompatImageView) findViewById(R.id.enableChat);
        enableCha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intercom.client().displayConversationsList();

            }
        });
        // The string holds no tags, so fromHtml only returns it as styled text with the arrow
        // character unchanged.
        helpText.setText(Html.fromHtml("Need Help? Please click on the chat bubble icon \u2b07\ufe0f to get assistance from an Acme Tutor Team member."));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false even after handling home, so the event is not reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            if (hasDrawer()) {
                toggle();
            } else
                onBackPressed();
        }
        return false;
    }

    /**
     * These base view hooks are left empty; this screen shows no progress or alerts of its own.
     */
    @Override
    public <T> void setDataInView(T data) throws ParseException {

    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showAlertMessage(String message) {

    }

    @Override
    public void enableDisableView(boolean flag) {
    }
}
