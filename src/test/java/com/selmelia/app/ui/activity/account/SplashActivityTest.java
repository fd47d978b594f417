/*
 * Robolectric tests start the splash screen, wait until the app-update answer is stored with HTTP
 * 200, run the main looper on 5.4 seconds, and read which activity was started. The fake backend's
 * appVersion picks the path: 2.0 leads to the update screen and 1.0 leads on to social sign-up.
 * After each test appVersion goes back to 1.0, the value the same-version test expects.
 */
package com.selmelia.app.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selmelia.app.App;
import com.selmelia.app.Screens;
import com.selmelia.app.TestApp;
import com.selmelia.app.ui.activity.DeviceUpdateActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.net.HttpURLConnection;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher asks the backend for the current version (code 46) and goes on from what it hears. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void resetVersion() {
        TestApp.rest().appVersion = 1.0;
    }

    private Intent startAndWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls the app's stored response map until the update request's entry exists and reports
        // 200.
        Screens.waitFor(() -> App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_APP_UPDATE) != null
                && App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_APP_UPDATE).getResponseCode() == HttpURLConnection.HTTP_OK);
        // Runs main-looper tasks due within the next 5.4 seconds, so a navigation posted with a
        // delay up to that has started before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5400));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpdateScreen() {
        TestApp.rest().appVersion = 2.0;
        assertEquals(DeviceUpdateActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void sameVersionGoesOnToSignUp() {
        assertEquals(SocialSignUpActivity.class.getName(), startAndWait().getComponent().getClassName());
    }
}
