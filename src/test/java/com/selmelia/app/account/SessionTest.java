/*
 * Checks what happens around a signed-in session: registering a push token, logging out, the
 * forced-update screen and the terms and privacy pages. The push-token helper plays both services
 * by hand, then waits for the device row to appear in the backend. Logout is checked on four
 * stores at once: the saved token, the saved user, the backend's token map and its devices table.
 * The update test raises the backend's appVersion, which an after-test hook sets back.
 */
package com.selmelia.app.account;

import static com.selmelia.app.Journey.click;
import static com.selmelia.app.Journey.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.TestApp;
import com.selmelia.app.fcm.FCMIntentService;
import com.selmelia.app.fcm.FCMRegistrationService;
import com.selmelia.app.ui.activity.DeviceUpdateActivity;
import com.selmelia.app.ui.activity.account.SignUpActivity;
import com.selmelia.app.ui.activity.account.SocialSignUpActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.other.AboutUsActivity;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.net.HttpURLConnection;

/** Push token, log out, the update screen and the terms and privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {


    /**
     * Sets the backend's appVersion back to 1.0 after every test, undoing the 2.5 set by the
     * update test.
     */
    @After
    public void currentVersion() {
        TestApp.rest().appVersion = 1.0;
    }

    /**
     * The device row made from the new token carries the signed-in user's id and the ANDROID
     * mobile type.
     */
    @Test
    public void newPushTokenIsRegisteredForTheSignedInUser() {
        JsonObject user = Journey.seedUser("push.token@example.org", "secret77");
        Journey.signIn("push.token@example.org", "secret77");
        JsonObject device = newPushToken("fcm-token-push");
        assertEquals(user.get("id"), device.get("userId"));
        assertEquals("ANDROID", device.get("mobileType").getAsString());
    }

    /**
     * A push token is registered first so logout can be seen to remove its device row as well as
     * the session.
     */
    @Test
    public void logoutEndsTheSessionAndReturnsToSignUp() {
        Journey.seedUser("log.out@example.org", "secret77");
        DashBoardActivity dashboard = Journey.signIn("log.out@example.org", "secret77");
        newPushToken("fcm-token-logout");
        String token = PreferenceHelper.getInstance().getUserToken();
        Journey.drawer(dashboard, "Logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_LOGOUT).getResponseCode());
        // After a 200 the app returns to the social sign-up screen.
        next(dashboard, SocialSignUpActivity.class);
        assertEquals("", PreferenceHelper.getInstance().getUserToken());
        assertNull(PreferenceHelper.getInstance().getUser());
        assertNull(TestApp.rest().tokens.get(token));
        assertNull(AccountSteps.find("devices", "mobileId", "fcm-token-logout"));
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateScreenAndItsStoreLink() {
        // With 2.5 on the backend the update screen names that version and shows a button opening
        // the app's store page.
        TestApp.rest().appVersion = 2.5;
        DeviceUpdateActivity update = (DeviceUpdateActivity) Journey.launch(DeviceUpdateActivity.class);
        assertTrue(Screens.texts(update).contains("A new version 2.5 is available."));
        assertEquals(View.VISIBLE, update.findViewById(R.id.txtUpdateApp).getVisibility());
        click(update, R.id.txtUpdateApp);
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals("market://details?id=com.selmelia.app", store.getDataString());
    }

    /**
     * Both pages open from the links in the sign-up terms text and, for an account on a paid plan,
     * from the drawer entries.
     */
    @Test
    public void termsAndPrivacyPagesOpenFromSignUpAndFromTheDrawer() {
        SocialSignUpActivity social = (SocialSignUpActivity) Journey.launch(SocialSignUpActivity.class);
        click(social, R.id.txtEmailSignUp);
        SignUpActivity signUp = next(social, SignUpActivity.class);
        tapLink(signUp.findViewById(R.id.txtTermsSignUp), "Terms of Use");
        assertPage(next(signUp, AboutUsActivity.class), "Terms & Conditions", "https://studyportal.example/terms-of-use?isMobile=true");
        tapLink(signUp.findViewById(R.id.txtTermsSignUp), "Privacy Policy");
        assertPage(next(signUp, AboutUsActivity.class), "Privacy Policy", "https://studyportal.example/privacy-policy?isMobile=true");

        // The drawer lists these pages on the paid plans.
        Journey.seedPlan(Journey.seedUser("read.terms@example.org", "secret77"), "Pro Plan");
        DashBoardActivity dashboard = Journey.signIn("read.terms@example.org", "secret77");
        Journey.drawer(dashboard, "Terms & Conditions");
        assertPage(next(dashboard, AboutUsActivity.class), "Terms & Conditions", "https://studyportal.example/terms-of-use?isMobile=true");
        Journey.drawer(dashboard, "Privacy Policy");
        assertPage(next(dashboard, AboutUsActivity.class), "Privacy Policy", "https://studyportal.example/privacy-policy?isMobile=true");
    }

    /** Firebase hands the app a new token; the registration service it starts sends it (code 32). */
    private static JsonObject newPushToken(String token) {
        // The registration service must be the next service started; it is then built with that
        // very intent and run with flags 0 and start id 1.
        Robolectric.buildService(FCMIntentService.class).create().get().onNewToken(token);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FCMRegistrationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(FCMRegistrationService.class, start).create().startCommand(0, 1);
        // The device row is written asynchronously, so the helper waits until find sees it and
        // then reads it once more to return it.
        Journey.waitFor(() -> AccountSteps.find("devices", "mobileId", token) != null);
        return AccountSteps.find("devices", "mobileId", token);
    }

    /**
     * Finds the words in the text and clicks the first ClickableSpan over them; the words must be
     * present and covered by a span, or the lookup at index 0 throws.
     */
    private static void tapLink(TextView text, String words) {
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(words);
        spanned.getSpans(at, at + words.length(), ClickableSpan.class)[0].onClick(text);
        Journey.idle();
    }

    /**
     * A page counts as opened when its screen text includes the title and its WebView last loaded
     * the given address.
     */
    private static void assertPage(Activity page, String title, String url) {
        assertTrue(Screens.texts(page).contains(title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wbAboutUs)).getLastLoadedUrl());
    }
}
