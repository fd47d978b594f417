/*
 * Shows a paged gradebook list and lets the user narrow it with a show-all checkbox, a future
 * switch and a filter dialog. Each control resets the paging state, updates the shared flags
 * (filter, future, ShowAll, dates and id lists) and asks DashboardViewModel for the first page.
 * Responses come back through EventBus into onDataReceive, which replaces or appends rows,
 * refreshes the ungraded count and rebuilds the adapter. Scrolling to the bottom calls loadmore,
 * which requests the next offset with the same flags. The activity only gets responses between
 * onResume and onPause, while it is registered.
 */
package com.selmelia.app.ui.activity.dashboard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomTextView;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import com.selmelia.app.model.GradeBookModelClass;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.crop.ProgressDialogFragment;
import com.selmelia.app.ui.adapter.GradeBookAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.dialog.CalendarFilterDailog;
import com.selmelia.app.ui.viewmodel.DashboardViewModel;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.KeybordUtils;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GradeBookActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener {
    public DashboardViewModel mViewModel;
    public LinearLayout rlProgressGradeBook;
    View mRootView;
    RecyclerView rv_Grading_Book;
    CustomTextView tv_total_assignemnts;
    private CustomCheckBox checkbox_show_all_gradebook;
    private SwitchCompat switch_future;
    /**
     * Three states: null or false when no filter is active, true when any filter, show-all or
     * future option is on; the menu icon is chosen from it.
     */
    Boolean filter = false;
    private CalendarFilterDailog filterdialog;
    private Menu menu;
    private List<LessonPlan> lessonPlans = new ArrayList<>();
    /**
     * Only ever null or true here; the future switch sets true when checked and null when
     * unchecked, never false.
     */
    Boolean future = null;
    List<Integer> selected_fiter_Lesson_ids;
    List<Integer> selected_fiter_Student_ids;
    String start_date_filter;
    String end_date_filter;
    /**
     * Like future, holds true when the show-all checkbox is checked and null otherwise; a false
     * value is turned into null in call_filter_grade_book_api.
     */
    public Boolean ShowAll = null;
    /**
     * Read by the keyboard listener in initView; the slash layout appears only when this is true
     * and the keyboard is visible.
     */
    public boolean focus_edit_Text;
    /**
     * Set only by call_filter_grade_book_api; it keeps filter true when the checkbox or switch is
     * turned off while dialog criteria are still in force.
     */
    boolean is_filter_applied_From_dialog = false;
    public List<GradeBookModelClass> gradeBookModelClasses = new ArrayList<>();
    NestedScrollView scroll_view;
    /**
     * True while the pending grade book request is a next-page load, so onDataReceive appends rows
     * instead of replacing the list.
     */
    boolean skip;
    GradeBookAdapter gradeBookAdapter;
    /**
     * Page counter used to build the offset skip_count * 10; it is reset to 1 whenever a fresh
     * first page is requested and goes up by one after each appended page.
     */
    int skip_count = 1;
    /**
     * Blocks the scroll listener from starting another load while a grade book request is pending;
     * it is cleared when the response arrives and in onResume.
     */
    boolean loading;

    private KonfettiView konfettiView;

    Boolean group = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_grade_book, null, true);
        addLayoutToContainer(rootView);
        scroll_view = rootView.findViewById(R.id.scroll_view);
        rlProgressGradeBook = rootView.findViewById(R.id.rlProgressGradeBook);

        initView(rootView);
        // A bottom hit is when scrollY equals the content height minus the viewport height; for
        // example, 2000 px of content in an 800 px view triggers at scrollY 1200.
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (!loading && scrollY == scroll_view.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {

                    // show the progress bar and load the next page.
                    rlProgressGradeBook.setVisibility(View.VISIBLE);
                    loadmore();

                }
            }
        });


    }


    @Override
    public void showProgress() {
        findViewById(R.id.rlProgressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rlProgressGradeBook.setVisibility(View.GONE);

        findViewById(R.id.rlProgressBar).setVisibility(View.GONE);
    }

    @Override
    public void showAlertMessage(String pMessage) {

    }


    @Override
    public <T> void setDataInView(T pModel) throws ParseException {

    }

    @Override
    public void enableDisableView(boolean pIsEnabled) {

    }

    @Override
    public boolean hasDrawer() {
        return true;
    }


    @Override
    public void initView(View pRootView) {
        tv_total_assignemnts = pRootView.findViewById(R.id.tv_total_assignemnts);
        switch_future = pRootView.findViewById(R.id.switch_future);
        rv_Grading_Book = pRootView.findViewById(R.id.rv_Grading_Book);
        checkbox_show_all_gradebook = findViewById(R.id.checkbox_show_all_gradebook);
        filterdialog = new CalendarFilterDailog(this);
        // The lesson list is fetched up front so the filter dialog has lessons to show when it is
        // opened from the menu.
        mViewModel = new DashboardViewModel(this);
        mViewModel.getfilterlessonCallAPI();

        gradeBookModelClasses.clear();
        // Set before the first request so the scroll listener cannot start a second load before
        // the first page arrives.
        loading = true;
        mViewModel.callGradeBookViewAPI(false, null, null, null, null, null, null, 0);
        KeybordUtils.addKeyboardToggleListener(this, new KeybordUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                // show the slash layout only while the keyboard is up and an edit text has focus.
                if (isVisible && focus_edit_Text) {
                    findViewById(R.id.slash_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.slash_layout).setVisibility(View.GONE);
                }
            }
        });
        // Turning show-all on always sets filter true; turning it off keeps filter true only if
        // dialog criteria or the future switch are still active, and otherwise sets it to null.
        findViewById(R.id.checkbox_show_all_gradebook).setOnClickListener(view -> {


            // The list is cleared and paging reset before the request, so the response replaces
            // the rows starting from offset 0.
            gradeBookModelClasses.clear();
            skip_count = 1;
            skip = false;
            loading = true;


            if (checkbox_show_all_gradebook.isChecked()) {
                filter = true;
                ShowAll = true;
                mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
            } else {
                ShowAll = null;
                if (is_filter_applied_From_dialog) {
                    filter = true;
                } else {
                    if (future == null || !future) {
                        filter = null;
                    } else {
                        filter = true;
                    }

                }
                mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
            }


        });
        // Mirrors the show-all checkbox: checked sets future and filter to true, unchecked sets
        // future to null and keeps filter true only while dialog criteria or show-all remain.
        switch_future.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                skip_count = 1;
                skip = false;
                loading = true;

                gradeBookModelClasses.clear();


                if (switch_future.isChecked()) {
                    filter = true;
                    future = true;
                    mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
                } else {
                    future = null;
                    if (is_filter_applied_From_dialog) {
                        filter = true;
                    } else {
                        if (ShowAll == null || !ShowAll) {
                            filter = null;
                        } else {
                            filter = true;
                        }

                    }
                    mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);

                }

            }
        });
    }


    /**
     * Called with the dialog's selections; the lists and date strings are read without null
     * checks, so callers must pass non-null values, with empty lists and blank strings meaning no
     * criterion.
     */
    public void call_filter_grade_book_api(List<Student> selected_Student_ids, List<LessonPlan> selected_Lesson_ids, String start_date, String end_date) {

        skip_count = 1;
        skip = false;
        loading = true;
        // Everything empty clears the dialog criteria; filter then stays true only if future or
        // show-all is still on. Example: future true, no selections gives filter true with null
        // dates and ids.
        if (selected_Lesson_ids.size() <= 0 && selected_Student_ids.size() <= 0 && start_date.trim().isEmpty() && end_date.trim().isEmpty()) {
            if (ShowAll != null) {
                if (!ShowAll)
                    ShowAll = null;
            }

            if (start_date_filter != null || end_date_filter != null) {
                start_date_filter = null;
                end_date_filter = null;
            }
            selected_fiter_Student_ids = null;
            selected_fiter_Lesson_ids = null;

            if (future == null || !future) {
                if (ShowAll == null || !ShowAll) {
                    filter = false;
                } else {
                    filter = true;
                }
            } else {
                filter = true;
            }
            is_filter_applied_From_dialog = false;
            gradeBookModelClasses.clear();
            mViewModel.callGradeBookViewAPI(filter, future, ShowAll, null, null, null, null, 0);
        } else {
            // Any single criterion, such as one student or only a start date, counts as an applied
            // dialog filter.
            filter = true;
            is_filter_applied_From_dialog = true;

            // An empty selection leaves the id list as null rather than empty, so the request
            // carries no criterion for that field.
            selected_fiter_Student_ids = null;
            if (!selected_Student_ids.isEmpty()) {
                selected_fiter_Student_ids = new ArrayList<>();
            }
            for (Student st : selected_Student_ids) {
                selected_fiter_Student_ids.add(st.getId());
            }

            selected_fiter_Lesson_ids = null;
            if (!selected_Lesson_ids.isEmpty()) {
                selected_fiter_Lesson_ids = new ArrayList<>();
            }
            for (LessonPlan st : selected_Lesson_ids) {
                selected_fiter_Lesson_ids.add(st.getId());
            }

            start_date_filter = start_date;
            end_date_filter = end_date;
            if (ShowAll != null) {
                if (!ShowAll)
                    ShowAll = null;
            }

            gradeBookModelClasses.clear();
            mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
        }

        // Uses the menu saved in onCreateOptionsMenu; item 0 is expected to be the filter button.
        if (filter) {
            menu.getItem(0).setIcon(R.drawable.ic_filter_white_applied);
        } else {
            menu.getItem(0).setIcon(R.drawable.ic_filter_white);
        }

    }

    @Subscribe
    public void onDataReceive(RestServiceResponse pRestServiceResponse) {
        try {
            hideProgress();
            // Grade book page responses: on HTTP 200, a next-page load appends rows and moves
            // skip_count on, while a fresh load also refreshes the ungraded count and replaces the
            // list. The adapter is rebuilt even when the code is not 200.
            if (pRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_GRADE_Book) {
                loading = false;
                Map<String, Object> itemDescriptionList = (Map<String, Object>) ((ServerResponse) pRestServiceResponse.getBody()).getData();


                if (pRestServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    if (skip) {
                        skip_count++;
                        gradeBookModelClasses.addAll((Collection<? extends GradeBookModelClass>) itemDescriptionList.get("lessons"));
                    } else {
                        // The count is refreshed only for first-page loads, so it follows the
                        // current filters without being re-fetched on every page.
                        call_cound_api();
                        skip_count = 1;

                        gradeBookModelClasses.clear();
                        gradeBookModelClasses.addAll((Collection<? extends GradeBookModelClass>) itemDescriptionList.get("lessons"));

                    }


                }

                set_grading_adapter();


            } else if (pRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_GRADE_Book_count) {
                Map<String, Object> itemDescriptionList = (Map<String, Object>) ((ServerResponse) pRestServiceResponse.getBody()).getData();

                // The count arrives as a Double and is rounded for display; for example, 4.0 is
                // shown as 4.
                Double data12 = (Double) itemDescriptionList.get("ungradedCount");
                int assignment_count = (int) Math.round(data12);

                tv_total_assignemnts.setText(assignment_count + "");
            } else if (pRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_FILTER_LESSONS) {
                ServerResponse response = ((ServerResponse) pRestServiceResponse.getBody());
                if (pRestServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    lessonPlans.clear();
                    // Stored here and handed to the filter dialog when the filter menu item is
                    // tapped.
                    lessonPlans = (List<LessonPlan>) ((ServerResponse) pRestServiceResponse.getBody()).getData();
                }
            } else if (pRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_STUDENT_GRADE) {

                // After a student grade response the current list is re-requested, unless show-all
                // is on. A next-page state reuses offset skip_count * 10, for example 20 when
                // skip_count is 2; otherwise it starts at 0.
                if (ShowAll != null && ShowAll) {

                    // do nothing


                } else {
                    loading = true;
                    if (skip) {


                        mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, skip_count * 10);
                    } else {
                        mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
                    }
                }

            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(ProgressDialogFragment.TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // When a child screen returns for request code 909, the current first page is reloaded
        // with the same filters.
        if (requestCode == 909) {
            skip = false;
            loading = true;
            mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);

        }
    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        setSelectedItem(getActionTitle());
        // Cleared so that scrolling can page again after returning to the screen.
        loading = false;
        try {
            // Registering here and unregistering in onPause means onDataReceive only runs while
            // the activity is in the foreground; the try blocks log registration errors instead of
            // crashing.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(ProgressDialogFragment.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(ProgressDialogFragment.TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds a new adapter over the shared list on each call and shows the empty-state layout when
     * the list has no rows.
     */
    public void set_grading_adapter() {

        if (gradeBookModelClasses.size() > 0) {
            findViewById(R.id.rlEmptyGrageBook).setVisibility(View.GONE);

        } else {
            findViewById(R.id.rlEmptyGrageBook).setVisibility(View.VISIBLE);

        }
        gradeBookAdapter = new GradeBookAdapter(this, gradeBookModelClasses);
        rv_Grading_Book.setAdapter(gradeBookAdapter);
        rv_Grading_Book.setLayoutManager(new LinearLayoutManager(this));

    }


    @Override
    public String getActionTitle() {
        return "Gradebook";
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }


    @Override
    public void onClick(View view) {

    }
    /**
     * Streams confetti for 3000 ms from just above the top edge, spread 50 px past each side, then
     * fires a center burst after 4000 ms, once the stream has ended. The view width is read when
     * this is called, so the view should already be laid out.
     */
    public void startConfettiAnim() {
        konfettiView = findViewById(R.id.konfettiView_Dashbord);
        // Initial Fountain
        konfettiView.build()
                .addColors(getColor(R.color.confetti1),
                        getColor(R.color.confetti2),
                        getColor(R.color.confetti3),
                        getColor(R.color.confetti4),
                        getColor(R.color.confetti5),
                        getColor(R.color.confetti6),
                        getColor(R.color.confetti7),
                        getColor(R.color.confetti8))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 3000L);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                burstFromCenter();
            }
        }, 4000);

    }
    /**
     * A single burst of 300 pieces from the middle of the confetti view, with a 2000 ms lifetime
     * and two piece sizes.
     */
    private void burstFromCenter() {

        konfettiView.build()
                .addColors(getColor(R.color.confetti1),
                        getColor(R.color.confetti2),
                        getColor(R.color.confetti3),
                        getColor(R.color.confetti4),
                        getColor(R.color.confetti5),
                        getColor(R.color.confetti6),
                        getColor(R.color.confetti7),
                        getColor(R.color.confetti8))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f), new Size(16, 6f))
                .setPosition(konfettiView.getWidth() / 2, konfettiView.getHeight() / 2)
                .burst(300);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_add_student, menu);
        MenuItem item2 = menu.findItem(R.id.menu_pick_color);
        // The icon shows the applied state if any filter flag is on or dialog criteria exist, so
        // it stays right when the menu is rebuilt.
        if ((filter != null && filter) || is_filter_applied_From_dialog) {
            item2.setIcon(getResources().getDrawable(R.drawable.ic_filter_white_applied));
        } else {
            item2.setIcon(getResources().getDrawable(R.drawable.ic_filter_white));
        }
        // Kept so call_filter_grade_book_api can later change the filter icon.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem) {
        switch (pItem.getItemId()) {
            case android.R.id.home:
                // hasDrawer always returns true, so the home button toggles the drawer.
                if (hasDrawer()) {
                    toggle();
                } else {
                    onBackPressed();
                }
                break;

            case R.id.menu_pick_color:
                // The dialog is given the lessons loaded at start and set to full width with a
                // transparent background before it is shown.
                filterdialog.setStudentListData();
                filterdialog.setLessons(lessonPlans);
                Objects.requireNonNull(filterdialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                Objects.requireNonNull(filterdialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                filterdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                filterdialog.show();
                break;
        }
        return false;
    }

    /**
     * Requests the next page at offset skip_count * 10 with the current filters; for example,
     * after the first page skip_count is 1, so the offset is 10.
     */
    void loadmore() {
        skip = true;
        loading = true;
        rlProgressGradeBook.setVisibility(View.VISIBLE);
        mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, skip_count * 10);

    }

    /**
     * Sends the same filter set as the list request, so the ungraded count matches what is shown.
     */
    void call_cound_api() {
        mViewModel.callGradeBookViewAPICount(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids);

    }

    @Override
    public void finish() {
        // A RESULT_OK result with a message extra is set before finishing, so the calling screen
        // gets a result however this one closes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "message");
        setResult(RESULT_OK, returnIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
