package com.selmelia.app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AssignmentRoutes;
import standin.RestServer;

/** What the assignment tests share: a family with a Pro plan, its assignments, and the gradebook path. */
final class Flows {
    private Flows() {
    }

    /** A parent (Pro plan) with students Ann and Ben and the lesson plan "Fractions" of course "Math". */
    static final class Home {
        JsonObject user;
        JsonObject ann;
        JsonObject ben;
        JsonObject lesson;
        String email;
    }

    static Home seed(String email) {
        Home h = new Home();
        h.email = email;
        h.user = Journey.seedUser(email, "secret1");
        Journey.seedPlan(h.user, "Pro Plan");
        h.ann = insert("students", json("{firstName:'Ann',lastName:'Lee',name:'Ann Lee',role:'STUDENT',userId:%s}", h.user.get("id")));
        h.ben = insert("students", json("{firstName:'Ben',lastName:'Lee',name:'Ben Lee',role:'STUDENT',userId:%s}", h.user.get("id")));
        // The lesson plan "Fractions" of course "Math", assigned to both, as the lessons area keeps them.
        JsonObject course = insert("courses", json("{name:'Math',userId:%s}", h.user.get("id")));
        h.lesson = insert("lessons", json("{name:'Fractions',userId:%s,studentId:[%s,%s],course:%s}", h.user.get("id"), h.ann.get("id"), h.ben.get("id"), course));
        return h;
    }

    /** A JSON object written with single quotes, %s filled in. */
    static JsonObject json(String format, Object... args) {
        return JsonParser.parseString(String.format(format, args).replace('\'', '"')).getAsJsonObject();
    }

    static JsonObject insert(String table, JsonObject row) {
        synchronized (rest()) {
            return rest().store.insert(table, row);
        }
    }

    /** An assignment of the lesson for one student, starting daysFromNow days away, graded or not. */
    static JsonObject assignment(Home h, JsonObject student, String text, int daysFromNow, boolean grading) {
        synchronized (rest()) {
            JsonObject row = AssignmentRoutes.newRow(rest(), h.user, student.get("id").getAsInt(), h.lesson.get("id").getAsInt(), "Fractions", "Math");
            Instant start = Instant.now().plus(daysFromNow, ChronoUnit.DAYS).truncatedTo(ChronoUnit.HOURS);
            row.addProperty("startDate", start.toString().replace("Z", ".000Z"));
            row.addProperty("endDate", start.plus(1, ChronoUnit.HOURS).toString().replace("Z", ".000Z"));
            row.addProperty("firstOccurrence", row.get("startDate").getAsString());
            row.addProperty("category", "assignment");
            row.addProperty("week", 1);
            row.addProperty("day", 1);
            AssignmentRoutes.set(row, "text", new JsonPrimitive(text));
            AssignmentRoutes.set(row, "isGradingEnable", new JsonPrimitive(grading));
            return row;
        }
    }

    static RestServer rest() {
        return Journey.rest();
    }

    static JsonObject stored(JsonObject row) {
        synchronized (rest()) {
            JsonObject now = rest().store.table("assignments").get(row.get("id").getAsInt());
            return now == null ? null : now.deepCopy();
        }
    }

    /** Signs in and opens the gradebook from the drawer, once it shows its list and count. */
    static GradeBookActivity gradebook(Home h) {
        DashBoardActivity dash = Journey.signIn(h.email, "secret1");
        forget(ApiRequestConstant.API_REQ_GET_GRADE_Book, ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
        Journey.drawer(dash, "Gradebook");
        GradeBookActivity gb = next(dash, GradeBookActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_GRADE_Book);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
        return gb;
    }

    /** Opens the gradebook row as a person taps it, once the assignment and section order are in. */
    static ViewLessonPlanActivity open(GradeBookActivity gb, int row) {
        forget(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT, ApiRequestConstant.API_REQ_GET_DRAG_ORDER);
        Journey.waitFor(() -> gb.gradeBookModelClasses.size() > row);
        list(gb, R.id.rv_Grading_Book).getChildAt(row).performClick();
        Journey.idle();
        ViewLessonPlanActivity view = next(gb, ViewLessonPlanActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_DRAG_ORDER);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
        return view;
    }

    /**
     * The screen `from` started, with `from` paused behind it and the intent's extras copied as
     * a device passes them between screens.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), sent);
        assertEquals(expected.getName(), sent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, parcelled(sent)).setup().get();
        Journey.idle();
        return screen;
    }

    /** The screen's answer handed back to `to`, which comes to the front again. */
    static void result(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent()));
        back(to);
    }

    static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Back on `screen` after the one above it closed. */
    static void back(Activity screen) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        Journey.idle();
    }

    /** The list with its rows laid out as on a tall screen. */
    static RecyclerView list(Activity a, int id) {
        return laidOut(a.findViewById(id));
    }

    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, Math.max(rv.getMeasuredHeight(), 4000));
        Journey.idle();
        return rv;
    }

    /** The section of the assignment screen whose header reads title. */
    static View section(ViewLessonPlanActivity view, String title) {
        RecyclerView rv = list(view, R.id.rc_assignment_catagories);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView header = rv.getChildAt(i).findViewById(R.id.CatagoryHeader);
            if (title.contentEquals(header.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no section " + title);
    }

    static void forget(int... codes) {
        for (int code : codes) {
            App.getInstance().getResultResponseMap().remove(code);
        }
    }

    /** Taps the view showing exactly this text in the dialog shown last. */
    static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = Screens.find(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", v);
        v.performClick();
        Journey.idle();
    }

    /** Every text under v, shown or not. */
    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

}
