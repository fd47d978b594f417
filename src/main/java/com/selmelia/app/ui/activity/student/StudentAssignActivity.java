/*
 * A screen for picking students or attendees, which then either submits the choice to the server
 * or hands it back to the caller. The FROM_ACTIVITY extra sets the mode. Mode 1 loads a book's
 * student assignments through BookListModel and posts the chosen ones. Mode 2 edits a list of
 * student ids passed in. Any other value edits a list of attendees, with an option to invite by
 * email. Selection lives in StudentAssignAdapter, and setUserAssignResult reads it when Done is
 * tapped. Server replies arrive over EventBus only while the activity is resumed, and
 * getDataFromApi routes them by request code.
 */
package com.selmelia.app.ui.activity.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.SearchCallback;
import com.selmelia.app.classes.Filterable;
import com.selmelia.app.model.Assignment;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.calender.Attendee;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAppointmentActivity;
import com.selmelia.app.ui.adapter.StudentAssignAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class StudentAssignActivity extends BaseActivity implements BaseViewDrawer, BaseViewModelView {

    private static final String TAG = "StudentAssignActivity";
    /**
     * Extra key for the mode. onCreate falls back to 1 (book) when the caller leaves it out.
     */
    private static final String FROM_ACTIVITY = "FromActivity";



    /**
     * One key is used for both the incoming extra and the result extra. It holds Integer ids in
     * mode 2 and Attendee objects in the attendee modes.
     */
    public static final String KEY_DATA_STUDENT = "STUDENTS_DATA";
    private Book bookData;
    BookListModel bookListModel;
    MenuItem actionDone, menu_search;
    /**
     * Each mode's setup swaps in a new adapter, and so does setDataInView. The select-all
     * listener, the search and setUserAssignResult all read this field, so whichever adapter was
     * set last supplies the selection.
     */
    private StudentAssignAdapter bookAdapter;
    private int bookId;
    private RecyclerView rvItems;
    private LinearLayout rl_progress;
    /**
     * Only entries whose isAssign is true are copied in, rebuilt on each setDataInView.
     */
    ArrayList<StudentBookAssign> studentBooksAssigned = new ArrayList<>();
    ArrayList<StudentBookAssign> studentBooksUnassigned = new ArrayList<>();
    /**
     * The master list shown in mode 1. setUserAssignResult later reads isAssign from these same
     * objects.
     */
    ArrayList<StudentBookAssign> studentBookAssignsList = new ArrayList<>();

    private FrameLayout li_select_all;
    private ArrayList<Integer> studentAllIds;
    private LinearLayout llInviteUser;

    private ArrayList<Attendee> attendeeObjects;

    public CheckBox check_all_student;

    /**
     * Stays -1 until the user first taps select-all. A check sets it to 0 and an uncheck sets it
     * to 1.
     */
    public int isChecked = -1;

    /**
     * Values other than 1 and 2 take the attendee path in both onCreate and setUserAssignResult.
     */
    private int fromActivityValue = 1; // 1=book, 2=student, 3=invite_attendee, 5 =add family members


    /**
     * Only the mode is put on the intent. Callers add the mode's data themselves: Book_Key and
     * Book_Data for mode 1, or KEY_DATA_STUDENT for the other modes.
     */
    public static Intent startStudentAssignActivity(Context mContext, int fromActivity) {
        Intent intent = new Intent(mContext, StudentAssignActivity.class);
        intent.putExtra(FROM_ACTIVITY, fromActivity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and then handed to the base class container, which places it
        // in the screen.
        View mContentView = LayoutInflater.from(this).inflate(R.layout.activity_bookassign, null);
        addLayoutToContainer(mContentView);
        rvItems = mContentView.findViewById(R.id.rv_items);
        rl_progress = (LinearLayout) mContentView.findViewById(R.id.rlProgressBar);
        li_select_all = (FrameLayout) mContentView.findViewById(R.id.li_select_all);
        check_all_student = (CheckBox) mContentView.findViewById(R.id.check_all_student);
        // A sticky-header manager, which suits the sectioned map the adapter exposes through
        // getMap.
        rvItems.setLayoutManager(new StickyHeaderLayoutManager());
        llInviteUser = (LinearLayout) mContentView.findViewById(R.id.llInviteUser);

        fromActivityValue = getIntent().getIntExtra(FROM_ACTIVITY, 1);

        // Each branch builds the adapter for its mode. Only mode 1 also starts a network load.
        if (fromActivityValue == 1){
            initView(mContentView);
        }else if (fromActivityValue == 2){
            initViewForLesson();

        }else{
            initviewForAttendees();
        }

        // The select-all row and its divider show only when picking students for a lesson.
        if (fromActivityValue == 2) {
            li_select_all.setVisibility(View.VISIBLE);
            findViewById(R.id.line_view).setVisibility(View.VISIBLE);
        }else{findViewById(R.id.line_view).setVisibility(View.GONE);
            li_select_all.setVisibility(View.GONE);
        }

        check_all_student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // The isPressed check lets only real taps act, so the list is not rebuilt when the
                // checkbox changes state in code.
                if (buttonView.isPressed()) {
                    if (checked) {
                        isChecked = 0;
                        // Clearing first keeps ids from repeating. Only entries with role
                        // "STUDENT" in the app-wide student map are added.
                        bookAdapter.studentListIds.clear();
                        for (Student student: App.getInstance().getstudentList().values()) {
                            if ("STUDENT".equals(student.getRole())) {
                                bookAdapter.studentListIds.add(student.getId());
                            }
                        }

                        // The refresh is posted to the view's queue, so it runs after this
                        // listener returns.
                        rvItems.post(new Runnable() {
                            @Override
                            public void run() {
                                rvItems.getAdapter().notifyDataSetChanged();
                            }
                        });
                    } else {

                        // Unchecking removes the id of every entry in the app-wide map, whatever
                        // its role. Integer.valueOf makes remove match by value, not position:
                        // with ids [7, 3], removing 3 takes out the element 3, whereas remove(3)
                        // would try index 3.
                        for (Student items : App.getInstance().getstudentList().values()) {
                            if (bookAdapter.studentListIds.contains(items.getId())) {
                                bookAdapter.studentListIds.remove(Integer.valueOf(items.getId()));
                            }
                        }
                        isChecked = 1;
                        rvItems.post(new Runnable() {
                            @Override
                            public void run() {
                                rvItems.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void showProgress() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means replies are handled only while this
        // screen is in front. A reply that arrives while paused is not delivered to this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public <T> void setDataInView(T t) {
        // An unchecked cast of the server data. If the response fails isValidList, the earlier
        // contents stay and are sorted and split again.
        List<StudentBookAssign> response = (List<StudentBookAssign>) t;
        if (ValidationUtils.isValidList(response)) {
            studentBookAssignsList.clear();
            studentBookAssignsList.addAll(response);
        }
        // Sorted before splitting, so both the assigned sublist and the adapter see the
        // comparator's order.
        Collections.sort(studentBookAssignsList, new StudentBookAssign.compareStudentisAssign());
        studentBooksAssigned.clear();
        studentBooksUnassigned.clear();
        for (StudentBookAssign bookAssign : studentBookAssignsList) {
            if (bookAssign.isAssign()) {
                studentBooksAssigned.add(bookAssign);
            }
        }

        // A fresh adapter is built on the same list object, so changes made through it show up on
        // the entries that setUserAssignResult reads.
        bookAdapter = new StudentAssignAdapter(this, studentBookAssignsList, bookListModel);
        bookAdapter.notifyDataSetChanged();
        rvItems.setAdapter(bookAdapter);
    }

    /**
     * The argument is not used. The adapter is built from the studentAllIds field, so
     * initViewForLesson must set that field first.
     */
    public <T> void setDataInViewLessonStudent(T t){
        bookAdapter = new StudentAssignAdapter(this, (List) studentAllIds);
        rvItems.setAdapter(bookAdapter);
    }

    @Override
    public void initView(View mContentView) {
        llInviteUser.setVisibility(View.GONE);
        bookListModel = new BookListModel(this);
        // The book id defaults to 0 when absent. Book_Data is Gson JSON for a Book, whose title
        // goes into each assignment on submit.
        bookId = getIntent().getIntExtra("Book_Key", 0);
        String defaultData = getIntent().getStringExtra("Book_Data");
        bookData = new Gson().fromJson(defaultData, Book.class);
        bookAdapter = new StudentAssignAdapter(this, studentBookAssignsList, bookListModel);
        // The reply comes back through getDataFromApi, which calls setDataInView to replace the
        // adapter built on the line above.
        bookListModel.callStudentAssignedBooksApi(bookId);

    }

    public void initViewForLesson(){
        llInviteUser.setVisibility(View.GONE);
        // The caller's current selection of student ids, read back as a serializable extra.
        studentAllIds = (ArrayList<Integer>) getIntent().getSerializableExtra(KEY_DATA_STUDENT);
        setDataInViewLessonStudent(studentAllIds);
    }

    public void initviewForAttendees(){
        // Mode 5 hides the invite row and sets its own title. Any other attendee mode shows the
        // invite row.
        if (fromActivityValue == 5){
            llInviteUser.setVisibility(View.GONE);
            setActionBarTitle(getResources().getString(R.string.addfamilymembers));
        }else {
            llInviteUser.setVisibility(View.VISIBLE);
        }

        // The attendee list from the caller becomes the adapter's starting data.
        attendeeObjects = (ArrayList<Attendee>) getIntent().getSerializableExtra(KEY_DATA_STUDENT);
        bookAdapter = new StudentAssignAdapter(this, attendeeObjects);
        rvItems.setAdapter(bookAdapter);

        llInviteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open dialog
                AlertDialogUtils.showDialogRedGreenBtn(StudentAssignActivity.this, getResources().getString(R.string.add_user),
                        getResources().getString(R.string.email), getResources().getString(R.string.add_user),
                        true, new AlertDialogUtils.PositiveNegativeCallBackData() {
                            @Override
                            public void onPositiveCallBackData(String data) {
                                Attendee attendee = new Attendee();
                                attendee.setType("user");
                                // The id comes from the static counter in
                                // CreateAppointmentActivity, read and then incremented. With the
                                // counter at 4, this invitee gets 4 and the next gets 5.
                                attendee.setId(CreateAppointmentActivity.inviteUsersCount++);
                                attendee.setEmail(data);                    // Keeping user email as name for now to display
                                attendee.setName(data);
                                attendee.setAssigned(false);
                                // A new invitee starts selected and not assigned. After being
                                // added, all sections are refreshed so it appears in the list.
                                attendee.setSelected(true);
                                bookAdapter.addInviteNewUser(attendee);
                                bookAdapter.notifyAllSectionsDataSetChanged();
                            }
                        });
            }
        });
    }

    @Override
    public String getActionTitle() {
        // Mode 5 and mode 3 have their own titles. Modes 1, 2 and any other value share "select
        // students".
        if (fromActivityValue == 5){
            return getResources().getString(R.string.addfamilymembers);
        }else if (fromActivityValue == 3){
            return getResources().getString(R.string.add_attendees);
        }else {
            return getResources().getString(R.string.select_students);
        }

    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void showAlertMessage(String msg) {
        try {
            // A failure to show the snackbar is logged rather than thrown, so an alert can never
            // crash the screen.
            AlertDialogUtils.showSnakbar(findViewById(R.id.mainLayout), msg, this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onRetryClickEvent() {

    }


    @Override
    public void enableDisableView(boolean isEnabled) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_assign_students, menu);
        // Kept in fields so showDoneButton can change the Done item after the menu exists.
        actionDone = menu.findItem(R.id.menu_done);
        menu_search = menu.findItem(R.id.menu_search);
        actionDone.setVisible(true);
        menu_search.setVisible(false);

        if (fromActivityValue == 1){
            menu.findItem(R.id.menu_search).setVisible(false);
            actionDone.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // hasDrawer returns false here, so Home always acts as Back.
                if (hasDrawer())
                    toggle();
                else
                    onBackPressed();
                break;
            // Done ends every mode through setUserAssignResult: submit in mode 1, or return a
            // result otherwise.
            case R.id.menu_done:
                setUserAssignResult();
                break;
            case R.id.menu_search:
                showSearchBar(new SearchCallback() {
                    @Override
                    public void showSearchView() {

                    }

                    @Override
                    public void hideSearchView() {

                    }

                    @Override
                    public void onSearchText(CharSequence s) {
                        // Each change to the search text filters the adapter's current sections
                        // again.
                        searchResults(s.toString());
                    }
                }, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserAssignResult() {
        // In mode 1, each entry marked assigned becomes a Student and an Assignment at the same
        // index, and both lists go to the assign API.
        if (fromActivityValue == 1) {
            ArrayList<Student> studentArrayList = new ArrayList<>();
            ArrayList<Assignment> assignmentList = new ArrayList<>();
            // Start and end strings are parsed in the month-day-year hour-minute AM/PM format.
            SimpleDateFormat dateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY_HH_MM_A);
            for (StudentBookAssign assign : studentBookAssignsList) {
                if (assign.isAssign()) {
                    Assignment assignment = new Assignment();
                    Student student = new Student();
                    // Both id and userId take the student id, and the one name string fills name,
                    // first and last name.
                    student.setId(assign.getStudentId());
                    student.setUserId(assign.getStudentId());
                    student.setName(assign.getName());
                    student.setFirstName(assign.getName());
                    student.setLastName(assign.getName());
                    student.setAssign(assign.isAssign());
                    student.setAllDayEvent(assign.isAllDayEvent());
                    student.setAddToCalendar(assign.isAddToCalendar());
                    assignment.setTitle(bookData.getTitle());
                    // Both dates default to now. A null string keeps that default, and a parse
                    // failure is swallowed, so an unparsable date also leaves now in place.
                    Date startDate = new Date();
                    Date endDate = new Date();
                    try {
                        if (assign.getStartDate() != null) {
                            startDate = dateFormat.parse(assign.getStartDate());
                        }
                        if (assign.getEndDate() != null) {
                            endDate = dateFormat.parse(assign.getEndDate());
                        }
                    } catch (Exception ignored) {
                    }
                    // There are three cases. An all-day calendar event and an assignment not added
                    // to the calendar are both stretched to whole days with removeTime and
                    // setEndDayTime. A timed calendar event keeps its parsed times. All three send
                    // the dates in UTC.
                    if (assign.isAddToCalendar() && assign.isAllDayEvent()) {
                        startDate = DateTimeUtils.removeTime(startDate);
                        endDate = DateTimeUtils.setEndDayTime(endDate);
                        student.setStartDate(DateTimeUtils.getLocalDateToUTC(startDate));
                        student.setendDate(DateTimeUtils.getLocalDateToUTC(endDate));
                        assignment.setStartDate(student.getStartDate());
                        assignment.setEndDate(student.getendDate());
                    } else if (assign.isAddToCalendar()) {
                        student.setStartDate(DateTimeUtils.getLocalDateToUTC(startDate));
                        student.setendDate(DateTimeUtils.getLocalDateToUTC(endDate));
                        assignment.setStartDate(student.getStartDate());
                        assignment.setEndDate(student.getendDate());
                    } else {
                        startDate = DateTimeUtils.removeTime(startDate);
                        endDate = DateTimeUtils.setEndDayTime(endDate);
                        student.setStartDate(DateTimeUtils.getLocalDateToUTC(startDate));
                        student.setendDate(DateTimeUtils.getLocalDateToUTC(endDate));
                        assignment.setStartDate(student.getStartDate());
                        assignment.setEndDate(student.getendDate());
                    }
                    studentArrayList.add(student);
                    assignmentList.add(assignment);
                }
            }

            // With no assigned entries nothing is sent. The user sees an alert and stays on the
            // screen.
            if (studentArrayList.size() > 0) {
                bookListModel.callStudentAssignBooksApi(studentArrayList, assignmentList, bookId);
            } else {
                showAlertMessage(ResourceUtils.getString(this, R.string.assign_student));
            }
        }else if (fromActivityValue == 2){
            // In mode 2, the adapter's id list becomes the result. The cast assumes the adapter
            // holds it as an ArrayList, which is serializable.
            studentAllIds = (ArrayList<Integer>) bookAdapter.studentListIds;
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_DATA_STUDENT, studentAllIds);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            // In the attendee modes, the adapter's invitedAttendees, including any new email
            // invitees, go back to the caller.
            attendeeObjects = (ArrayList<Attendee>) bookAdapter.invitedAttendees;
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_DATA_STUDENT, attendeeObjects);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }


    @Override
    public void showDoneButton(Boolean isShow) {
        super.showDoneButton(isShow);
        // The menu may not exist yet when this is called. In that case the item is looked for once
        // more after 100 ms on the main thread, and nothing happens if it is still missing.
        if (actionDone != null) {
            actionDone.setVisible(true);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionDone != null) {
                        actionDone.setVisible(true);
                    }
                }
            }, 100);
        }
    }


    private void searchResults(String query) {
        // Builds a map from section key to the Filterable items whose filter string contains the
        // query. The match is a case-sensitive substring check from String.contains.
        HashMap<String, List<Object>> mDummy = new HashMap<>();
        TreeMap<String, List<Object>> list = bookAdapter.getMap();
        for (String s : list.keySet()) {
            List<Object> data = list.get(s);
            for (Object ss : data) {
                if (ss instanceof Filterable) {
                    Filterable f = (Filterable) ss;
                    // Items that are not Filterable never match, so they drop out of every
                    // filtered section.
                    if (f.getFilterString().contains(query)) {
                        if (mDummy.containsKey(s)) {
                            mDummy.get(s).add(ss);
                        } else {
                            List<Object> temp = new ArrayList<>();
                            temp.add(ss);
                            mDummy.put(s, temp);
                        }
                    }
                }
            }
        }
        // Filtering is on when there are matches or the query is non-empty. An empty query matches
        // every Filterable item, because contains("") is always true. So a cleared search shows
        // all Filterable items with filtering still on.
        bookAdapter.setFilter(mDummy.size() > 0 || ValidationUtils.isValidString(query));
        bookAdapter.setFilteredList(mDummy);
        bookAdapter.notifyAllSectionsDataSetChanged();
    }

    @Subscribe
    @Override
    public void getDataFromApi(RestServiceResponse response) {
        // Logs the whole response as JSON before dispatching it.
        AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(response));
        switch (response.getRequestCode()) {
            // The book's student list has loaded: hide the spinner and rebuild the list through
            // setDataInView.
            case ApiRequestConstant.API_REQ_GET_STUDENT_BOOKASSIGN:
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    hideProgress();
                    setDataInView((List) ((ServerResponse) response.getBody()).getData());
                } else {
                    hideProgress();
                    showAlertMessage(response.getResponseCodeMessage());
                }
                break;
            // The assignments were saved: close the screen. On failure the user stays and sees the
            // server message.
            case ApiRequestConstant.API_REQ_POST_STUDENT_BOOKASSIGN:
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    hideProgress();
                    finish();
                } else {
                    hideProgress();
                    showAlertMessage(response.getResponseCodeMessage());
                }
                break;
            // Success returns RESULT_OK with an empty intent, so the caller only learns that it
            // succeeded.
            case ApiRequestConstant.API_REQ_GET_STUDENT_LESSONASSIGN:
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    hideProgress();
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK,returnIntent);
                        finish();
                } else {
                    hideProgress();
                    showAlertMessage(response.getResponseCodeMessage());
                }
                break;
        }
    }

}
