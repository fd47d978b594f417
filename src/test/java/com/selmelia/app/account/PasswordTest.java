/*
 * Covers the three modes of ForgotPasswordActivity, each reached by a different link: the
 * forgot-password and verify links on the sign-in screen, and the change-password entry on the
 * profile screen. The same form field holds the e-mail in the first two modes and the old password
 * in the third. Each test types into it, taps the shared button, waits for the answer under the
 * mode's request key and reads the code, the on-screen text and the backend's rows. Sent mail is
 * checked as rows in the backend's emails table, read through AccountSteps.
 */
package com.selmelia.app.account;

import static com.selmelia.app.Journey.click;
import static com.selmelia.app.Journey.next;
import static com.selmelia.app.Journey.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.TestApp;
import com.selmelia.app.ui.activity.account.ForgotPasswordActivity;
import com.selmelia.app.ui.activity.account.SignInActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.profile.ProfileActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import java.net.HttpURLConnection;

/** ForgotPasswordActivity's three modes: forgot password, verify e-mail, change password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {


    /**
     * A known address is answered 200, the confirmation panel becomes visible and one mail row of
     * kind resetPassword is stored for that address.
     */
    @Test
    public void forgotPasswordSendsTheResetMail() {
        Journey.seedUser("forgetful@example.org", "secret77");
        ForgotPasswordActivity forgot = open(R.id.txtForgotPassLogin);
        // The button's title shows which mode the link opened.
        assertEquals("Forgot Password", text(forgot, R.id.txtForgetPassword));
        type(forgot, R.id.forgetEmail, "forgetful@example.org");
        click(forgot, R.id.txtForgetPassword);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_FORGOT_PASSWORD).getResponseCode());
        assertEquals("A link to reset your password has been sent to forgetful@example.org.", text(forgot, R.id.txtForgotShow));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.rlForgotPassword).getVisibility());
        assertEquals("resetPassword", AccountSteps.row("emails", "to", "forgetful@example.org").get("kind").getAsString());
    }

    /**
     * An unknown address is answered 404 with a dialog; dismissing it keeps the screen open, and
     * no mail row is stored.
     */
    @Test
    public void unknownAddressKeepsTheForgotScreenOpenForAnotherTry() {
        ForgotPasswordActivity forgot = open(R.id.txtForgotPassLogin);
        type(forgot, R.id.forgetEmail, "nobody.here@example.org");
        click(forgot, R.id.txtForgetPassword);
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, Journey.waitForAnswer(ApiRequestConstant.API_REQ_FORGOT_PASSWORD).getResponseCode());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("User Not Found", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Journey.idle();
        assertFalse(forgot.isFinishing());
        // find is used instead of row because the expected result here is no row at all, which row
        // would fail on.
        assertNull(AccountSteps.find("emails", "to", "nobody.here@example.org"));
    }

    /**
     * Two accounts: one marked unverified gets the mail and a 200; one left as seedUser makes it
     * gets 400 and a dialog, and its screen stays open.
     */
    @Test
    public void verifyEmailSendsTheVerificationMailOnlyToAnUnverifiedAccount() {
        JsonObject user = Journey.seedUser("verify.me@example.org", "secret77");
        synchronized (TestApp.rest()) {
            user.addProperty("verified", false);
        }
        ForgotPasswordActivity verify = open(R.id.txtVerify);
        assertEquals("Verify Email", text(verify, R.id.txtForgetPassword));
        type(verify, R.id.forgetEmail, "verify.me@example.org");
        click(verify, R.id.txtForgetPassword);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_VERIFY_EMAIL).getResponseCode());
        assertEquals("A verification link has been sent to verify.me@example.org.", text(verify, R.id.txtForgotShow));
        assertEquals("verifyEmail", AccountSteps.row("emails", "to", "verify.me@example.org").get("kind").getAsString());

        // This second account is not changed after seeding, so the 400 below shows seedUser's rows
        // count as already verified.
        Journey.seedUser("done.already@example.org", "secret77");
        ForgotPasswordActivity again = open(R.id.txtVerify);
        type(again, R.id.forgetEmail, "done.already@example.org");
        click(again, R.id.txtForgetPassword);
        assertEquals(HttpURLConnection.HTTP_BAD_REQUEST, Journey.waitForAnswer(ApiRequestConstant.API_REQ_VERIFY_EMAIL).getResponseCode());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This e-mail address is already verified.", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(again.isFinishing());
    }

    /**
     * Reaches the change mode from the drawer's header image and the profile screen, then tries a
     * mismatched confirmation, a wrong old password and finally a correct change.
     */
    @Test
    public void changePasswordFromTheProfileChecksTheOldOneAndStoresTheNewOne() {
        JsonObject user = Journey.seedUser("change.pw@example.org", "secret77");
        DashBoardActivity dashboard = Journey.signIn("change.pw@example.org", "secret77");
        ((com.google.android.material.navigation.NavigationView) dashboard.findViewById(R.id.nLvView))
                .getHeaderView(0).findViewById(R.id.imgDrawerUser).performClick();
        ProfileActivity profile = next(dashboard, ProfileActivity.class);
        click(profile, R.id.change_password);
        ForgotPasswordActivity change = next(profile, ForgotPasswordActivity.class);
        // Only this mode shows the new-password field.
        assertEquals(View.VISIBLE, change.findViewById(R.id.txtnewpassword).getVisibility());

        // In this mode the field that takes the e-mail elsewhere takes the old password.
        type(change, R.id.forgetEmail, "secret77");
        type(change, R.id.mEdtnewpassword, "better88");
        // The confirmation differs from the new password by one digit, so the check fails on the
        // device and no change request is recorded.
        type(change, R.id.mEdtconfirmnewpassword, "better89");
        click(change, R.id.txtForgetPassword);
        Screens.waitForText(change, "Confirm password should be same as new password.");
        assertNull(com.selmelia.app.App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_CHANGE_PASSWORD));

        Screens.snackbarGone();
        // The confirmation now matches, but the old password is wrong, so the backend answers 400
        // and the screen stays open.
        type(change, R.id.forgetEmail, "secret70");
        type(change, R.id.mEdtconfirmnewpassword, "better88");
        click(change, R.id.txtForgetPassword);
        assertEquals(HttpURLConnection.HTTP_BAD_REQUEST, Journey.waitForAnswer(ApiRequestConstant.API_REQ_CHANGE_PASSWORD).getResponseCode());
        Screens.waitForText(change, "The old password is not correct.");
        assertFalse(change.isFinishing());

        // Only the old password is retyped; the new password and its confirmation still hold the
        // matching values typed before.
        type(change, R.id.forgetEmail, "secret77");
        click(change, R.id.txtForgetPassword);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_CHANGE_PASSWORD).getResponseCode());
        assertTrue(change.isFinishing());
        // Read under the backend's lock, the seeded row now holds the new password.
        synchronized (TestApp.rest()) {
            assertEquals("better88", user.get("password").getAsString());
        }
    }

    /** From the launcher to the sign-in screen, then the link with the given id. */
    private static ForgotPasswordActivity open(int link) {
        // Each call opens a fresh sign-in screen, so a test can open the form more than once.
        SignInActivity signIn = Journey.openSignIn();
        click(signIn, link);
        return next(signIn, ForgotPasswordActivity.class);
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
