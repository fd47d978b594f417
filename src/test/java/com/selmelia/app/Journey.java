package com.selmelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.account.SignInActivity;
import com.selmelia.app.ui.activity.account.SocialSignUpActivity;
import com.selmelia.app.ui.activity.account.SplashActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.time.Duration;

import org.robolectric.Robolectric;

import standin.AccountRoutes;
import standin.RestServer;

/**
 * Test helpers that walk the app as a person does, from the launcher, against the stand-in:
 * seed what the backend holds, start the launcher, sign in, follow the screens the app opens.
 */
public final class Journey {
    private Journey() {
    }

    public static RestServer rest() {
        return TestApp.rest();
    }

    /** A parent account held by the backend (as if it had signed up before). */
    public static JsonObject seedUser(String email, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("email", email.toLowerCase());
        user.addProperty("password", password);
        user.addProperty("firstName", "Pat");
        user.addProperty("lastName", "Lee");
        user.addProperty("name", "Pat Lee");
        synchronized (rest()) {
            return AccountRoutes.newUser(rest(), user);
        }
    }

    /** Test code only: the backend records a paid plan for the user (e.g. "Pro Plan"). */
    public static void seedPlan(JsonObject user, String planTitle) {
        JsonObject planId = new JsonObject();
        planId.addProperty("title", planTitle);
        planId.addProperty("detail", planTitle);
        JsonObject plan = new JsonObject();
        plan.add("planId", planId);
        synchronized (rest()) {
            user.add("paymentPlanModel", plan);
        }
    }

    /** Builds and starts the activity that `from` started last; fails if it isn't of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** The launcher, through its update check and delay, to the screen it goes on to. */
    public static Activity launch(Class<? extends Activity> expectedNext) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForAnswer(ApiRequestConstant.API_REQ_APP_UPDATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5400));
        return next(splash, expectedNext);
    }

    /** From the launcher to the dashboard through e-mail sign-in. */
    public static DashBoardActivity signIn(String email, String password) {
        SignInActivity signIn = openSignIn();
        type(signIn, R.id.edtEmailLogin, email);
        type(signIn, R.id.edtPasswordLogin, password);
        click(signIn, R.id.txtLogin);
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        return next(signIn, DashBoardActivity.class);
    }

    public static SignInActivity openSignIn() {
        SocialSignUpActivity social = (SocialSignUpActivity) launch(SocialSignUpActivity.class);
        click(social, R.id.txtEmailSignIn);
        return next(social, SignInActivity.class);
    }

    /** Taps the drawer item with the given title, as BaseActivity's drawer list shows it. */
    public static void drawer(Activity activity, String title) {
        ExpandableListView list = activity.findViewById(R.id.navigationmenu);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (title.equals(adapter.getGroup(i))) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** The drawer's titles as shown (they depend on the role and the plan). */
    public static java.util.List<String> drawerTitles(Activity activity) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.navigationmenu)).getExpandableListAdapter();
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            titles.add(String.valueOf(adapter.getGroup(i)));
        }
        return titles;
    }

    /** Runs the main looper until the app holds a final answer for the request code. */
    public static RestServiceResponse waitForAnswer(int requestCode) {
        waitFor(() -> App.getInstance().getResultResponseMap().get(requestCode) != null
                && App.getInstance().getResultResponseMap().get(requestCode).getResponseCode() != 0);
        return App.getInstance().getResultResponseMap().get(requestCode);
    }

    /** Whether a request of the app is still unanswered. */
    public static boolean pending() {
        android.util.SparseArray<RestServiceResponse> answers = App.getInstance().getResultResponseMap();
        for (int i = 0; i < answers.size(); i++) {
            if (answers.valueAt(i).getResponseCode() == 0) {
                return true;
            }
        }
        return false;
    }

    /** Counts the app's answers on one request code from now on (requests that share a code answer in any order). */
    public static Answers count(int requestCode) {
        Answers answers = new Answers(requestCode);
        org.greenrobot.eventbus.EventBus.getDefault().register(answers);
        return answers;
    }

    public static final class Answers {
        private final int requestCode;
        private int seen;

        Answers(int requestCode) {
            this.requestCode = requestCode;
        }

        @org.greenrobot.eventbus.Subscribe
        public void onAnswer(RestServiceResponse response) {
            if (response.getRequestCode() == requestCode) {
                seen++;
            }
        }

        /** Waits for this many answers, then stops counting. */
        public void await(int answers) {
            waitFor(() -> seen >= answers);
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    public static void waitFor(java.util.function.BooleanSupplier condition) {
        Screens.waitFor(condition);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
