/*
 * Runs the Google and Facebook sign-ups without the providers' screens: each test takes the intent
 * the sign-up screen started and answers it with the result that provider's screen would return. A
 * token is first registered with the backend through AccountRoutes, and a sign-up that reaches the
 * dashboard is then checked by signedUpAs against the stored user, the saved profile and the
 * backend's tokens. The last test covers cancelled sign-ins and a token never registered, each of
 * which must leave the screen ready for another try.
 */
package com.selmelia.app.account;

import static com.selmelia.app.Journey.click;
import static com.selmelia.app.Journey.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.TestApp;
import com.selmelia.app.ui.activity.account.SocialSignUpActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.PreferenceHelper;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountRoutes;

/** Sign-up with Google and with Facebook: the test answers as the provider's sign-in screen would. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignUpTest {


    /**
     * The chooser's intent is answered with an account carrying the registered ID token, and the
     * stored user must be marked as a google sign-up.
     */
    @Test
    public void googleSignUpMakesTheAccountAndOpensTheDashboard() throws Exception {
        AccountRoutes.providerToken(TestApp.rest(), "google", "g-id-token-1", "gale.google@example.org", "Gale", "Gray");
        SocialSignUpActivity social = (SocialSignUpActivity) Journey.launch(SocialSignUpActivity.class);
        click(social, R.id.txtGoogleSignUp);
        Intent chooser = shadowOf(social).getNextStartedActivity();
        shadowOf(social).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", googleAccount("g-id-token-1", "gale.google@example.org")));
        signedUpAs(social, "gale.google@example.org", "google");
    }

    @Test
    public void facebookSignUpMakesTheAccountAndOpensTheDashboard() throws Exception {
        // The backend learns this token and its profile before the screen opens; the last test's
        // unregistered token shows what happens without this.
        AccountRoutes.providerToken(TestApp.rest(), "facebook", "fb-token-1", "finn.fb@example.org", "Finn", "Ford");
        SocialSignUpActivity social = (SocialSignUpActivity) Journey.launch(SocialSignUpActivity.class);
        click(social, R.id.txtFacebookSignUp);
        Intent login = shadowOf(social).getNextStartedActivity();
        // What Facebook's login screen hands back: its result for the request it was given.
        Bundle extras = login.getBundleExtra("com.facebook.LoginFragment:Request");
        // The request Facebook's login screen was started with is read back, since the result has
        // to be built for that same request.
        Parcelable request = extras.getParcelable("request");
        AccessToken token = new AccessToken("fb-token-1", "1234567890", "fb-user-1", Arrays.asList("public_profile", "email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(4102444800000L), new Date(), null);
        // The result is made by the static createTokenResult, called by reflection with a null
        // receiver; setAccessible lets the call go through whatever the method's access.
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method tokenResult = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        shadowOf(social).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        signedUpAs(social, "finn.fb@example.org", "facebook");
    }

    /**
     * Waits for the next started activity, checks it is the dashboard, then checks the stored
     * signupType, the saved e-mail and that the saved token is known to the backend.
     */
    private static void signedUpAs(SocialSignUpActivity social, String email, String type) {
        Journey.waitFor(() -> shadowOf(social).peekNextStartedActivity() != null);
        next(social, DashBoardActivity.class);
        JsonObject user = AccountSteps.user(email);
        assertEquals(type, user.get("signupType").getAsString());
        assertEquals(email, PreferenceHelper.getInstance().getUser().getEmail());
        assertNotNull(TestApp.rest().tokens.get(PreferenceHelper.getInstance().getUserToken()));
    }
    /**
     * A cancelled Google sign-in hides the progress panel again; a cancelled Facebook one shows a
     * message; an unregistered Google token is answered 401; each time the button stays usable.
     */
    @Test
    public void cancelledOrUnknownSocialSignInsLeaveTheScreenReadyToTryAgain() throws Exception {
        SocialSignUpActivity social = (SocialSignUpActivity) Journey.launch(SocialSignUpActivity.class);
        click(social, R.id.txtGoogleSignUp);
        assertEquals(View.VISIBLE, social.findViewById(R.id.rlProgressBar).getVisibility());
        shadowOf(social).receiveResult(shadowOf(social).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, social.findViewById(R.id.rlProgressBar).getVisibility());
        assertTrue(social.findViewById(R.id.txtGoogleSignUp).isEnabled());

        click(social, R.id.txtFacebookSignUp);
        shadowOf(social).receiveResult(shadowOf(social).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Journey.idle();
        Screens.waitForText(social, "Sign-in was cancelled.");
        assertTrue(social.findViewById(R.id.txtFacebookSignUp).isEnabled());

        // A token Google never issued: the backend refuses it and the screen says so.
        Screens.snackbarGone();
        click(social, R.id.txtGoogleSignUp);
        shadowOf(social).receiveResult(shadowOf(social).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", googleAccount("forged-token", "mallory@example.org")));
        assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, Journey.waitForAnswer(ApiRequestConstant.API_REQ_REGISTER).getResponseCode());
        Screens.waitForText(social, "The google sign-in could not be verified.");
        assertNull(shadowOf(social).getNextStartedActivity());
        // No user row may exist for the refused address.
        assertNull(AccountSteps.find("users", "email", "mallory@example.org"));
    }

    /** The account Google's chooser hands back, with its ID token. */
    private static GoogleSignInAccount googleAccount(String idToken, String email) throws Exception {
        // The token and e-mail are joined into the JSON without escaping, so they must hold no
        // quotes or backslashes; the e-mail fills two fields.
        return GoogleSignInAccount.zaa("{\"tokenId\":\"" + idToken + "\",\"email\":\"" + email + "\","
                + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"" + email + "\",\"grantedScopes\":[\"email\"]}");
    }
}
