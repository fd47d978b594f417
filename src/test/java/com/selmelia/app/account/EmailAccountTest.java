/*
 * Drives the e-mail sign-up and sign-in screens through Journey, then checks both what the screens
 * show and what the backend behind TestApp.rest() has stored, reading its rows through
 * AccountSteps. A test either waits for the app to start its next activity or waits for the answer
 * to a named request and checks its response code. Answers are looked up by ApiRequestConstant key
 * in App's result map, so a null entry there means no answer under that key was recorded. The
 * error helper reads the message an EditText currently shows.
 */
package com.selmelia.app.account;

import static com.selmelia.app.Journey.click;
import static com.selmelia.app.Journey.next;
import static com.selmelia.app.Journey.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.TestApp;
import com.selmelia.app.ui.activity.account.SignInActivity;
import com.selmelia.app.ui.activity.account.SignUpActivity;
import com.selmelia.app.ui.activity.account.SocialSignUpActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.other.AboutUsActivity;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.Config;
import com.selmelia.app.utils.PreferenceHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** E-mail sign-up with a photo, and the sign-in form's checks. */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {


    /**
     * The full sign-up path: picker answer, filled form, dashboard, then the stored user, its
     * media row and the saved profile must all agree.
     */
    @Test
    public void signUpByEmailWithPhotoOpensTheDashboard() throws Exception {
        SocialSignUpActivity social = (SocialSignUpActivity) Journey.launch(SocialSignUpActivity.class);
        click(social, R.id.txtEmailSignUp);
        SignUpActivity signUp = next(social, SignUpActivity.class);

        // The device's gallery answers with a picture the test wrote.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the photo opens a list dialog; position 1, the second entry, is chosen, and the
        // activity that choice starts is answered below with a file the test writes.
        click(signUp, R.id.imgSignUpPhoto);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 1, 1);
        Journey.idle();
        // An 8x8 RGB PNG is written to a temp file; its bytes are kept so the upload stored by the
        // backend can be compared byte for byte at the end.
        File picture = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        // The intent the picker choice started is taken from the shadow and answered with
        // RESULT_OK and the file's URI, as a returning picker would.
        Intent picked = shadowOf(signUp).getNextStartedActivity();
        shadowOf(signUp).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        type(signUp, R.id.edtFirstNameSignUp, "Robin");
        type(signUp, R.id.edtLastNameSignUp, "Hale");
        type(signUp, R.id.edtEmailSignUp, "robin.hale@example.org");
        type(signUp, R.id.edtPasswordSignUp, "secret77");
        click(signUp, R.id.cbTermsSignUp);
        click(signUp, R.id.txtSignUp);
        // peekNextStartedActivity leaves the started intent in place, so the next call can still
        // take it and check it is the dashboard.
        Journey.waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        next(signUp, DashBoardActivity.class);

        // The stored name is first and last name joined by one space; the media row is found by
        // the user's id in entityId.
        JsonObject user = AccountSteps.user("robin.hale@example.org");
        assertEquals("Robin Hale", user.get("name").getAsString());
        JsonObject media = AccountSteps.row("media", "entityId", user.get("id").getAsString());
        assertEquals("user", media.get("model").getAsString());
        assertEquals(media.get("imageUrl").getAsString(), user.get("imageUrl").getAsString());
        assertEquals(user.get("imageUrl").getAsString(), PreferenceHelper.getInstance().getUser().getImageUrl());
        // The media row keeps the upload as Base64, so it is decoded before comparing with the PNG
        // written above.
        assertArrayEquals(bytes, Base64.getDecoder().decode(media.get("bytes").getAsString()));
    }
    /**
     * The token saved on the device must map, in the backend's tokens, to the seeded user's id,
     * which is wrapped in a JsonPrimitive to compare as JSON.
     */
    @Test
    public void signInWithTheAccountOpensTheDashboardWithItsSession() {
        JsonObject user = Journey.seedUser("sam.signin@example.org", "secret77");
        Journey.signIn("sam.signin@example.org", "secret77");
        String token = PreferenceHelper.getInstance().getUserToken();
        assertEquals(user.get("id"), new com.google.gson.JsonPrimitive(TestApp.rest().tokens.get(token)));
        assertEquals("sam.signin@example.org", PreferenceHelper.getInstance().getUser().getEmail());
    }

    /**
     * Each tap shows the first failing check only, in this order: empty e-mail, e-mail without the
     * right form, empty password, password under six characters; five characters still fails.
     */
    @Test
    public void signInFormAsksNothingUntilEmailAndPasswordAreValid() {
        SignInActivity signIn = Journey.openSignIn();
        click(signIn, R.id.txtLogin);
        assertEquals("Please enter email", error(signIn, R.id.edtEmailLogin));
        type(signIn, R.id.edtEmailLogin, "sam.at.example.org");
        click(signIn, R.id.txtLogin);
        assertEquals("Please enter a valid email", error(signIn, R.id.edtEmailLogin));
        type(signIn, R.id.edtEmailLogin, "sam@example.org");
        click(signIn, R.id.txtLogin);
        assertEquals("Please enter Password", error(signIn, R.id.edtPasswordLogin));
        type(signIn, R.id.edtPasswordLogin, "12345");
        click(signIn, R.id.txtLogin);
        assertEquals("Password must be at least 6 characters", error(signIn, R.id.edtPasswordLogin));
        // Nothing was answered under the login key, so none of the failed checks sent the request.
        assertNull(App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_LOG_IN));
    }

    /**
     * A password one character off gets 401; the message appears, the button stays usable, no
     * screen opens and no token is saved.
     */
    @Test
    public void wrongPasswordIsRefusedAndTheFormStays() {
        Journey.seedUser("wrong.pw@example.org", "secret77");
        SignInActivity signIn = Journey.openSignIn();
        type(signIn, R.id.edtEmailLogin, "wrong.pw@example.org");
        type(signIn, R.id.edtPasswordLogin, "secret78");
        click(signIn, R.id.txtLogin);
        assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, Journey.waitForAnswer(ApiRequestConstant.API_REQ_LOG_IN).getResponseCode());
        Screens.waitForText(signIn, "Wrong e-mail or password.");
        assertTrue(signIn.findViewById(R.id.txtLogin).isEnabled());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertEquals("", PreferenceHelper.getInstance().getUserToken());
    }

    @Test
    public void unverifiedAccountIsOfferedTheVerifyPage() {
        JsonObject user = Journey.seedUser("not.yet@example.org", "secret77");
        // The seeded row is changed under the same lock AccountSteps.find holds while it reads
        // rows.
        synchronized (TestApp.rest()) {
            user.addProperty("verified", false);
        }
        SignInActivity signIn = Journey.openSignIn();
        type(signIn, R.id.edtEmailLogin, "not.yet@example.org");
        type(signIn, R.id.edtPasswordLogin, "secret77");
        click(signIn, R.id.txtLogin);
        // An unverified account is answered 406, and the message's snackbar action opens the web
        // page for reverifying under the configured base URL.
        assertEquals(HttpURLConnection.HTTP_NOT_ACCEPTABLE, Journey.waitForAnswer(ApiRequestConstant.API_REQ_LOG_IN).getResponseCode());
        Screens.waitForText(signIn, "Please verify your e-mail address first.");
        signIn.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AboutUsActivity page = next(signIn, AboutUsActivity.class);
        assertEquals(Config.getBaseUrl() + "/reverify?isMobile=true",
                shadowOf((WebView) page.findViewById(R.id.wbAboutUs)).getLastLoadedUrl());
    }

    /**
     * Field checks run before any request, and the terms box is checked before the register
     * request is sent.
     */
    @Test
    public void signUpFormChecksItsFieldsAndAnAddressInUseIsRefused() {
        Journey.seedUser("taken@example.org", "secret77");
        SocialSignUpActivity social = (SocialSignUpActivity) Journey.launch(SocialSignUpActivity.class);
        click(social, R.id.txtEmailSignUp);
        SignUpActivity signUp = next(social, SignUpActivity.class);
        // The screen below pauses, as on a device, so it doesn't show the answer's message as well.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(social);
        // On an empty form the first-name error is the one shown.
        click(signUp, R.id.txtSignUp);
        assertEquals("Please enter First Name", error(signUp, R.id.edtFirstNameSignUp));
        type(signUp, R.id.edtFirstNameSignUp, "Tia");
        type(signUp, R.id.edtLastNameSignUp, "Tam");
        // An address without an at sign fails on the device, so the map below stays empty for the
        // register key.
        type(signUp, R.id.edtEmailSignUp, "taken.example.org");
        click(signUp, R.id.txtSignUp);
        assertEquals("Please enter a valid email", error(signUp, R.id.edtEmailSignUp));
        assertNull(App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_REGISTER));

        // This address differs from the seeded one only by a capital letter, yet the conflict
        // asserted below expects it to be treated as the same address.
        type(signUp, R.id.edtEmailSignUp, "Taken@example.org");
        type(signUp, R.id.edtPasswordSignUp, "secret77");
        click(signUp, R.id.txtSignUp);
        // Waiting until nothing is pending makes the null check that follows mean no request went
        // out, not that one is still in flight.
        Journey.waitFor(() -> !Journey.pending());
        assertNull("the terms are not ticked", App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_REGISTER));
        click(signUp, R.id.cbTermsSignUp);
        click(signUp, R.id.txtSignUp);
        // With the terms ticked the request goes out and the address already in use is answered
        // 409; no screen opens and no token is saved.
        assertEquals(HttpURLConnection.HTTP_CONFLICT, Journey.waitForAnswer(ApiRequestConstant.API_REQ_REGISTER).getResponseCode());
        Screens.waitForText(signUp, "An account with this e-mail already exists.");
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertEquals("", PreferenceHelper.getInstance().getUserToken());
    }

    /**
     * Returns null when the field shows no error, otherwise the error text as a String.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
