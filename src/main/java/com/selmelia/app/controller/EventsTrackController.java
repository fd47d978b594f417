/*
 * Static wrapper around the Intercom SDK. registerIntercom initializes it with keys from Config,
 * which the Intercom.client() calls in the other methods rely on. registerThisUser identifies the
 * stored user and sends payment attributes, registerThisEvent logs a named event, and
 * unRegisterIntercom logs out.
 */
package com.selmelia.app.controller;

import android.app.Application;

import com.selmelia.app.utils.Config;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

public class EventsTrackController {
    public static final String DEVICE_TYPE = "android_";

    public static void registerThisEvent(final String name) {
        Intercom.client().logEvent(name);
    }

    public static void registerThisUser() {
        // Only users whose role equals PARENT, ignoring case, are sent to Intercom; any other role
        // makes no call at all.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("PARENT")) {
            // Any exception from reading the payment plan or calling Intercom is caught and
            // printed, so that user stays unregistered instead of crashing the app.
            try {
                String renewalditalDate = PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getNextPayment();
                // Without a next payment date, fall back to the plan end date
                if (renewalditalDate.isEmpty()) {
                    renewalditalDate = PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getEndDate();
                }
                final UserAttributes userAttributes = new UserAttributes.Builder()
                        .withUserId(String.valueOf(PreferenceHelper.getInstance().getUser().getId())) // This is your Intercom User ID
                        .withName(Utils.getUserName(PreferenceHelper.getInstance().getUser())) // Full name
                        .withEmail(PreferenceHelper.getInstance().getUser().getEmail())
                        .withCustomAttribute("payment_trial", PreferenceHelper.getInstance().getUser().isTrial())
                        .withCustomAttribute("payment_plan", PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getPlanId().getTitle())
                        .withCustomAttribute("plan_end_date", renewalditalDate)
                        .withCustomAttribute("payment_status", PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getCurrStatus())
                        .build();

                // The id and email go on the registration as well as in the attributes, and
                // updateUser pushes the attributes again after identification.
                Registration registration = Registration.create().withUserId(String.valueOf(PreferenceHelper.getInstance().getUser().getId())).withEmail(PreferenceHelper.getInstance().getUser().getEmail()).withUserAttributes(userAttributes);
                Intercom.client().registerIdentifiedUser(registration);
                Intercom.client().updateUser(userAttributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the Intercom session for the identified user.
     */
    public static void unRegisterIntercom() {
        Intercom.client().logout();
    }

    public static void registerIntercom(Application application) {
        Intercom.initialize(application, Config.getIntercomKey(), Config.getIntercomId());
    }
}
