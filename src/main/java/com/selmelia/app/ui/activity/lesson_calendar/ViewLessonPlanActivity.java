/*
 * Shows one calendar entry with its dates, student chips, draggable detail sections and grade
 * list, and sends grading, completion, book and file-upload changes to the server. onCreate
 * requests the section order and binds views in initView, which also starts loading the entry by
 * its "intent_data" id; it then parses the optional CalenderDao passed as JSON and sets menu and
 * checkbox rights from the user's role. setDataInView receives the loaded ViewAssignment, shifts
 * its times across daylight-saving changes and renders it, calling start_grading_process to build
 * the grade list, whose callbacks mark students complete or not started. REST replies reach
 * onDataRecive through EventBus between onResume and onPause, and codes it does not handle go to
 * the view model. calenderDao, calenderMetaData and viewAssignment are shared by these paths and
 * are edited in place by the grade callbacks.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.custom.actionsheets.ActionSheet;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CalenderMetaData;
import com.selmelia.app.model.Drag_order;
import com.selmelia.app.model.GradeBookModelClass;
import com.selmelia.app.model.Grading;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.StudentGrade;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookResponse;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.rest.ProgressRequestBody;
import com.selmelia.app.rest.RestClient;
import com.selmelia.app.ui.adapter.BootmSheetGradingAdapter;
import com.selmelia.app.ui.adapter.GradeBookAdapter;
import com.selmelia.app.ui.adapter.ResourcesAdapter;
import com.selmelia.app.ui.adapter.ShowFilesAdapter;
import com.selmelia.app.ui.adapter.StudentGradeAdapter;
import com.selmelia.app.ui.adapter.ViewAssignmentAdapter;
import com.selmelia.app.ui.adapter.ViewLessonPlanPagerAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.DeleteFile;
import com.selmelia.app.ui.viewmodel.ViewLessonPlanViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.KeybordUtils;
import com.selmelia.app.utils.Message;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Special_interface;
import com.selmelia.app.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewLessonPlanActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener, TabLayout.OnTabSelectedListener, DeleteFile {
    /**
     * Log tag used by every AppLog call in this class, taken from the simple class name.
     */
    private static final String TAG = ViewLessonPlanActivity.class.getSimpleName();
    public ViewLessonPlanViewModel mViewModel;
    private TabLayout mTabView;
    private ViewPager mPager;
    public ViewLessonPlanPagerAdapter mAdapter;
    /**
     * Static, so one value is shared by all instances of this activity; onCreate resets it to 0
     * and nothing else in this class reads it.
     */
    public static int sele_pos = -1;
    private CustomTextView startTime, endTime, tvAllDayDate;
    private LinearLayout ll_StrEnd, ll_AllDay;
    CustomTextView tv_week_day_value, tv_course_value, tv_Days_value, tv_view_all_grades;
    private ImagePickerDialog mImgPicker;
    /**
     * Start of the first occurrence of a repeating entry, read as a UTC string from the
     * "firstoccurrence" extra. setDataInView compares its daylight-saving state with this
     * occurrence's, and the edit screen receives it unchanged; null or empty skips the time shift.
     */
    private String firstOccurrence = "";
    View view;
    public ShowFilesAdapter filesAdapter;
    BootmSheetGradingAdapter bootmSheetGradingAdapter;
    /**
     * Toggled by the expand arrow set up in initView; the grade adapter is refreshed after each
     * toggle, so what it shows depends on this public flag.
     */
    public boolean show_more_students;
    private KonfettiView konfettiView;
    /**
     * Grading switch; a tap has already flipped it by the time showNotifyDialog runs, and Cancel
     * in that dialog flips it back.
     */
    public Switch switch_enable;
    int flag = 0;
    public CheckBox checkbox_for_student;
    public NestedScrollView nested_view;
    public RecyclerView recyclerView;
    ArrayList<StudentGrade> grades;
    StudentGradeAdapter studentGradeAdapter;
    /**
     * Public and not assigned in this class; the keyboard listener in onCreate compares it with
     * "Rich_text_adapter_adater" and "Student_adater" to choose which bottom bar to show.
     */
    public String Keybord_Access;
    private AppCompatImageView iv_show_student;
    ViewAssignmentAdapter viewAssignmentAdapter;
    private Boolean isImgPicker;
    private CustomTextView txtUserNameAddGrade;
    private AppCompatImageView mImgUserGrade;
    @Inject
    RestClient mRestClient;
    /**
     * The loaded entry, set in setDataInView and null until then, which is why the edit and delete
     * menu items, getBooksList and getResourcesList test it.
     */
    private ViewAssignment viewAssignment;
    public boolean bottomsheet_showing = false;
    GradeBookAdapter gradeBookAdapter;
    /**
     * Set true when switch_enable changes from code rather than a tap, in start_grading_process
     * and on Cancel of the scope sheet; this class sets it but does not read it.
     */
    public boolean first_time = false;
    FrameLayout enAbleGrade;
    View view_student_inflate;
    private LinearLayout ll_studentassign_inflate;
    private List<Student> studentsAssigned;
    private LayoutInflater layout_inflater;
    /**
     * These four lists hold items chosen before an entry is loaded; getBooksList and
     * getResourcesList fall back to them only while viewAssignment is null.
     */
    public List<GradeBookModelClass> gradeBookModelClassList = new ArrayList<>();
    public List<Book> selectedBooksList = new ArrayList<>();
    public List<NewResources> resourcesList = new ArrayList<>();
    public ArrayList<FilesMedia> filesMedia = new ArrayList<>();
    /**
     * Id of the entry to load, taken from "intent_data" in initView and replaced by the id the
     * edit screen returns in onActivityResult.
     */
    private int entityId;
    public ResourcesAdapter resourcesAdapter;
    /**
     * Not set true in this class; when true, the next keyboard toggle hides the keyboard 100 ms
     * later and resets it to false.
     */
    public Boolean called = false;
    FrameLayout slash_layout;
    RelativeLayout scLessonPlan;
    String title;
    /**
     * Calendar entry parsed from "Group_data". Grade callbacks may replace it with the adapter's
     * copy, so it can point at a different object than the one parsed in onCreate.
     */
    CalenderDao calenderDao;
    /**
     * Metadata taken from calenderDao in onCreate and edited in place by the grade callbacks. It
     * is not replaced when calenderDao is, so setDataInView writes it back into calenderDao to
     * keep them together.
     */
    CalenderMetaData calenderMetaData;
    /**
     * Group flag from "intent_isgroup", left at 0 when the extra is absent; only the student
     * branch of onCreateOptionsMenu reads it.
     */
    int isGroup;
    /**
     * Whether a student may get the edit and delete menu; set in onCreate from the role, the
     * assignment permission and the vocation preference.
     */
    boolean assignment_visible;
    /**
     * Section order for the detail list, from the drag-order reply or a default of five templates.
     * setDataInView hands it to ViewAssignmentAdapter, and it is still null there if that reply
     * has not been handled yet.
     */
    Drag_order drag_order;

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }

    /**
     * Inflates the layout into the base container, injects dependencies, requests the section
     * order and binds views (initView also starts the entry load). It then reads the group data
     * and title from the intent, sets the student checkbox and assignment_visible from the role,
     * and installs a keyboard listener that switches the editor and slash bars.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(this);
        view = mInflater.inflate(R.layout.activity_view_lessonplan, null, true);
        addLayoutToContainer(view);
        App.getInstance().setClickListner(view);


        mViewModel = new ViewLessonPlanViewModel(this);
        // inject fills mRestClient, which callApi needs for uploads.
        App.getInstance().component().inject(this);
        sele_pos = 0;
        konfettiView = findViewById(R.id.konfettiView_LessonPlan);
        nested_view = view.findViewById(R.id.nested_view);
        // The reply is handled by the API_REQ_GET_DRAG_ORDER branch of onDataRecive, which sets
        // drag_order for setDataInView.
        mViewModel.callAPIGETDragOrder();
        sele_pos = 0;
        initView(view);

        // The extra is read twice so that an absent value leaves isGroup at 0; -1 only detects
        // absence.
        if (getIntent().getIntExtra("intent_isgroup", -1) != -1) {
            isGroup = getIntent().getIntExtra("intent_isgroup", 0);
        }
        if (getIntent().getStringExtra("Group_data") != null) {
            Gson g = new Gson();
            // Group_data is a Gson-serialized CalenderDao; the edit screen is sent the same shape
            // under "Group_data_2".
            calenderDao = g.fromJson(getIntent().getStringExtra("Group_data"), CalenderDao.class);
            calenderMetaData = calenderDao.getMetaData();
            // Only group entries with a student list are sorted, and the sort works on the parsed
            // metadata's list itself, so start_grading_process and showNotifyDialog see students
            // in this order.
            if (calenderDao.getIsGroup() == 1 && calenderMetaData.getEntityIds() != null) {
                // highest percentage first
                Collections.sort(calenderDao.getMetaData().getEntityIds(), new Comparator() {
                    public int compare(Object o1, Object o2) {
                        EntityId p1 = (EntityId) o1;
                        EntityId p2 = (EntityId) o2;
                        // Arguments are compared in reverse for descending order: percentages 40,
                        // 90 and 65 sort to 90, 65, 40.
                        return Double.valueOf(p2.getPercentage()).compareTo(Double.valueOf(p1.getPercentage()));
                    }


                });
            }
        }
        // A student gets edit rights only with an "edit" assignment permission in any letter case,
        // while every other role gets them; the student checkbox shows only for the STUDENT role.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getAssignment() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getAssignment().equalsIgnoreCase("edit")) {
                assignment_visible = true;
            } else {
                assignment_visible = false;
            }

            checkbox_for_student.setVisibility(View.VISIBLE);
        } else {
            checkbox_for_student.setVisibility(View.GONE);
            assignment_visible = true;
        }
        // The vocation preference overrides the role check and grants the edit menu to any role.
        if (PreferenceHelper.getInstance().vocation) {
            assignment_visible = true;
        }
        if (getIntent().getStringExtra("intent_data_name") != null) {
            title = getIntent().getStringExtra("intent_data_name");
        }


        // firstOccurrence becomes null if the extras exist without this key; setDataInView checks
        // for both null and empty.
        if (getIntent().getExtras() != null) {
            firstOccurrence = getIntent().getStringExtra("firstoccurrence");
        }
        txtUserNameAddGrade = view.findViewById(R.id.txtUserNameAddGrade);
        // The intent's title shows at once; setDataInView later replaces it with the loaded lesson
        // name or title.
        if (title != null) {
            txtUserNameAddGrade.setText(title);
        }
        // Opening the keyboard with "Rich_text_adapter_adater" shows crd_editor, with
        // "Student_adater" shows slash_layout; any other value, a null value, or a closing
        // keyboard hides both bars.
        KeybordUtils.addKeyboardToggleListener(this, new KeybordUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible && Keybord_Access != null) {
                    if (Keybord_Access.equals("Rich_text_adapter_adater")) {
                        if (findViewById(R.id.slash_layout) != null && findViewById(R.id.crd_editor) != null) {
                            findViewById(R.id.crd_editor).setVisibility(View.VISIBLE);
                            findViewById(R.id.slash_layout).setVisibility(View.GONE);

                        }
                    } else if (Keybord_Access.equals("Student_adater")) {
                        if (findViewById(R.id.slash_layout) != null && findViewById(R.id.crd_editor) != null) {
                            findViewById(R.id.crd_editor).setVisibility(View.GONE);
                            findViewById(R.id.slash_layout).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.crd_editor).setVisibility(View.GONE);
                        findViewById(R.id.slash_layout).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.crd_editor).setVisibility(View.GONE);
                    findViewById(R.id.slash_layout).setVisibility(View.GONE);
                    findViewById(R.id.crd_editor).setVisibility(View.GONE);
                    findViewById(R.id.slash_layout).setVisibility(View.GONE);

                }

                // The hide runs on the main thread 100 ms after the toggle and then resets called,
                // so one request hides the keyboard once.
                if (called) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            called = false;
                        }
                    }, 100);
                }
            }
        });


    }

    /**
     * Builds the grade section from calenderDao and does nothing while it is null: the expand
     * arrow, grading visibility by role, a grade adapter chosen by role and group flag, and the
     * switch state from isGradingEnable. Adapter callbacks use position codes: -8 only adopts the
     * adapter's CalenderDao, -1 marks complete, and any other value is a row index whose checkbox
     * decides complete or not started.
     */
    void start_grading_process() {
        if (calenderDao != null) {
            tv_view_all_grades = findViewById(R.id.tv_view_all_grades);
            switch_enable = findViewById(R.id.switch_enable);
            enAbleGrade = findViewById(R.id.enAbleGrade);
            slash_layout = findViewById(R.id.slash_layout);
            {
                if (calenderDao != null) {
                    if (calenderDao.getIsGroup() == 1) {
                        // Groups of more than two students get the expand arrow: three entity ids
                        // show it, two hide it.
                        if (calenderMetaData.getEntityIds().size() > 2) {
                            iv_show_student.setVisibility(View.VISIBLE);
                            iv_show_student.setVisibility(View.VISIBLE);
                        } else {
                            iv_show_student.setVisibility(View.GONE);
                        }
                    } else {
                        iv_show_student.setVisibility(View.GONE);
                    }
                }
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            // A student sees grading controls only with an exact "edit" grade permission, a helper
            // loses them only with an exact "VIEW" calendar permission, and other roles see them,
            // subject to the next check.
            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getGrade() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getGrade().equals("edit")) {
                    enAbleGrade.setVisibility(View.VISIBLE);
                } else {
                    enAbleGrade.setVisibility(View.GONE);
                }
            } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("VIEW"))
                    enAbleGrade.setVisibility(View.GONE);
                else {
                    enAbleGrade.setVisibility(View.VISIBLE);
                }

            } else {
                enAbleGrade.setVisibility(View.VISIBLE);
            }
            // A single entry whose lesson id is 0 on the entry or its metadata has nothing to
            // grade, so the grading block is hidden whatever the role.
            if (calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderDao.getMetaData().getLessonId() == 0)) {
                findViewById(R.id.enAbleGrade).setVisibility(View.GONE);
            }

            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                recyclerView.setLayoutManager(new LinearLayoutManager(ViewLessonPlanActivity.this));
                recyclerView.setLayoutManager(new LinearLayoutManager(ViewLessonPlanActivity.this));
                // Students get a single-entry adapter built from viewAssignment, so viewAssignment
                // must be set before this runs.
                studentGradeAdapter = new StudentGradeAdapter(ViewLessonPlanActivity.this, this, viewAssignment, calenderDao, new Special_interface() {
                    @Override
                    public void OnClickListner(int position, int index_for_student, Object object, View view) {
                        CalenderDao dao = (CalenderDao) object;
                        CalenderMetaData metaData = dao.getMetaData();
                        // The adapter hands back its own CalenderDao; -8 only adopts it as
                        // calenderDao without a request.
                        if (position == -8) {
                            calenderDao = dao;
                        } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                            CheckBox click_checkbox = view.findViewById(R.id.checkbox);
                            List<Integer> value = new ArrayList<>();
                            if (position == -1) {
                                value.add(dao.getEntityId());
                                calenderMetaData.setStatus("complete");
                                mViewModel.changeAssignmentStatusFromApi("complete", value);
                            } else {
                                if (click_checkbox.isChecked()) {
                                    value.add(dao.getEntityId());
                                    calenderMetaData.setStatus("complete");
                                    mViewModel.changeAssignmentStatusFromApi("complete", value);
                                } else {
                                    value.add(dao.getEntityId());
                                    calenderMetaData.setStatus("not started");
                                    mViewModel.changeAssignmentStatusFromApi("not started", value);
                                }
                            }
                        } else {
                            // For other roles, -1 completes a single entry, or for a group only
                            // the student at index_for_student, and the whole entry is then marked
                            // complete locally.
                            if (position == -1) {
                                List<Integer> complete = new ArrayList<>();
                                if (dao.getIsGroup() == 0) {
                                    metaData.setStatus("complete");
                                    calenderMetaData.setStatus("complete");
                                    complete.add(dao.getEntityId());
                                    mViewModel.changeAssignmentStatusFromApi("complete", complete);
                                } else {
                                    EntityId id = dao.getMetaData().getEntityIds().get(index_for_student);
                                    id.setStatus("complete");
                                    metaData.setStatus("complete");
                                    calenderMetaData.setStatus("complete");
                                    for (int i = 0; i < calenderMetaData.getEntityIds().size(); i++) {
                                        calenderMetaData.getEntityIds().get(i).getStatus().equals("complete");
                                    }
                                    complete.add(id.getEntityId());
                                    mViewModel.changeAssignmentStatusFromApi("complete", complete);
                                }
                                // Both the adapter's dao and the activity's copy get their
                                // metadata back before calenderDao switches to the adapter's
                                // object.
                                dao.setMetaData(metaData);
                                calenderDao.setMetaData(calenderMetaData);
                                calenderDao = dao;
                            } else {
                                LinearLayout parent_layout = (LinearLayout) view.getParent();
                                CheckBox click_checkbox = view.findViewById(R.id.checkbox);
                                List<Integer> value = new ArrayList<>();
                                // For groups, position indexes both calenderMetaData's and the
                                // adapter metadata's student lists, so the two must share length
                                // and order.
                                if (click_checkbox.isChecked()) {
                                    boolean iscompleted = false;
                                    if (dao.getIsGroup() == 0) {
                                        calenderMetaData.setStatus("complete");
                                        metaData.setStatus("complete");
                                        value.add(dao.getEntityId());
                                        mViewModel.changeAssignmentStatusFromApi("complete", value);
                                    } else {
                                        EntityId id = calenderMetaData.getEntityIds().get(position);
                                        EntityId id1 = metaData.getEntityIds().get(position);
                                        id1.setStatus("complete");
                                        id.setStatus("complete");
                                        // The entry counts as complete only when every student is;
                                        // the scan stops at the first other status. With statuses
                                        // complete, not started, complete the result is not
                                        // started.
                                        for (int i = 0; i < metaData.getEntityIds().size(); i++) {
                                            if (metaData.getEntityIds().get(i).getStatus().equals("complete")) {
                                                iscompleted = true;
                                            } else {
                                                iscompleted = false;
                                                break;
                                            }
                                        }
                                        if (iscompleted) {
                                            metaData.setStatus("complete");
                                            calenderMetaData.setStatus("complete");
                                        } else {
                                            metaData.setStatus("not started");
                                            calenderMetaData.setStatus("not started");
                                        }
                                        dao.setMetaData(metaData);
                                        calenderDao.setMetaData(calenderMetaData);
                                        value.add(id1.getEntityId());
                                        // Only the toggled student's id is sent, with that
                                        // student's status rather than the entry's overall one.
                                        mViewModel.changeAssignmentStatusFromApi("complete", value);
                                    }

                                } else {
                                    // Unchecking any student resets the whole entry to not started
                                    // without scanning the other students.
                                    if (dao.getIsGroup() == 0) {
                                        metaData.setStatus("not started");
                                        calenderMetaData.setStatus("not started");
                                        value.add(dao.getEntityId());
                                        mViewModel.changeAssignmentStatusFromApi("not started", value);
                                    } else {
                                        EntityId id = calenderMetaData.getEntityIds().get(position);
                                        EntityId id1 = metaData.getEntityIds().get(position);
                                        id1.setStatus("not started");
                                        id.setStatus("not started");
                                        metaData.setStatus("not started");
                                        calenderMetaData.setStatus("not started");
                                        value.add(id1.getEntityId());
                                        mViewModel.changeAssignmentStatusFromApi("not started", value);
                                    }
                                    calenderDao.setMetaData(calenderMetaData);
                                    dao.setMetaData(metaData);

                                }
                            }
                        }

                    }
                });
                recyclerView.setAdapter(studentGradeAdapter);
            } else {
                // Other roles on a group entry get one StudentGrade per student, carrying the
                // assignment id, the student id and any grade or custom value.
                if (calenderDao != null && calenderDao.getIsGroup() == 1) {
                    grades = new ArrayList<>();
                    for (int i = 0; i < calenderMetaData.getEntityIds().size(); i++) {
                        StudentGrade grading = new StudentGrade();
                        EntityId id = calenderMetaData.getEntityIds().get(i);
                        grading.setAssignmentId(id.getEntityId());
                        grading.setStudentId(id.getStudentId());
                        Grading grading1 = new Grading();
                        // With a grade, the range is min and max joined by a space, so 90 and 100
                        // give "90 100"; without one only a non-null custom value is kept.
                        if (id.getGrade() != null) {
                            grading1.setId(id.getGrade().getId());
                            grading1.setTitle(id.getGrade().getTitle());
                            grading1.setCustomValue(id.getCustomValue());
                            grading1.setRange(id.getGrade().getMinValue() + " " + id.getGrade().getMaxValue());
                        } else {
                            if (id.getCustomValue() != null) {
                                grading1.setCustomValue(id.getCustomValue());
                            }
                        }
                        grading.setGrade(grading1);
                        grades.add(grading);
                        // The adapter is rebuilt and attached for each student added, over the
                        // shared grades list; after the loop the last one, which sees the full
                        // list, stays attached.
                        recyclerView.setLayoutManager(new LinearLayoutManager(ViewLessonPlanActivity.this));
                        calenderDao.setMetaData(calenderMetaData);
                        studentGradeAdapter = new StudentGradeAdapter(ViewLessonPlanActivity.this, this, grades, calenderDao, new Special_interface() {
                            @Override
                            public void OnClickListner(int position, int index_for_student, Object object, View view) {
                                CalenderDao dao = (CalenderDao) object;
                                CalenderMetaData metaData = dao.getMetaData();
                                if (position == -8) {
                                    calenderDao = dao;
                                } else {
                                    // Before any status change, the edited custom value is copied
                                    // back: for a single entry into the first student of
                                    // viewAssignment, for a group into the matching StudentGrade,
                                    // creating a Grading if it had none.
                                    if (dao.getIsGroup() == 0) {

                                        viewAssignment.getStudents().get(0).setCustomValue(metaData.getCustomValue());
                                    } else {
                                        EntityId id = metaData.getEntityIds().get(index_for_student);
                                        StudentGrade grading = grades.get(index_for_student);
                                        if (grading.getGrade() != null) {
                                            grading.getGrade().setCustomValue(id.getCustomValue());
                                        } else {
                                            Grading grading1 = new Grading();
                                            grading1.setCustomValue(id.getCustomValue());
                                            grading.setGrade(grading1);
                                        }
                                    }
                                    // From here the status rules match the student-role callback:
                                    // -1 completes, otherwise the row checkbox chooses complete or
                                    // not started.
                                    if (position == -1) {
                                        List<Integer> complete = new ArrayList<>();
                                        if (dao.getIsGroup() == 0) {
                                            calenderMetaData.setStatus("complete");
                                            metaData.setStatus("complete");
                                            complete.add(dao.getEntityId());
                                            mViewModel.changeAssignmentStatusFromApi("complete", complete);
                                        } else {
                                            EntityId id = dao.getMetaData().getEntityIds().get(index_for_student);
                                            id.setStatus("complete");
                                            metaData.setStatus("complete");
                                            calenderMetaData.setStatus("complete");
                                            for (int i = 0; i < metaData.getEntityIds().size(); i++) {
                                                metaData.getEntityIds().get(i).getStatus().equals("complete");
                                            }
                                            complete.add(id.getEntityId());
                                            mViewModel.changeAssignmentStatusFromApi("complete", complete);
                                        }
                                        calenderDao.setMetaData(calenderMetaData);
                                        dao.setMetaData(metaData);
                                        calenderDao = dao;
                                    } else {
                                        LinearLayout parent_layout = (LinearLayout) view.getParent();
                                        CheckBox click_checkbox = view.findViewById(R.id.checkbox);
                                        List<Integer> value = new ArrayList<>();
                                        if (click_checkbox.isChecked()) {
                                            boolean iscompleted = false;
                                            if (dao.getIsGroup() == 0) {
                                                calenderMetaData.setStatus("complete");
                                                metaData.setStatus("complete");
                                                value.add(dao.getEntityId());
                                                mViewModel.changeAssignmentStatusFromApi("complete", value);
                                            } else {
                                                EntityId id = calenderMetaData.getEntityIds().get(position);
                                                EntityId id1 = metaData.getEntityIds().get(position);
                                                id1.setStatus("complete");
                                                id.setStatus("complete");
                                                for (int i = 0; i < metaData.getEntityIds().size(); i++) {
                                                    if (metaData.getEntityIds().get(i).getStatus().equals("complete")) {
                                                        iscompleted = true;
                                                    } else {
                                                        iscompleted = false;
                                                        break;
                                                    }
                                                }
                                                if (iscompleted) {
                                                    calenderMetaData.setStatus("complete");
                                                    metaData.setStatus("complete");
                                                } else {
                                                    calenderMetaData.setStatus("not started");
                                                    metaData.setStatus("not started");
                                                }
                                                calenderDao.setMetaData(calenderMetaData);
                                                dao.setMetaData(metaData);
                                                value.add(id1.getEntityId());
                                                mViewModel.changeAssignmentStatusFromApi("complete", value);
                                            }

                                        } else {
                                            if (dao.getIsGroup() == 0) {
                                                metaData.setStatus("not started");
                                                calenderMetaData.setStatus("not started");
                                                value.add(dao.getEntityId());
                                                mViewModel.changeAssignmentStatusFromApi("not started", value);
                                            } else {
                                                EntityId id = calenderDao.getMetaData().getEntityIds().get(position);
                                                EntityId id1 = dao.getMetaData().getEntityIds().get(position);
                                                id1.setStatus("not started");
                                                id.setStatus("not started");
                                                metaData.setStatus("not started");
                                                calenderMetaData.setStatus("not started");
                                                value.add(id1.getEntityId());
                                                mViewModel.changeAssignmentStatusFromApi("not started", value);
                                            }
                                            dao.setMetaData(metaData);
                                            calenderDao.setMetaData(calenderMetaData);

                                        }
                                    }
                                }
                            }
                        });
                        recyclerView.setAdapter(studentGradeAdapter);

                    }
                } else {
                    // Other roles on a single entry get the single-entry adapter with the same
                    // callback codes; here the metadata is written back after either checkbox
                    // branch.
                    recyclerView.setLayoutManager(new LinearLayoutManager(ViewLessonPlanActivity.this));
                    studentGradeAdapter = new StudentGradeAdapter(ViewLessonPlanActivity.this, this, viewAssignment, calenderDao, new Special_interface() {
                        @Override
                        public void OnClickListner(int position, int index_for_student, Object object, View view) {
                            CalenderDao dao = (CalenderDao) object;
                            CalenderMetaData metaData = dao.getMetaData();
                            if (position == -8) {
                                calenderDao = dao;
                            } else {
                                if (position == -1) {
                                    List<Integer> complete = new ArrayList<>();
                                    if (dao.getIsGroup() == 0) {
                                        calenderMetaData.setStatus("complete");
                                        metaData.setStatus("complete");
                                        complete.add(dao.getEntityId());
                                        mViewModel.changeAssignmentStatusFromApi("complete", complete);
                                    } else {
                                        EntityId id = dao.getMetaData().getEntityIds().get(index_for_student);
                                        id.setStatus("complete");
                                        calenderMetaData.setStatus("complete");
                                        metaData.setStatus("complete");
                                        for (int i = 0; i < metaData.getEntityIds().size(); i++) {
                                            metaData.getEntityIds().get(i).getStatus().equals("complete");
                                        }
                                        complete.add(id.getEntityId());
                                        mViewModel.changeAssignmentStatusFromApi("complete", complete);
                                    }
                                    calenderDao.setMetaData(calenderMetaData);
                                    dao.setMetaData(metaData);
                                    calenderDao = dao;
                                } else {
                                    LinearLayout parent_layout = (LinearLayout) view.getParent();
                                    CheckBox click_checkbox = view.findViewById(R.id.checkbox);
                                    List<Integer> value = new ArrayList<>();
                                    if (click_checkbox.isChecked()) {
                                        boolean iscompleted = false;
                                        if (dao.getIsGroup() == 0) {
                                            calenderMetaData.setStatus("complete");
                                            metaData.setStatus("complete");
                                            value.add(dao.getEntityId());
                                            mViewModel.changeAssignmentStatusFromApi("complete", value);
                                        } else {
                                            EntityId id = calenderMetaData.getEntityIds().get(position);
                                            EntityId id1 = metaData.getEntityIds().get(position);
                                            id1.setStatus("complete");
                                            id.setStatus("complete");
                                            for (int i = 0; i < metaData.getEntityIds().size(); i++) {
                                                if (metaData.getEntityIds().get(i).getStatus().equals("complete")) {
                                                    iscompleted = true;
                                                } else {
                                                    iscompleted = false;
                                                    break;
                                                }
                                            }
                                            if (iscompleted) {
                                                metaData.setStatus("complete");
                                                calenderMetaData.setStatus("complete");
                                            } else {
                                                metaData.setStatus("not started");
                                                calenderMetaData.setStatus("not started");
                                            }
                                            value.add(id1.getEntityId());
                                            mViewModel.changeAssignmentStatusFromApi("complete", value);
                                        }

                                    } else {
                                        if (dao.getIsGroup() == 0) {
                                            metaData.setStatus("not started");
                                            calenderMetaData.setStatus("not started");
                                            value.add(dao.getEntityId());
                                            mViewModel.changeAssignmentStatusFromApi("not started", value);
                                        } else {
                                            EntityId id = calenderMetaData.getEntityIds().get(position);
                                            EntityId id1 = metaData.getEntityIds().get(position);
                                            id1.setStatus("not started");
                                            id.setStatus("not started");
                                            metaData.setStatus("not started");
                                            calenderMetaData.setStatus("not started");
                                            value.add(id1.getEntityId());
                                            mViewModel.changeAssignmentStatusFromApi("not started", value);
                                        }

                                    }
                                    calenderDao.setMetaData(calenderMetaData);
                                    dao.setMetaData(metaData);
                                }
                            }

                        }
                    });
                    recyclerView.setAdapter(studentGradeAdapter);
                }
            }
            // The switch mirrors isGradingEnable, where 1 checks it. first_time is set only when
            // setChecked actually changes the state.
            if (calenderMetaData.getIsGradingEnable() == 1) {
                if (switch_enable.isChecked() == false) {
                    first_time = true;
                }
                switch_enable.setChecked(true);
            } else {
                if (switch_enable.isChecked() == true) {
                    first_time = true;
                }
                switch_enable.setChecked(false);
            }
            // A grade bottom sheet is built only to look up rc_grading_bottomsheet; this method
            // does not show it.
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ViewLessonPlanActivity.this, R.style.CustomDialog);
            mBottomSheetDialog.setContentView(R.layout.bottom_sheet_of_grads);
            rc_grading_bottomsheet = mBottomSheetDialog.findViewById(R.id.rc_grades_bottomsheet);
        }
    }

    /**
     * Grade picker list inside the sheet built by start_grading_process, replaced each time that
     * method runs.
     */
    RecyclerView rc_grading_bottomsheet;
    /**
     * Section list bound in initView that receives the ViewAssignmentAdapter and drag support in
     * setDataInView.
     */
    RecyclerView rc_assignment_catagories;

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts from onResume to onPause, so onDataRecive only sees replies posted
        // while this activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering before freeMemory stops further replies reaching this activity while it is
        // paused.
        EventBus.getDefault().unregister(this);
        freeMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "destroy");
        freeMemory();
    }

    /**
     * Shows the base spinner, hides any error page and calls enableDisableView(false), which is
     * empty here; any exception is logged rather than thrown.
     */
    @Override
    public void showProgress() {
        try {
            showHideProgress(true);
            hideErrorPage();
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            showHideProgress(false);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Retrying from the error page does nothing in this activity.
     */
    @Override
    public void onRetryClickEvent() {
    }

    /**
     * Receives the loaded ViewAssignment and renders it: grading visibility, the grade list
     * through start_grading_process, time-shifted dates, title, category, lesson fields and
     * student chips, then the draggable section list. The rendering between the time shift and the
     * dates sits in one try, so an exception there skips the rest of that block while the section
     * list is still built afterwards.
     */
    @Override
    public <T> void setDataInView(T data) {
        viewAssignment = (ViewAssignment) data;
        // A single entry with no lesson id hides the student checkbox and grading block; this test
        // reads calenderMetaData's lesson id, not the metadata currently on calenderDao.
        if (calenderDao != null && calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderMetaData.getLessonId() == 0)) {
            checkbox_for_student.setVisibility(View.GONE);
            findViewById(R.id.enAbleGrade).setVisibility(View.GONE);
        } else {
            findViewById(R.id.enAbleGrade).setVisibility(View.VISIBLE);
        }
        // Called after viewAssignment is set because the single-entry grade adapter is built from
        // it.
        start_grading_process();
        try {
            // shift the times by an hour when the first occurrence and this one are on different sides of DST
            if (firstOccurrence != null && !firstOccurrence.isEmpty()) {
                if (!DateTimeUtils.isAllDayEvent(App.getContext(), viewAssignment.getStartDate(), viewAssignment.getEndDate())) {
                    Date firstClassDateTime = DateTimeUtils.getConvertedUTCToLocalDate(firstOccurrence);
                    Date originalStartDate = DateTimeUtils.getConvertedUTCToLocalDate(viewAssignment.getStartDate());
                    Date originalEndDate = DateTimeUtils.getConvertedUTCToLocalDate(viewAssignment.getEndDate());
                    // Keeps the series' local clock time: with the first class at 13:00 UTC in DST
                    // and this occurrence stored at 13:00 UTC outside it, start and end move to
                    // 14:00 UTC, keeping their length; the opposite case subtracts an hour.
                    // All-day events are not shifted.
                    if (DateTimeUtils.isInDst(firstClassDateTime) && !DateTimeUtils.isInDst(originalStartDate)) {
                        Date modifiedStartDate = new Date(originalStartDate.getTime() + TimeUnit.HOURS.toMillis(1));
                        Date modifiedEndDate = new Date(originalEndDate.getTime() + TimeUnit.HOURS.toMillis(1));
                        viewAssignment.setStartDate(DateTimeUtils.getLocalDateToUTC(modifiedStartDate));
                        viewAssignment.setEndDate(DateTimeUtils.getLocalDateToUTC(modifiedEndDate));
                    } else if (!DateTimeUtils.isInDst(firstClassDateTime) && DateTimeUtils.isInDst(originalStartDate)) {
                        Date modifiedStartDate = new Date(originalStartDate.getTime() + TimeUnit.HOURS.toMillis(-1));
                        Date modifiedEndDate = new Date(originalEndDate.getTime() + TimeUnit.HOURS.toMillis(-1));
                        viewAssignment.setStartDate(DateTimeUtils.getLocalDateToUTC(modifiedStartDate));
                        viewAssignment.setEndDate(DateTimeUtils.getLocalDateToUTC(modifiedEndDate));
                    }
                }
            }
            // Title order: lesson name, then assignment title, then display title;
            // getStudentLesson must not return null.
            if (viewAssignment != null) {
                if (viewAssignment.getStudentLesson().getName() != null) {
                    txtUserNameAddGrade.setText(viewAssignment.getStudentLesson().getName());
                } else if (viewAssignment.getTitle() != null) {
                    txtUserNameAddGrade.setText(viewAssignment.getTitle());
                } else {
                    txtUserNameAddGrade.setText(viewAssignment.getDisplayTitle());
                }
                if (calenderDao != null && calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderMetaData.getLessonId() == 0)) {
                    findViewById(R.id.enAbleGrade).setVisibility(View.GONE);
                    findViewById(R.id.llCourse_name).setVisibility(View.GONE);
                    findViewById(R.id.llweek_day).setVisibility(View.GONE);
                    findViewById(R.id.llDays).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.llCourse_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.llweek_day).setVisibility(View.VISIBLE);
                    findViewById(R.id.llDays).setVisibility(View.VISIBLE);
                    // The days list prints without brackets, so a list whose text is [1, 3] shows
                    // as "1, 3"; an empty list leaves the previous text.
                    if (viewAssignment.getStudentLesson().getAssignmentDays().size() > 0) {
                        String assignmentDays = viewAssignment.getStudentLesson().getAssignmentDays().toString().replace("[", "").replace("]", "");
                        tv_Days_value.setText(assignmentDays);
                    }
                    // Week and day show as "week - day", so 2 and 4 give "2 - 4"; either being 0
                    // leaves the previous text.
                    if (viewAssignment.getWeek() != 0 && viewAssignment.getDay() != 0) {
                        tv_week_day_value.setText(viewAssignment.getWeek() + " - " + viewAssignment.getDay());
                    }
                    if (viewAssignment.getCourseName() != null) {
                        tv_course_value.setText(viewAssignment.getCourseName());
                    }
                }
            }
            // Writes calenderMetaData back so calenderDao carries the statuses edited in place,
            // even after a callback swapped calenderDao for the adapter's copy.
            if (calenderDao != null) {
                calenderDao.setMetaData(calenderMetaData);
            }
            // The first letter is upper-cased: "lesson" becomes "Lesson". A null or empty category
            // leaves the title unchanged, because substring(0, 1) needs a character.
            String title = viewAssignment.getCategory();
            if (title != null && !title.isEmpty()) {
                setActionBarTitle(title.substring(0, 1).toUpperCase() + title.substring(1));
            }

            // App builds the student id list from calenderDao, and the List overload turns it into
            // one chip per student.
            setAssignedStudentChips(App.getInstance().getStudentsList(calenderDao));
            // A same-day all-day event shows one date with the all-day label, a multi-day all-day
            // event shows start and end dates without times, and a timed event shows both with
            // times.
            if (DateTimeUtils.isAllDayEvent(this, viewAssignment.getStartDate(), viewAssignment.getEndDate()) && DateTimeUtils.isSameDayEvent(viewAssignment.getStartDate(), viewAssignment.getEndDate())) {
                ll_StrEnd.setVisibility(View.GONE);
                ll_AllDay.setVisibility(View.VISIBLE);
                tvAllDayDate.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(viewAssignment.getStartDate()) + " (" + getResources().getString(R.string.all_day) + ")");
            } else if (DateTimeUtils.isAllDayEvent(this, viewAssignment.getStartDate(), viewAssignment.getEndDate())) {
                ll_StrEnd.setVisibility(View.VISIBLE);
                ll_AllDay.setVisibility(View.GONE);
                startTime.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(viewAssignment.getStartDate()));
                endTime.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(viewAssignment.getEndDate()));
            } else {
                ll_AllDay.setVisibility(View.GONE);
                ll_StrEnd.setVisibility(View.VISIBLE);
                startTime.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(viewAssignment.getStartDate()));
                endTime.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(viewAssignment.getEndDate()));
            }


        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        // Built after the try so the sections appear even when rendering the header failed; its
        // item click listener is empty.
        viewAssignmentAdapter = new ViewAssignmentAdapter(this, this, viewAssignment, calenderDao, drag_order, new OnAdapterClickListner() {
            @Override
            public void OnClickListner(int position, Object item, View view) {
            }
        });
        rc_assignment_catagories.setLayoutManager(new LinearLayoutManager(this));
        rc_assignment_catagories.setHasFixedSize(true);
        rc_assignment_catagories.setAdapter(viewAssignmentAdapter);


        // Items drag in all four directions and each move swaps the dragged item with the target;
        // swipe does nothing because no swipe flags are returned.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning true tells ItemTouchHelper the move was applied, so dragging continues
                // from the new position.
                viewAssignmentAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rc_assignment_catagories);
    }

    /**
     * Binds views and listeners, starts loading the entry when "intent_data" holds a non-zero id,
     * and when a gradebook model is passed shows it in the grade list and sets the switch from it.
     */
    @Override
    public void initView(View view) {
        switch_enable = view.findViewById(R.id.switch_enable);
        checkbox_for_student = view.findViewById(R.id.checkbox_for_student);
        nested_view = view.findViewById(R.id.nested_view);
        rc_assignment_catagories = view.findViewById(R.id.rc_assignment_catagories);
        recyclerView = view.findViewById(R.id.rv_studentGrades);
        iv_show_student = view.findViewById(R.id.iv_show_student);
        tv_course_value = view.findViewById(R.id.tv_course_value);
        tv_week_day_value = view.findViewById(R.id.tv_week_day_value);
        tv_Days_value = view.findViewById(R.id.tv_Days_value);
        startTime = view.findViewById(R.id.startDate);
        endTime = view.findViewById(R.id.endDate);
        tvAllDayDate = view.findViewById(R.id.allDayDate);
        mImgUserGrade = view.findViewById(R.id.imgUserAddGrade);
        mTabView = view.findViewById(R.id.tabLayoutAssignment);
        mPager = view.findViewById(R.id.viewPagerAssignment);
        ll_StrEnd = view.findViewById(R.id.ll_strend);
        ll_AllDay = view.findViewById(R.id.llallday);
        layout_inflater = LayoutInflater.from(this);
        ll_studentassign_inflate = view.findViewById(R.id.ll_studentassign_inflate);
        // The arrow turns to 180 degrees and back as show_more_students toggles, and the grade
        // adapter is refreshed each time, so start_grading_process must have created it.
        iv_show_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.hideKeyboard(ViewLessonPlanActivity.this);
                if (show_more_students) {
                    show_more_students = false;
                    iv_show_student.animate().rotation(0.0f).start();
                    studentGradeAdapter.notifyDataSetChanged();

                } else {
                    show_more_students = true;
                    iv_show_student.animate().rotation(180.0f).start();
                    studentGradeAdapter.notifyDataSetChanged();
                }
            }
        });
        // isChecked already holds the requested new state, which the scope sheet applies or, on
        // Cancel, reverts.
        switch_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.hideKeyboard(ViewLessonPlanActivity.this);
                showNotifyDialog(switch_enable.isChecked(), calenderDao);
            }
        });


        // An id of 0, including an absent extra, means there is no entry to load.
        if (getIntent().getIntExtra("intent_data", 0) != 0) {
            entityId = getIntent().getIntExtra("intent_data", 0);
            mViewModel.callAPI(entityId);
        }
        // The gradebook model comes as a JSON string in a serializable extra; its GradeBookAdapter
        // is replaced if start_grading_process later runs with a calenderDao.
        if (getIntent().getSerializableExtra("INTENT_DATA_Model") != null) {
            Gson gson = new Gson();
            String item = (String) getIntent().getSerializableExtra("INTENT_DATA_Model");
            GradeBookModelClass gradeBookModelClass = gson.fromJson(item, GradeBookModelClass.class);
            gradeBookModelClassList.add(gradeBookModelClass);
            gradeBookAdapter = new GradeBookAdapter(ViewLessonPlanActivity.this, gradeBookModelClassList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(gradeBookAdapter);
            if (gradeBookModelClass.getIsGradingEnable()) {
                switch_enable.setChecked(true);
            } else {
                switch_enable.setChecked(false);
            }
        }
    }

    /**
     * Asks how far a grading switch change reaches and sends Enable_Grade with id and studentId
     * pairs. Case 0 sends scope "one" and case 1 sends "tail". Students and single entries send
     * the entry itself, groups send every student's entity, and without calenderDao the ids come
     * from viewAssignment.
     */
    public void showNotifyDialog(boolean isCheckedFlag, CalenderDao calenderDao) {
        ArrayList<String> groupList = new ArrayList<>();
        groupList.add("This assignment only");
        groupList.add("Update the original lesson plan, too");
        ActionSheet actionSheet = new ActionSheet(this, groupList)
                .setTitle("Would you like to change only this assignment or the  original lesson plan, too?")
                .setCancelTitle("Cancel").setColorTitle(Color.parseColor("#848684"))
                .setColorSubTitle(Color.parseColor("#848684")).setColorTitleCancel(Color.parseColor("#007AFF"))
                .setColorData(Color.parseColor("#007AFF"))
                .setSizeTextTitle(14).setSizeTextSubTitle(12);
        actionSheet.create(new ActionSheetCallBack() {
            @Override
            public void data(String data, int which) {
                switch (which) {
                    case 1:
                        // The grade list is refreshed before the request, so recyclerView must
                        // already have an adapter.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        ArrayList<HashMap<String, Object>> value = new ArrayList<>();
                        if (calenderDao != null) {
                            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                                HashMap<String, Object> id = new HashMap<>();
                                id.put("id", calenderDao.getEntityId());
                                id.put("studentId", calenderMetaData.getStudentId());
                                value.add(id);
                                mViewModel.Enable_Grade(value, "tail", calenderMetaData.getLessonId(), isCheckedFlag);
                            } else {
                                if (calenderDao.getIsGroup() == 1) {
                                    for (int i = 0; i < calenderMetaData.getEntityIds().size(); i++) {
                                        EntityId id = calenderMetaData.getEntityIds().get(i);
                                        HashMap<String, Object> ids = new HashMap<>();
                                        ids.put("id", id.getEntityId());
                                        ids.put("studentId", id.getStudentId());
                                        value.add(ids);
                                    }
                                    mViewModel.Enable_Grade(value, "tail", calenderMetaData.getLessonId(), isCheckedFlag);
                                } else {
                                    HashMap<String, Object> id = new HashMap<>();
                                    id.put("id", calenderDao.getEntityId());
                                    id.put("studentId", calenderMetaData.getStudentId());
                                    value.add(id);
                                    mViewModel.Enable_Grade(value, "tail", calenderMetaData.getLessonId(), isCheckedFlag);

                                }
                            }
                        } else {
                            // Without calenderDao, the first of viewAssignment's student ids and
                            // its student lesson id are used, so that list must not be empty.
                            HashMap<String, Object> id = new HashMap<>();
                            id.put("id", viewAssignment.getId());
                            id.put("studentId", viewAssignment.getStudentId().get(0));
                            value.add(id);
                            mViewModel.Enable_Grade(value, "tail", viewAssignment.getStudentLesson().getId(), isCheckedFlag);
                        }
                        break;
                    case 0:
                        recyclerView.getAdapter().notifyDataSetChanged();
                        ArrayList<HashMap<String, Object>> values = new ArrayList<>();
                        if (calenderDao != null) {
                            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                                HashMap<String, Object> id = new HashMap<>();
                                id.put("id", calenderDao.getEntityId());
                                id.put("studentId", calenderMetaData.getStudentId());
                                values.add(id);
                                mViewModel.Enable_Grade(values, "one", calenderMetaData.getLessonId(), isCheckedFlag);
                            } else {
                                if (calenderDao.getIsGroup() == 1) {
                                    for (int i = 0; i < calenderMetaData.getEntityIds().size(); i++) {
                                        EntityId id = calenderMetaData.getEntityIds().get(i);
                                        HashMap<String, Object> ids = new HashMap<>();
                                        ids.put("id", id.getEntityId());
                                        // Only in scope "one" for groups is studentId passed
                                        // through Math.round; the "tail" branch passes it as
                                        // returned.
                                        ids.put("studentId", Math.round(id.getStudentId()));
                                        values.add(ids);
                                    }
                                    mViewModel.Enable_Grade(values, "one", calenderMetaData.getLessonId(), isCheckedFlag);
                                } else {
                                    HashMap<String, Object> id = new HashMap<>();
                                    id.put("id", calenderDao.getEntityId());
                                    id.put("studentId", calenderMetaData.getStudentId());
                                    values.add(id);
                                    mViewModel.Enable_Grade(values, "one", calenderMetaData.getLessonId(), isCheckedFlag);
                                }
                            }
                        } else {
                            HashMap<String, Object> id = new HashMap<>();
                            id.put("id", viewAssignment.getId());
                            id.put("studentId", viewAssignment.getStudentId().get(0));
                            values.add(id);
                            mViewModel.Enable_Grade(values, "one", viewAssignment.getStudentLesson().getId(), isCheckedFlag);
                        }
                        break;
                }
            }
        });
        // Cancel sets first_time, restores the switch to its state before the tap and closes the
        // sheet without any request.
        actionSheet.getCancle().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                first_time = true;
                switch_enable.setChecked(!isCheckedFlag);
                actionSheet.getAlertDialog().dismiss();
            }
        });

    }

    @Override
    public void showAlertMessage(String message) {
        // Messages show as a snackbar anchored on the scLessonPlan view.
        AlertDialogUtils.showSnakbar(findViewById(R.id.scLessonPlan), message, this);
    }

    /**
     * Chooses the menu by role, comparing roles with exact case here. Helpers with EDIT calendar
     * permission, and students with assignment_visible on a non-group intent, get the helper
     * edit/delete menu; other roles get delete only for a single entry without a lesson id and
     * edit plus delete otherwise. Returning false for entries without a lesson id shows no menu;
     * helpers and students without rights reach return true with nothing inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (PreferenceHelper.getInstance().getUser().getUserRole().equals("HELPER")) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equalsIgnoreCase("EDIT")) {
                if (calenderDao != null && calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderDao.getMetaData().getLessonId() == 0)) {
                    return false;
                }
                MenuInflater menuInflater = new MenuInflater(this);
                menuInflater.inflate(R.menu.menu_view_edit_delete_helper, menu);
                return super.onCreateOptionsMenu(menu);
            }
        } else if (PreferenceHelper.getInstance().getUser().getUserRole().equals("STUDENT")) {
            if (assignment_visible) {
                if (isGroup == 0) {
                    if (calenderDao != null && calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderDao.getMetaData().getLessonId() == 0)) {
                        return false;
                    }
                    MenuInflater menuInflater = new MenuInflater(this);
                    menuInflater.inflate(R.menu.menu_view_edit_delete_helper, menu);
                    return super.onCreateOptionsMenu(menu);
                }
            }
        } else {
            if (calenderDao != null && calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderDao.getMetaData().getLessonId() == 0)) {
                MenuInflater menuInflater = new MenuInflater(this);
                menuInflater.inflate(R.menu.menu_view_delete, menu);
            } else {
                MenuInflater menuInflater = new MenuInflater(this);
                menuInflater.inflate(R.menu.menu_view_edit_delete, menu);
            }
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    /**
     * With calenderDao set and an "intent_type" extra, the parent screen is opened first: through
     * a new task stack when up navigation would recreate the task or this is the task root,
     * otherwise by navigateUpTo. super.onBackPressed runs afterwards in every case.
     */
    @Override
    public void onBackPressed() {
        if (calenderDao != null) {
            if (getIntent().hasExtra("intent_type")) {
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                    AppLog.d(TAG, "Create Activity");
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    AppLog.d(TAG, "Navigate up");
                    NavUtils.navigateUpTo(this, upIntent);
                }
            }
        }
        super.onBackPressed();
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // hasDrawer returns false in this class, so home leads to onBackPressed.
                if (hasDrawer()) {
                    toggle();
                } else {
                    onBackPressed();
                }
                return true;
            // Edit sends the entry JSON as "Group_data_2", the id and firstOccurrence, and resets
            // flag so the returned result reloads the entry.
            case R.id.assignmentEdit:
                if (viewAssignment == null) {
                    return true;
                }
                Intent intent = new Intent(ViewLessonPlanActivity.this, AssignmentEditActivity.class);
                Gson gson = new Gson();
                intent.putExtra("Group_data_2", gson.toJson(calenderDao));
                intent.putExtra("intent_data", viewAssignment.getId());
                intent.putExtra("firstoccurrence", firstOccurrence);
                flag = 0;
                startActivityForResult(intent, Constant.REQUEST_START_ACTIVITY);
                return true;
            // Delete asks first; on yes the view model deletes by id, and the
            // API_REQ_DELETE_ASSIGNMENT branch of onDataRecive closes this screen.
            case R.id.assignmentDelete:
                if (viewAssignment == null) {
                    return true;
                }
                AlertDialogUtils.showDialogWithYesNoButton(ViewLessonPlanActivity.this, ResourceUtils.getString(ViewLessonPlanActivity.this, R.string.delete_dialog_msg), ResourceUtils.getString(ViewLessonPlanActivity.this, R.string.yes), ResourceUtils.getString(ViewLessonPlanActivity.this, R.string.no_), new AlertDialogUtils.PositiveNegativeCallback() {
                    @Override
                    public void onPositiveClick() {
                        mViewModel.deleteAssignmentCallAPI(viewAssignment.getId());
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                return true;
            // Returning false leaves unknown items to other handlers.
            default:
                return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        return super.onPrepareOptionsMenu(menu);


    }


    /**
     * EventBus subscriber for REST replies. Unassign, grade delete and media delete replies only
     * hide the spinner, an assignment delete also finishes the activity, the add-resources reply
     * copies assign ids onto books and the drag-order reply sets drag_order. Any other code is
     * logged as JSON and passed to the view model; an exception hides the spinner and is logged.
     */
    @Subscribe
    public void onDataRecive(RestServiceResponse mRestServiceResponse) {
        try {
            if (mRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_UNASSIGNBOOK) {
                hideProgress();
            } else if (mRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_GRADE) {
                hideProgress();
            } else if (mRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT) {
                hideProgress();
                finish();
            } else if (mRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES) {
                if (mRestServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<BookResponse> response = (ServerResponse<BookResponse>) mRestServiceResponse.getBody();
                    BookResponse bookResponse = response.getData();
                    // Matches each returned book to the entry's book by comparing the returned
                    // bookId text to the book id as text, and stores the returned row id as
                    // assignId, which the removal list in onActivityResult sends. A reply with
                    // bookId "42" and id 7 sets assignId 7 on the book whose id is 42.
                    for (int i = 0; i < bookResponse.getBookList().size(); i++) {
                        Book bookLive_api = bookResponse.getBookList().get(i);
                        for (int x = 0; x < viewAssignment.getBooks().size(); x++) {
                            Book BookByID = viewAssignment.getBooks().get(x);
                            if (bookLive_api.getBookId().equals("" + BookByID.getId())) {
                                BookByID.setAssignId(bookLive_api.getId());
                                break;
                            }
                        }
                    }
                }
                // Runs even for a non-OK reply; resourcesAdapter is not assigned in this class and
                // must be set by then.
                resourcesAdapter.notifyDataSetChanged();
                hideProgress();
            } else if (mRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_ELETRONICMEDIA) {
                hideProgress();
            } else if (mRestServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_DRAG_ORDER) {
                // A non-OK reply leaves drag_order unchanged; an OK reply without data gets the
                // default order assignment-title, daily-note, assignment-notepad,
                // assignment-resources, assignment-files at indexes 0 to 4.
                if (mRestServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<Drag_order> response = (ServerResponse<Drag_order>) mRestServiceResponse.getBody();
                    if (response != null && response.getData() != null) {
                        drag_order = response.getData();
                    } else {
                        Drag_order l1 = new Drag_order();
                        List<Drag_order.DragOrder> drag_orders = new ArrayList<>();
                        Drag_order.DragOrder d1 = new Drag_order.DragOrder();
                        d1.setTemplate("assignment-title");
                        drag_orders.add(0, d1);
                        d1 = new Drag_order.DragOrder();
                        d1.setTemplate("daily-note");
                        drag_orders.add(1, d1);
                        d1 = new Drag_order.DragOrder();
                        d1.setTemplate("assignment-notepad");
                        drag_orders.add(2, d1);
                        d1 = new Drag_order.DragOrder();
                        d1.setTemplate("assignment-resources");
                        drag_orders.add(3, d1);
                        d1 = new Drag_order.DragOrder();
                        d1.setTemplate("assignment-files");
                        drag_orders.add(4, d1);
                        l1.setDragOrder(drag_orders);
                        drag_order = l1;

                    }
                }

            } else {
                AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(mRestServiceResponse));
                mViewModel.getDataFromApi(mRestServiceResponse);
            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the same page as the selected tab.
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Only RESULT_OK is handled. The edit screen's result updates entityId and reloads while flag
     * is 0; any other request code goes to the image picker and sets flag to 1. Request 123 also
     * passes through that default branch before the book handling below, so it reaches the picker
     * and sets flag too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.REQUEST_START_ACTIVITY:
                    // data must not be null here; getIntExtra gives 0 when the edit screen sends
                    // no id.
                    entityId = data.getIntExtra("intent_data", 0);
                    // flag is set to 1 by any OK result other than 90 and is reset when the image
                    // picker is first created or the edit screen is opened. While it is 1, an edit result updates
                    // entityId but does not reload the entry.
                    if (flag == 0) {
                        mViewModel.callAPI(entityId);
                    }
                    break;
                default:
                    try {
                        if (mImgPicker != null) {
                            mImgPicker.onActivityResult(requestCode, resultCode, data);
                        }
                        flag = 1;
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }

            }
            // Book picker result: without a loaded entry the list is only stored; otherwise it
            // replaces the entry's books and the server is sent the books added and removed.
            if (resultCode == RESULT_OK && requestCode == 123) {
                if (data != null && data.hasExtra("selectedList")) {
                    List<Book> oldSelectedList = new ArrayList<>();
                    List<Book> removedSelectedList = new ArrayList<>();
                    List<Book> addedSelectedList = new ArrayList<>();
                    // removedSelectedList starts as the old books and addedSelectedList as the new
                    // ones; each loop below drops the ids found in the other list.
                    oldSelectedList.addAll(getBooksList());
                    removedSelectedList.addAll(oldSelectedList);
                    selectedBooksList = data.getParcelableArrayListExtra("selectedList");
                    addedSelectedList.addAll(selectedBooksList);
                    if (selectedBooksList != null) {
                        if (viewAssignment == null) {
                            setBooksList(selectedBooksList);
                            return;
                        } else {
                            // An empty selection keeps the adapter's current books; resources are
                            // taken from the adapter either way.
                            if (selectedBooksList.size() > 0)
                                viewAssignment.setBooks(selectedBooksList);
                            else
                                viewAssignment.setBooks(resourcesAdapter.getUpdatedBooksList());
                            viewAssignment.setNewResources(resourcesAdapter.getUpdatedResourcesList());
                        }
                        /**
                         * Find old selected which are removed with comparison from new list
                         */
                        for (int i = 0; i < removedSelectedList.size(); i++) {
                            // Old books that are still selected are dropped, leaving the removals:
                            // old ids 1, 2, 3 against new 2, 3, 4 leave 1.
                            Book bookMaster1 = removedSelectedList.get(i);
                            for (int j = 0; j < selectedBooksList.size(); j++) {
                                Book bookMaster2 = selectedBooksList.get(j);
                                if (bookMaster1.getId() == bookMaster2.getId()) {
                                    // i-- keeps the scan on the element that slid into slot i
                                    // after the removal.
                                    removedSelectedList.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                        /**
                         * Find newly selected come from intent which should be added for assignment
                         */
                        for (int i = 0; i < addedSelectedList.size(); i++) {
                            // Mirror of the loop above: new books already present before are
                            // dropped, leaving the additions, so the same example leaves 4.
                            Book bookMaster1 = addedSelectedList.get(i);
                            for (int j = 0; j < oldSelectedList.size(); j++) {
                                Book bookMaster2 = oldSelectedList.get(j);
                                if (bookMaster1.getId() == bookMaster2.getId()) {
                                    addedSelectedList.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                        List<HashMap<String, Object>> addedBookList = null;
                        // Each added book becomes a map of bookId, entityId, type
                        // studentAssignment and the current user id.
                        if (addedSelectedList != null) {
                            addedBookList = new ArrayList<>();
                            for (int i = 0; i < addedSelectedList.size(); i++) {
                                Book book = addedSelectedList.get(i);
                                HashMap<String, Object> addedItem = new HashMap<>();
                                addedItem.put("bookId", book.getId());
                                addedItem.put("entityId", viewAssignment.getId());
                                addedItem.put("type", "studentAssignment");
                                addedItem.put("userId", PreferenceHelper.getInstance().getUser().getId());
                                addedBookList.add(addedItem);
                            }
                        }
                        /**
                         * Remove books from assignment resources
                         */
                        List<HashMap<String, Object>> removedBookList = null;
                        // Each removed book sends its assignId together with its id.
                        if (removedSelectedList != null) {
                            removedBookList = new ArrayList<>();
                            for (int i = 0; i < removedSelectedList.size(); i++) {
                                Book book = removedSelectedList.get(i);
                                HashMap<String, Object> removedItem = new HashMap<>();
                                removedItem.put("assignId", book.getAssignId());
                                removedItem.put("id", book.getId());
                                removedBookList.add(removedItem);
                            }
                        }
                        // One AddResource call carries both lists, with the electronic media lists
                        // sent empty.
                        HashMap<String, Object> dataMap = new HashMap<>();
                        dataMap.put("deletedElectronicMedia", new ArrayList<>());
                        dataMap.put("newBooks", addedBookList);
                        dataMap.put("newElectronicMedia", new ArrayList<>());
                        dataMap.put("uncheckBooks", removedBookList);
                        dataMap.put("userId", PreferenceHelper.getInstance().getUser().getId());
                        mViewModel.AddResource(dataMap);
                    }
                } else {
                    // A 123 result without selectedList shows "Nothing found".
                    Message.showMessage(this, "Nothing found");
                }
            }
        }

    }

    /**
     * Creates the picker once, bound to the section adapter, resetting flag only on that first
     * creation, then opens it; its results return through the default branch of onActivityResult.
     */
    public void openImagePicker() {
        try {
            isImgPicker = true;
            if (mImgPicker == null) {
                mImgPicker = new ImagePickerDialog(ViewLessonPlanActivity.this, viewAssignmentAdapter);
                flag = 0;
            }
            mImgPicker.openImagePickedFromDialog();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Passes the id of a file the user deleted to the view model's delete call.
     */
    @Override
    public void fileDeleteListener(String id) {
        mViewModel.imgDeleteApiCall(id);
    }

    /**
     * Replaces the chip row with one card per student, each showing the rounded photo and first
     * name; an empty id list leaves the row empty.
     */
    private void setAssignedStudentChips(final List<Integer> studentId) {
        // get students detail based on id
        studentsAssigned = Utils.getAssignedStudent(studentId);

        // remove all views (if any)
        ll_studentassign_inflate.removeAllViews();
        // add view
        for (Student student : studentsAssigned) {
            // Cards are inflated without a parent, so addView supplies their layout params;
            // view_student_inflate ends up holding the last card.
            view_student_inflate = layout_inflater.inflate(R.layout.book_student_card, null);
            CustomTextView txt_studentname = view_student_inflate.findViewById(R.id.tv_studentname);
            RoundedImageView iv_studentname = view_student_inflate.findViewById(R.id.iv_bookstudent);
            ImageUtils.displayRoundedImage(this, student.getImageUrl(), iv_studentname);
            txt_studentname.setText(student.getFirstName());
            ll_studentassign_inflate.addView(view_student_inflate);
        }
    }

    /**
     * Single-student form of the chip row, with one card that shows getName rather than
     * getFirstName.
     */
    private void setAssignedStudentChips(final int studentId) {
        // get students detail based on id
        Student studentDetail = Utils.getAssignedStudent(studentId);

        // remove all views (if any)
        ll_studentassign_inflate.removeAllViews();
        // add view
        view_student_inflate = layout_inflater.inflate(R.layout.book_student_card, null);
        RoundedImageView iv_studentname = view_student_inflate.findViewById(R.id.iv_bookstudent);
        CustomTextView txt_studentname = view_student_inflate.findViewById(R.id.tv_studentname);
        ImageUtils.displayRoundedImage(this, studentDetail.getImageUrl(), iv_studentname);
        txt_studentname.setText(studentDetail.getName());
        ll_studentassign_inflate.addView(view_student_inflate);
    }

    /**
     * Requests finalization and garbage collection; the runtime treats both as hints. Runs from
     * onPause and onDestroy.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * No navigation drawer here, so the home button goes back.
     */
    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * The base title is empty; setDataInView sets the action bar title from the category instead.
     */
    @Override
    public String getActionTitle() {
        return "";
    }

    @Override
    public void enableDisableView(boolean isDisable) {
    }

    /**
     * Before the entry loads the local lists are returned, afterwards the entry's own lists, so
     * changes go to viewAssignment.
     */
    public List<NewResources> getResourcesList() {
        return viewAssignment == null ? resourcesList : viewAssignment.getNewResources();
    }

    public List<Book> getBooksList() {
        return viewAssignment == null ? selectedBooksList : viewAssignment.getBooks();
    }

    /**
     * Both setters replace only the local lists, which the getters return only while
     * viewAssignment is null.
     */
    public void setResourcesList(List<NewResources> resourcesList) {
        this.resourcesList = resourcesList;
    }

    public void setBooksList(List<Book> selectedBooksList) {
        this.selectedBooksList = selectedBooksList;
    }

    /**
     * Uploads one file for the assignment as a multipart request and tracks its row in
     * filesAdapter, where pos counts back from the end: with 4 files, pos 1 is row 3. Progress
     * hides the row's options from 1 to 99 percent and shows them otherwise; success replaces the
     * row with a FilesMedia built from the first uploaded record, and failure marks it 100 percent
     * with options shown.
     */
    public void callApi(int AssignMent_id, Uri mImageUri, String myname, int pos,String ext) {
        // The row is captured by object when the call starts; an index outside the list leaves
        // uploadEntry null and the callbacks fall back to counting from the end.
        final int entryIndex = filesAdapter.getFilesMedia().size() - pos;
        final FilesMedia uploadEntry = entryIndex >= 0 && entryIndex < filesAdapter.getFilesMedia().size() ? filesAdapter.getFilesMedia().get(entryIndex) : null;
        // ids and type are plain form fields; the file goes in the media part, named by ext and
        // streamed from App's image file and mImageUri through ProgressRequestBody.
        RequestBody ids = RequestBody.create(MultipartBody.FORM, String.valueOf(AssignMent_id));
        RequestBody type = RequestBody.create(MultipartBody.FORM, myname);

        MultipartBody.Part imageFile = MultipartBody.Part.createFormData("media", ext,
                new ProgressRequestBody(App.getInstance().getImgFile(), mImageUri, pos, new ProgressRequestBody.UploadCallbacks() {
                    @Override
                    public void onProgressUpdate(int pos, int percentage) {
                        // Each update finds the row as the adapter's item count minus pos at that
                        // moment; at 0 or 100 percent its options are shown.
                        if (percentage >= 1 && percentage < 100) {
                            filesAdapter.getFilesMedia().get(filesAdapter.getItemCount() - pos).setOptionShow(false);
                        } else {
                            filesAdapter.getFilesMedia().get(filesAdapter.getItemCount() - pos).setOptionShow(true);
                        }
                        filesAdapter.getFilesMedia().get(filesAdapter.getItemCount() - pos).setProgress(percentage);
                        filesAdapter.notifyItemChanged(filesAdapter.getItemCount() - pos);
                        // This tests the activity's own filesMedia, not the adapter's list, before
                        // hiding header_of_add_resources_files.
                        if (filesMedia.size() > 0)
                            viewAssignmentAdapter.header_of_add_resources_files.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        AppLog.e(TAG, "Error");
                    }

                    @Override
                    public void onFinish() {
                        AppLog.e(TAG, "Finish");
                    }
                }));
        mRestClient.uploadFile(ids, type, imageFile).enqueue(new Callback<ServerResponse<List<UploadFile>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<UploadFile>>> call, Response<ServerResponse<List<UploadFile>>> response) {
                try {
                    // This local pos hides the method parameter and is used only when uploadEntry
                    // is null; it is read back from the request's part at index 2.
                    int pos = 0;
                    if (call.request().body() instanceof MultipartBody) {
                        MultipartBody requestBody = (MultipartBody) call.request().body();
                        if (requestBody.part(2).body() instanceof ProgressRequestBody) {
                            ProgressRequestBody requestBody1 = (ProgressRequestBody) requestBody.part(2).body();
                            pos = requestBody1.getPosition();
                        }
                    }
                    // Looks up the row captured when the upload started, so removals made
                    // meanwhile do not shift it. Without one, pos counts back from the end of the
                    // files list, so pos 1 is the last item. For example, with 5 files and pos 2,
                    // p is 3. If the media part of the request carries no ProgressRequestBody, pos
                    // stays 0 and p equals the list size.
                    int p = uploadEntry != null ? filesAdapter.getFilesMedia().indexOf(uploadEntry) : filesAdapter.getFilesMedia().size() - pos;
                    if (response.body() != null && response.body().getData() != null) {
                        // Only the first uploaded record is used, and its image URL becomes the
                        // media URL.
                        UploadFile uploadFile = response.body().getData().get(0);
                        FilesMedia media = new FilesMedia();
                        media.setId(uploadFile.getId());
                        media.setName(uploadFile.getName());
                        media.setModel(uploadFile.getModel());
                        media.setMeta(uploadFile.getMeta());
                        media.setHash(uploadFile.getHash());
                        media.setMediaUrl(uploadFile.getImageUrl());
                        // set swaps the placeholder row in place, so the list size and the other
                        // rows stay as they are.
                        filesAdapter.getFilesMedia().set(p, media);
                    } else {
                        filesAdapter.getFilesMedia().get(p).setProgress(100);
                    }
                    filesAdapter.notifyItemChanged(p);
                    if (filesMedia.size() > 0)
                        viewAssignmentAdapter.header_of_add_resources_files.setVisibility(View.GONE);
                    // The shared image file and uri in App are cleared only after a reply is
                    // handled; the failure path leaves them set.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }

            }

            @Override
            public void onFailure(Call<ServerResponse<List<UploadFile>>> call, Throwable t) {
                try {
                    AppLog.e(TAG, "uploadFile onFailure " + t.getMessage());
                    // onFailure has no local pos, so its fallback counts back using the method's
                    // pos parameter.
                    int p = uploadEntry != null ? filesAdapter.getFilesMedia().indexOf(uploadEntry) : filesAdapter.getFilesMedia().size() - pos;
                    filesAdapter.getFilesMedia().get(p).setProgress(100);
                    filesAdapter.getFilesMedia().get(p).setOptionShow(true);
                    filesAdapter.notifyItemChanged(p);
                    Message.showMessage(ViewLessonPlanActivity.this, "File upload failed");
                } catch (Exception e) {
                    try {
                        AppLog.e(TAG, e.getMessage(), e);
                    } catch (Exception ex) {
                        AppLog.e(TAG, ex.getMessage(), ex);
                    }
                }

            }
        });
    }
    /**
     * Streams 300 particles per second for 3 s from a band 50 px above the view that reaches 50 px
     * past each side, each particle living 3 s, then schedules a centre burst after 4 s. The width
     * is read when this runs, so before layout it is 0 and the band spans -50 to 50.
     */
    public void startConfettiAnim() {
            konfettiView = findViewById(R.id.konfettiView_LessonPlan);
            konfettiView.build()
                    .addColors(getColor(R.color.confetti1), getColor(R.color.confetti2), getColor(R.color.confetti3),
                            getColor(R.color.confetti4), getColor(R.color.confetti5), getColor(R.color.confetti6),getColor(R.color.confetti7), getColor(R.color.confetti8))
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(3000L)
                    .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                    .streamFor(300, 3000L);

            // Burst from the center once the stream is over
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    burstFromCenter();
                }
            }, 4000L);
        }

        /**
         * One burst of 300 particles in two sizes, each living 2 s, from the view's centre;
         * integer halves are used, so a width of 1081 gives 540.
         */
        private void burstFromCenter() {
            konfettiView.build()
                    .addColors(getColor(R.color.confetti1), getColor(R.color.confetti2), getColor(R.color.confetti3),
                            getColor(R.color.confetti4), getColor(R.color.confetti5), getColor(R.color.confetti6), getColor(R.color.confetti7),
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
    public void onBackPress() {
        super.onBackPress();
    }

    /**
     * The activity's own click handler does nothing; initView gives each view its own listener.
     */
    @Override
    public void onClick(View view) {

    }
}
