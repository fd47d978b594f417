/*
 * Signs a person into the dashboard against rows seeded through Steps and checks what it shows and
 * what it writes back. It covers the drawer header and cards, paging the agenda by day, removing
 * and re-adding a card, the budget chart, live chat updates, the upgrade menu and the terms
 * prompt. Before asserting, each test waits through Journey for specific requests to be answered.
 * Started screens are checked from the intents Robolectric records rather than being run.
 */
package com.selmelia.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.TestApp;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.paymentplan.PaymentPlanActivity;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The dashboard as a signed-in person sees and changes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardTest {
    @Rule
    public final Steps.Finish finish = new Steps.Finish();

    /**
     * The five card containers; the first test expects a new parent account to show each of them,
     * with the prompt to choose a widget hidden.
     */
    private static final int[] CARDS = {R.id.today_lesson_planlayout, R.id.todolayout, R.id.budgetlayout,
            R.id.collaboratinglayout, R.id.grade_book_layout};

    @Test
    public void dashboardShowsTheUserAndTheirCardsAndMovesTheAgendaByDays() {
        Steps.account("dash.load@x.example", "PARENT", null);
        DashBoardActivity d = Steps.signIn("dash.load@x.example");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_PROFILE);
        // After the grades answer, PreferenceHelper holds 14 grades, the first titled A+.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GRADES);

        View header = ((NavigationView) d.findViewById(R.id.nLvView)).getHeaderView(0);
        assertEquals("Pat Lee", text(header, R.id.txtDrawerUserName));
        assertEquals("dash.load@x.example", text(header, R.id.txtDrawerUserEmail));
        for (int card : CARDS) {
            assertEquals(View.VISIBLE, d.findViewById(card).getVisibility());
        }
        assertEquals(View.GONE, d.findViewById(R.id.choose_a_widgetTxt).getVisibility());
        assertEquals("A+", PreferenceHelper.getInstance().getGrades().get(0).getTitle());
        assertEquals(14, PreferenceHelper.getInstance().getGrades().size());
        // An account without a trial has no upgrade item in its toolbar menu, and its red circle
        // stays hidden.
        assertNull(d.toolbar.getMenu().findItem(R.id.menu_upgrade));
        assertEquals(View.GONE, d.redCircle.getVisibility());

        // One step forward shows tomorrow as "MMM dd, yyyy", one back shows "Today", and a second
        // back shows yesterday, which date reaches by adding 1 day and then -2 days to now.
        SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 1);
        Journey.click(d, R.id.imgNextDate);
        assertEquals(day.format(date.getTime()), text(d.getWindow().getDecorView(), R.id.txtDisplayDateAgenda));
        Journey.click(d, R.id.imgPreviousDate);
        assertEquals("Today", text(d.getWindow().getDecorView(), R.id.txtDisplayDateAgenda));
        date.add(Calendar.DATE, -2);
        Journey.click(d, R.id.imgPreviousDate);
        assertEquals(day.format(date.getTime()), text(d.getWindow().getDecorView(), R.id.txtDisplayDateAgenda));
    }

    @Test
    public void agendaEmptiesOnADayWithoutEvents() {
        int parent = Steps.id(Steps.account("dash.agenda.back@x.example", "PARENT", null));
        // Local noon today with an hour-long appointment, so the event sits on today's agenda.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        Steps.row("appointments", "userId", parent, "title", "Co-op picnic", "startDate", Steps.utc(noon.getTimeInMillis()),
                "endDate", Steps.utc(noon.getTimeInMillis() + 3_600_000L));
        DashBoardActivity d = Steps.signIn("dash.agenda.back@x.example");
        Journey.waitFor(() -> Screens.texts(d).contains("Co-op picnic"));

        // The agenda asks for the day before the shown one too, so a day forward still gets today's
        // event; yesterday's request (the day before and yesterday) gets an empty answer.
        Journey.Answers calendar = Journey.count(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        Journey.click(d, R.id.imgPreviousDate);
        calendar.await(1);
        // Idling after the answer lets the agenda redraw from it before its texts are read.
        Journey.idle();
        assertFalse(Screens.texts(d).contains("Co-op picnic"));
    }

    @Test
    public void aRemovedAndReaddedCardIsKeptByTheBackend() {
        JsonObject user = Steps.account("dash.widgets@x.example", "PARENT", null);
        DashBoardActivity d = Steps.signIn("dash.widgets@x.example");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_PROFILE);

        // Removing the agenda card asks for confirmation first; the widget update is sent only
        // after Delete is tapped.
        Journey.click(d, R.id.imgDeleteAgenda);
        assertTrue(Steps.dialogText().contains("remove this widget"));
        Steps.tapInDialog("Delete");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPDATE_WIDGET);
        assertEquals(View.GONE, d.findViewById(R.id.today_lesson_planlayout).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.choose_a_widgetTxt).getVisibility());
        // The account's widgetView list must no longer hold "agenda-card".
        assertFalse(cards(user).contains(new JsonPrimitive("agenda-card")));

        Journey.click(d, R.id.choose_a_widgetTxt);
        // The task list card is still shown, and the add menu leaves it out.
        assertFalse(Steps.dialogText().contains("Add Task List"));
        Steps.tapInDialog("Add Agenda");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPDATE_WIDGET);
        assertEquals(View.VISIBLE, d.findViewById(R.id.today_lesson_planlayout).getVisibility());
        assertTrue(cards(user).contains(new JsonPrimitive("agenda-card")));
    }

    @Test
    public void budgetCardChartsTheChosenStudentsBudget() {
        int parent = Steps.id(Steps.account("dash.budget@x.example", "PARENT", "Pro Plan"));
        int ann = Steps.id(Steps.row("students", "userId", parent, "firstName", "Ann", "lastName", "Lee", "role", "STUDENT"));
        long day = 86_400_000L;
        // A budget running from ten days ago to thirty days ahead, so today falls inside it.
        int budget = Steps.id(Steps.row("budgets", "userId", parent, "studentId", ann, "title", "Term 1",
                "startDate", Steps.utc(System.currentTimeMillis() - 10 * day), "endDate", Steps.utc(System.currentTimeMillis() + 30 * day)));
        int books = Steps.id(Steps.row("categories", "userId", parent, "name", "Books", "color", "#2A9D8F"));
        // One line of 100 for Books and a spend of 30 today, so the pie's two slices come out as
        // 30 and 100 − 30 = 70.
        int line = Steps.id(Steps.row("budgetCategories", "budgetId", budget, "categoryId", books, "amount", 100));
        Steps.row("transactions", "userId", parent, "budgetId", budget, "budgetCategoryId", line, "studentId", ann,
                "amount", 30, "note", "Atlas", "date", Steps.utc(System.currentTimeMillis()));

        DashBoardActivity d = Steps.signIn("dash.budget@x.example");
        Spinner students = d.findViewById(R.id.spnStudents);
        // Waits until the student spinner has an adapter with two entries and the screen has
        // settled, then picks the second entry and waits for the budget answer.
        Journey.waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 2);
        Steps.settle();
        students.setSelection(1);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_BUDGET_USER);
        List<Entry> slices = ((PieChart) d.findViewById(R.id.pieChart)).getData().getDataSet().getEntries();
        assertEquals(30f, slices.get(0).getVal(), 0.01f);
        assertEquals(70f, slices.get(1).getVal(), 0.01f);
    }

    @Test
    public void collaborateCardListsChatsUpdatesLiveAndOffersTheMessenger() {
        JsonObject me = Steps.account("dash.chat@x.example", "PARENT", null);
        JsonObject sam = Steps.account("dash.chat.sam@x.example", "PARENT", null);
        // The second account's names are set under the lock, and the chat card is then expected to
        // show them.
        synchronized (Journey.rest()) {
            sam.addProperty("firstName", "Sam");
            sam.addProperty("lastName", "Park");
        }
        // An individual chat between the two accounts, created a minute ago, holding one unseen
        // message from the second account.
        JsonObject chat = new JsonObject();
        chat.addProperty("type", "individual");
        JsonArray members = new JsonArray();
        members.add(Steps.id(me));
        members.add(Steps.id(sam));
        chat.add("userIds", members);
        chat.addProperty("createdAt", Steps.utc(System.currentTimeMillis() - 60_000));
        Steps.insert("chats", chat);
        Steps.insert("messages", message(chat, sam, "See you at the co-op"));

        DashBoardActivity d = Steps.signIn("dash.chat@x.example");
        Journey.waitFor(() -> Screens.texts(d).contains("See you at the co-op"));
        assertTrue(Screens.texts(d).contains("Sam Park"));
        // One unseen message gives an unread count of 1.
        assertEquals("1", text(d.findViewById(R.id.rvCollaborate), R.id.txtStudentUnreadMessageCount));

        // The second message is stored only after the socket reports this user subscribed, so it
        // must reach the card live and raise the count to 2.
        Journey.waitFor(() -> TestApp.socket().subscribed(Steps.id(me)));
        Steps.insert("messages", message(chat, sam, "Bring the maps"));
        Journey.waitFor(() -> Screens.texts(d).contains("Bring the maps"));
        assertEquals("2", text(d.findViewById(R.id.rvCollaborate), R.id.txtStudentUnreadMessageCount));

        // Tapping the card's label offers the separate messenger app, and Download opens its store
        // page with an ACTION_VIEW intent.
        Journey.click(d, R.id.txtLabelDashboardCollborate);
        Steps.tapInDialog("Download");
        Intent store = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selmelia.pandasocial", store.getDataString());
    }

    @Test
    public void trialAccountsGetTheUpgradeMenu() {
        // Marking the account as a trial gives the toolbar the upgrade item, which for this
        // account opens the pricing page with ACTION_VIEW.
        Steps.account("dash.trial@x.example", "PARENT", null).addProperty("trial", true);
        DashBoardActivity d = Steps.signIn("dash.trial@x.example");
        d.onOptionsItemSelected(d.toolbar.getMenu().findItem(R.id.menu_upgrade));
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.pricing.example/pricing-plans", web.getDataString());

        // One of the two listed accounts gets the in-app plan screen instead.
        Steps.account("second.tester@mail.example", "PARENT", null).addProperty("trial", true);
        DashBoardActivity listed = Steps.signIn("second.tester@mail.example");
        listed.onOptionsItemSelected(listed.toolbar.getMenu().findItem(R.id.menu_upgrade));
        assertEquals(PaymentPlanActivity.class.getName(), shadowOf(listed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatedTermsAreAcceptedOrDeclined() {
        JsonObject accepts = Steps.account("dash.terms.yes@x.example", "PARENT", null);
        Steps.account("dash.terms.no@x.example", "PARENT", null);
        JsonObject terms = new JsonObject();
        // $1 and $2 are filled in order with the link titles, so "We updated our $1 and $2."
        // becomes "We updated our Terms of Use and Privacy Policy."
        terms.addProperty("message", "We updated our $1 and $2.");
        JsonArray links = new JsonArray();
        links.add(link("Terms of Use", "https://studyportal.example/terms-of-use"));
        links.add(link("Privacy Policy", "https://studyportal.example/privacy-policy"));
        terms.add("links", links);
        Steps.insert("terms", terms);
        try {
            Steps.signIn("dash.terms.yes@x.example");
            Journey.waitFor(() -> Steps.dialogText().contains("We updated our Terms of Use and Privacy Policy."));
            Steps.tapInDialog("Accept");
            // Accepting stores the terms row's id as the account's agreedTerms, and the wait
            // requires exactly one user row to carry it.
            Journey.waitFor(() -> Steps.count("users", "agreedTerms", Steps.id(terms)) == 1);
            assertEquals(Steps.id(terms), accepts.get("agreedTerms").getAsInt());

            DashBoardActivity declined = Steps.signIn("dash.terms.no@x.example");
            Journey.waitFor(() -> Steps.dialogText().contains("We updated our Terms of Use"));
            // Declining must finish the dashboard.
            Steps.tapInDialog("Decline");
            assertTrue(declined.isFinishing());
        } finally {
            // The terms row is removed even when a check fails, so sign-ins after this test do not
            // get the prompt.
            synchronized (Journey.rest()) {
                Journey.rest().store.table("terms").remove(Steps.id(terms));
            }
        }
    }

    /**
     * Builds an unseen message from the given account in the given chat, created and updated now.
     */
    private static JsonObject message(JsonObject chat, JsonObject from, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("chatId", Steps.id(chat));
        m.addProperty("userId", Steps.id(from));
        m.addProperty("messageBody", body);
        m.addProperty("createdAt", Steps.utc(System.currentTimeMillis()));
        m.addProperty("updatedAt", Steps.utc(System.currentTimeMillis()));
        m.addProperty("seen", false);
        return m;
    }

    private static JsonObject link(String title, String url) {
        JsonObject l = new JsonObject();
        l.addProperty("title", title);
        l.addProperty("url", url);
        return l;
    }

    /**
     * Copies the account's card list under the lock, so the check works on a snapshot.
     */
    private static JsonArray cards(JsonObject user) {
        synchronized (Journey.rest()) {
            return user.getAsJsonArray("widgetView").deepCopy();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
