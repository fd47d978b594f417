/*
 * Builds the create-lesson-plan screen, where the user sets a course, a lesson name, a duration,
 * credits, a colour and a grid of weeks by days, and each day cell gets a default title that the
 * assignment and notes pages then redraw. Spinner, switch and text-watcher listeners all lead to
 * createLessonPlanData. That method either numbers a lesson range across the grid through
 * addPrefix or copies one title per weekday column, and it writes every cell through
 * setDayDefaultData into the shared week list. When the week or day count changes,
 * setDummyWeekData rebuilds that list first, because cell writes replace an existing first entry
 * rather than adding one. onSubmit validates the form, gathers resources, notepad text and week
 * data from the pager's fragments, and passes a LessonPlanRequest to CreateLessonPlanViewModel.
 * Server replies arrive as EventBus events only between onResume and onPause, and the course list
 * reply fills the course-name autocomplete.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.AutoCompleteTV;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.model.LessonDayData;
import com.selmelia.app.model.LessonPlanRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Week;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.lesson.Course_List;
import com.selmelia.app.model.lesson.GetLessonNameList;
import com.selmelia.app.ui.adapter.AutoCompleteAdapter;
import com.selmelia.app.ui.adapter.BottomSheet_colors_adapter;
import com.selmelia.app.ui.adapter.CustomSpinnerAdapter;
import com.selmelia.app.ui.adapter.ViewPagerAdapter;
import com.selmelia.app.ui.base.BaseActivityAssignment;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.fragment.AddResourcesLessonFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.AssignmentFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotepadEditTextFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.view.Bottom_sheetColors_listner;
import com.selmelia.app.ui.viewmodel.CreateLessonPlanViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.KeybordUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the pager page listener and the range-dialog callbacks setPrefix, setPrefixOnCancel
 * and getRanges. It also handles clicks on the submit button and the colour row, and focus changes
 * on the text fields, which decide whether the editor card is shown.
 */
public class CreateLessonActivity extends BaseActivityAssignment implements BaseViewDrawer, ViewPager.OnPageChangeListener, AlertDialogUtils.RangeCallback, View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = CreateLessonActivity.class.getSimpleName();
    public ViewPagerAdapter mAdapter;
    private TabLayout mTabView;
    private ViewPager mViewPager;
    /**
     * The day and week spinners hold numeric labels that are parsed with Integer.parseInt wherever
     * the grid is rebuilt. On submit, the hour and minute labels are joined into the duration
     * string.
     */
    private Spinner mSpnDays, mSpnMins, mSpnHrs, mSpnCredit, mSpnWeek, mSpnSelectType;
    /**
     * llCustom1 to llCustom7 are the per-weekday title rows that showCustomBoxes shows for the
     * custom lesson type. llAllDay holds the duration spinners, and selec_color shows the chosen
     * colour swatch.
     */
    private LinearLayout llCustom1, llCustom2, llCustom3, llCustom4, llCustom5, llCustom6, llCustom7, llAllDay, lin_bottom,selec_color;
    private CustomTextView txtSubmit;
    private CustomEditText mEdtLessonName, mEdtFrom, mEdtTo, mEdtDayPerSession;
    private AutoCompleteTV mEdtCourseName;
    /**
     * mDaysCount mirrors the day spinner position plus one. mStartRange and mEndRange are the
     * lesson number range, where 0 means not set. daysPerPrefix is how many days share one number,
     * or how many pages go on one day for the "Page" prefix; 0 means not set.
     */
    private int mDaysCount = 0, mStartRange = 0, mEndRange = 0, daysPerPrefix = 0;
    private SwitchCompat switchAllDay;
    TextView txtDaysPerPrefix;
    /**
     * isAllDay follows the all-day switch and is read by onSubmit. customType is true only while
     * the lesson type spinner is at position 4. isBottomSheetOpen flips on each tap of the colour
     * row.
     */
    private boolean isAllDay = false, customType = false,isBottomSheetOpen=false;
    private CreateLessonPlanViewModel mViewModel;
    private LinearLayout mRlProgress;
    private ImagePickerDialog mImgPicker;
    BottomSheetDialog bsd;
    /**
     * Holds the colour code picked in the bottom sheet. It stays null until a choice is made, and
     * onSubmit sets a colour on the request only when it is non-null.
     */
    String last_selected_color;
    /**
     * Hold the last fragments found at pager positions 0 and 1. getAssignmentFragment and
     * getNotesFragment refresh them and return these cached values when a lookup fails.
     */
    private AssignmentFragment mAssignmentFragment;
    private NotesFragment mNotesFragment;
    private HorizontalScrollView richEditorOptions;
    SwitchCompat groupLesson_switch;
    NestedScrollView scroll_view;
    CardView crd_editor;

    private CustomEditText edtEnterCustomDay1, edtEnterCustomDay2, edtEnterCustomDay3, edtEnterCustomDay4, edtEnterCustomDay5
            , edtEnterCustomDay6, edtEnterCustomDay7;
    private CustomTextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a null root the attach flag has no effect, so v is the inflated layout's own root,
        // which addLayoutToContainer then places in the base activity's container.
        View v = LayoutInflater.from(this).inflate( R.layout.activity_create_lesson_plan_, null, true );
        v.findViewById(R.id.selec_color_lin).setOnClickListener(this);
        // The dialog is built once here and reused on every tap of the colour row; onClick looks
        // up its recycler view and reset row each time it opens.
        bsd=new BottomSheetDialog(this,R.style.CustomDialog);
        bsd.setContentView(R.layout.bottom_sheet_color_two);

        selec_color=v.findViewById(R.id.selec_color);

        addLayoutToContainer( v );

        // initView assigns groupLesson_switch and every other view field, so it has to run before
        // the next line and before the keyboard listener touches crd_editor.
        initView( v );
        groupLesson_switch.setVisibility(View.VISIBLE);

        KeybordUtils.addKeyboardToggleListener(this, new KeybordUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {

                // While the keyboard is up, pages 3 and 4 of the pager never show the editor card.
                // Other pages show it only if none of the five focus-tracked fields holds focus.
                if (isVisible) {

                    if(selected_position==3||selected_position==4){

                    crd_editor.setVisibility(View.GONE);
                    }else {

                        if (!anyOtherfocus) {
                            crd_editor.setVisibility(View.VISIBLE);
                            // The 100 ms delay lets the card become visible and be laid out before
                            // scrolling. Scrolling by the scroll view's bottom coordinate moves
                            // toward the end of its content.
                            lin_bottom.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scroll_view.scrollBy(0, scroll_view.getBottom());
                                }
                            }, 100);
                        }
                    }


                } else {
                    // Hiding the keyboard always hides the card, whatever the page or focus.
                    crd_editor.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.create_lesson_plan);
    }

    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
        // Inputs stay disabled for as long as the progress overlay is showing and are re-enabled
        // with it.
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);
    }

    @Override
    public void onRetryClickEvent() {
    }

    @Override
    public <T> void setDataInView(T mData) {
        try {
            // Builds the pager with a new, empty LessonPlanRequest. Elsewhere, position 0 is
            // treated as the assignment page and position 1 as the notes page, and the files,
            // resources and notepad pages are found through the adapter's position getters.
            mAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), 2, new LessonPlanRequest());
            mViewPager.setAdapter(mAdapter);
            mTabView.setupWithViewPager(mViewPager);
            Utils.changeTextStyleTab(this, mTabView, mAdapter);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Turns the from, to and days-per-session fields on or off together. The lesson type listener
     * disables them only when the type spinner is back at position 0.
     */
    public void enableDisablePrefixRanges(Boolean enable) {
        if (enable) {
            mEdtFrom.setEnabled(true);
            mEdtTo.setEnabled(true);
            mEdtDayPerSession.setEnabled(true);
        } else {
            mEdtFrom.setEnabled(false);
            mEdtTo.setEnabled(false);
            mEdtDayPerSession.setEnabled(false);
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
    public void initView(View v) {
        try {
            lin_bottom=v.findViewById(R.id.lin_bottom);
            scroll_view=v.findViewById(R.id.scroll_view);
            mEdtCourseName = v.findViewById(R.id.edtCourseLessonPlan);
            groupLesson_switch=v.findViewById(R.id.groupLesson_switch);
            mRlProgress = v.findViewById(R.id.rlProgressBar);
            richEditorOptions=v.findViewById(R.id.richEditorOptions);
            crd_editor=v.findViewById(R.id.crd_editor);
            App.getInstance().setClickListner(v);
            mEdtLessonName = v.findViewById(R.id.edtEnterLessonPlan);
            mEdtLessonName.setOnFocusChangeListener(this);
            mEdtCourseName.setOnFocusChangeListener(this);
            txtDaysPerPrefix = v.findViewById(R.id.txtDaysPerPrefix);
            llCustom1 = v.findViewById(R.id.llCustom1);
            llCustom2 = v.findViewById(R.id.llCustom2);
            llCustom3 = v.findViewById(R.id.llCustom3);
            llCustom4 = v.findViewById(R.id.llCustom4);
            llCustom5 = v.findViewById(R.id.llCustom5);
            llCustom6 = v.findViewById(R.id.llCustom6);
            llCustom7 = v.findViewById(R.id.llCustom7);
            llAllDay = v.findViewById(R.id.ll_allday);
            // Only the first custom row is hidden here; the type listener later calls
            // showCustomBoxes, which sets all seven rows.
            llCustom1.setVisibility(View.GONE);
            edtEnterCustomDay1 = v.findViewById(R.id.edtEnterCustomDay1);
            edtEnterCustomDay2 = v.findViewById(R.id.edtEnterCustomDay2);
            edtEnterCustomDay3 = v.findViewById(R.id.edtEnterCustomDay3);
            edtEnterCustomDay4 = v.findViewById(R.id.edtEnterCustomDay4);
            edtEnterCustomDay5 = v.findViewById(R.id.edtEnterCustomDay5);
            edtEnterCustomDay6 = v.findViewById(R.id.edtEnterCustomDay6);
            edtEnterCustomDay7 = v.findViewById(R.id.edtEnterCustomDay7);
            errorText = v.findViewById(R.id.txtViewError);

            // Each custom day field has its own watcher that writes into the matching mPrefixValue
            // field, so field n always feeds day column n.
            edtEnterCustomDay1.addTextChangedListener(customTextWatcher1);
            edtEnterCustomDay2.addTextChangedListener(customTextWatcher2);
            edtEnterCustomDay3.addTextChangedListener(customTextWatcher3);
            edtEnterCustomDay4.addTextChangedListener(customTextWatcher4);
            edtEnterCustomDay5.addTextChangedListener(customTextWatcher5);
            edtEnterCustomDay6.addTextChangedListener(customTextWatcher6);
            edtEnterCustomDay7.addTextChangedListener(customTextWatcher7);
            mEdtFrom = v.findViewById(R.id.edtFrom);
            mEdtFrom.addTextChangedListener(fromTextWatcher);
            mEdtTo = v.findViewById(R.id.edtTo);
            mEdtTo.addTextChangedListener(toTextWatcher);
            mEdtDayPerSession = v.findViewById(R.id.edtDayPerSession);
            mEdtDayPerSession.addTextChangedListener(daysPerPrefixWatcher);
            mSpnCredit = v.findViewById(R.id.spnCreditLessonPlan);
            CustomSpinnerAdapter mAdpCredit = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.credit_type));
            mSpnCredit.setAdapter(mAdpCredit);
            switchAllDay = v.findViewById(R.id.switchAllDay);
            mSpnHrs = v.findViewById(R.id.spnHrs);
            CustomSpinnerAdapter mAdpHrs = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.hrs));
            mSpnHrs.setAdapter(mAdpHrs);
            // Starts the hour spinner at index 1 rather than 0. onSubmit rejects the duration only
            // when both the hour and minute spinners sit at position 0 and all-day is off, so this
            // default passes that check.
            mSpnHrs.setSelection(1);
            mEdtFrom.setOnFocusChangeListener(this);
            mEdtTo.setOnFocusChangeListener(this);
            mEdtDayPerSession.setOnFocusChangeListener(this);
            mSpnMins = v.findViewById(R.id.spnMin);
            CustomSpinnerAdapter mAdpMins = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.min));
            mSpnMins.setAdapter(mAdpMins);
            mSpnDays = v.findViewById(R.id.spnSelectDayLessonPlan);
            CustomSpinnerAdapter mAdpDays = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.days));
            mSpnDays.setAdapter(mAdpDays);
            mSpnWeek = v.findViewById(R.id.spnSelectWeekLessonPlan);
            CustomSpinnerAdapter mAdpWeeks = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.week_count));
            mSpnWeek.setAdapter(mAdpWeeks);
            mSpnSelectType = v.findViewById(R.id.spnSelectLessonType);
            CustomSpinnerAdapter mSpnLessonType = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.lesson_type));
            mSpnSelectType.setAdapter(mSpnLessonType);
            mTabView = v.findViewById(R.id.tabLayout);
            mViewPager = v.findViewById(R.id.viewPager);
            mViewPager.addOnPageChangeListener(this);
            // Keeps up to six pages on each side of the current page instantiated rather than
            // destroying them when they scroll out of view.
            mViewPager.setOffscreenPageLimit(6);
            txtSubmit = v.findViewById(R.id.txtSubmit);
            txtSubmit.setText(getResources().getText(R.string.submit));
            txtSubmit.setOnClickListener(this);
            mSpnDays.setSelection(0);
            mSpnWeek.setSelection(0);

            mSpnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        // mDaysCount comes from the position, while setDaysCount gets the parsed
                        // label. getDataCount and onSubmit use the position-based value.
                        mDaysCount = position + 1;
                        setDaysCount(Integer.parseInt((String) mSpnDays.getSelectedItem()));
                        // The resources page shows the week days, so it is told to refresh after
                        // the day count changes.
                        Fragment fragment = mAdapter.getRegisteredFragment(mAdapter.getFilesResourcesPosition());
                        if (fragment instanceof AddResourcesLessonFragment) {
                            ((AddResourcesLessonFragment) fragment).updateWeekDays();
                        }
                        // In custom mode, the number of visible per-day rows follows the new day
                        // count.
                        if(customType){
                            showCustomBoxes(true);
                        }
                        // The week list is rebuilt only when both the assignment and notes
                        // fragments are present. The rebuild comes first because setDayDefaultData
                        // replaces the first entry of each day list and needs the placeholders
                        // added by setDummyWeekData.
                        if (getAssignmentFragment() != null && getNotesFragment() != null) {
                            setDummyWeekData(getWeekCount(), mDaysCount);
                            getAssignmentFragment().createDaysCount(Integer.parseInt((String) mSpnDays.getSelectedItem()));
                            getNotesFragment().createDaysCount(Integer.parseInt((String) mSpnDays.getSelectedItem()));
                        }
                        // Refills the default titles for the new grid, either by range numbering
                        // or per weekday column.
                        createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            switchAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // INVISIBLE rather than GONE keeps the duration row's space in the layout, so
                    // the form below does not shift when all-day is switched on.
                    if (isChecked) {
                        llAllDay.setVisibility(View.INVISIBLE);
                        isAllDay = isChecked;
                    } else {
                        llAllDay.setVisibility(View.VISIBLE);
                        isAllDay = isChecked;
                    }
                }
            });

            mSpnWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                    // Custom rows depend only on the day count, so this re-applies their
                    // visibility for the current count.
                    if(customType){
                        showCustomBoxes(true);
                    }
                    // Order matters: setWeekCount runs before setDummyWeekData reads getWeekCount,
                    // and the list is rebuilt before createLessonPlanData writes into it.
                    setWeekCount(Integer.parseInt((String) mSpnWeek.getSelectedItem()));
                    Fragment fragment = mAdapter.getRegisteredFragment(mAdapter.getFilesResourcesPosition());
                    if (fragment instanceof AddResourcesLessonFragment) {
                        ((AddResourcesLessonFragment) fragment).updateWeekDays();
                    }

                    setDummyWeekData(getWeekCount(), getDaysCount());

                    // Passes the selected day count, so the per-day path writes every day of each
                    // week, while range mode still uses getDataCount().
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            mSpnSelectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Position 4 is the custom type, where each weekday gets its own typed title.
                    // mPrefixValue1 is cleared so day 1 starts empty until its box is typed into,
                    // while values typed earlier into boxes 2 to 7 stay in their fields.
                    if(position==4){
                        customType =true;
                        showCustomBoxes(true);
                        enableDisablePrefixRanges(true);
                        mPrefixValue1="";
                        createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()),Integer.parseInt((String) mSpnDays.getSelectedItem()));
                    }else if(position!=0) {
                        customType =false;
                        enableDisablePrefixRanges(true);
                        mPrefixValue1 = getResources().getStringArray(R.array.lesson_type)[position];
                        showCustomBoxes(false);
                        createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()),Integer.parseInt((String) mSpnDays.getSelectedItem()));
                    }else {
                        customType =false;
                        enableDisablePrefixRanges(false);
                        showCustomBoxes(false);
                        mPrefixValue1="";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // Creates the pager adapter last, after the listeners above that read mAdapter are
            // attached.
            setDataInView(null);

            // Requests the course list; the reply reaches onDataRecive only while the activity is
            // registered with EventBus, between onResume and onPause.
            mViewModel = new CreateLessonPlanViewModel(this);
            mViewModel.CallCourseData();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Shows the first N custom rows and hides the rest, where N is getDaysCount(). For example, 3
     * leaves rows 1 to 3 visible and rows 4 to 7 gone. A count outside 1 to 7 leaves the rows
     * unchanged, and passing false hides all seven.
     */
    private void showCustomBoxes(boolean prefixType){
        if(prefixType){
            if(getDaysCount()==1) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.GONE);
                llCustom3.setVisibility(View.GONE);
                llCustom4.setVisibility(View.GONE);
                llCustom5.setVisibility(View.GONE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }

            if(getDaysCount()==2) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.GONE);
                llCustom4.setVisibility(View.GONE);
                llCustom5.setVisibility(View.GONE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }if(getDaysCount()==3) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.GONE);
                llCustom5.setVisibility(View.GONE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }if(getDaysCount()==4) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.VISIBLE);
                llCustom5.setVisibility(View.GONE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }if(getDaysCount()==5) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.VISIBLE);
                llCustom5.setVisibility(View.VISIBLE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }if(getDaysCount()==6) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.VISIBLE);
                llCustom5.setVisibility(View.VISIBLE);
                llCustom6.setVisibility(View.VISIBLE);
                llCustom7.setVisibility(View.GONE);
            }if(getDaysCount()==7) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.VISIBLE);
                llCustom5.setVisibility(View.VISIBLE);
                llCustom6.setVisibility(View.VISIBLE);
                llCustom7.setVisibility(View.VISIBLE);
            }
        }else {
            llCustom1.setVisibility(View.GONE);
            llCustom2.setVisibility(View.GONE);
            llCustom3.setVisibility(View.GONE);
            llCustom4.setVisibility(View.GONE);
            llCustom5.setVisibility(View.GONE);
            llCustom6.setVisibility(View.GONE);
            llCustom7.setVisibility(View.GONE);
        }
    }


    /**
     * Title sources for weekday columns 1 to 7 in per-day mode. mPrefixValue1 is also the prefix
     * used by range numbering and by the range dialog callbacks. All start as null until set.
     */
    private String mPrefixValue1, mPrefixValue2, mPrefixValue3, mPrefixValue4, mPrefixValue5, mPrefixValue6, mPrefixValue7;

    private final TextWatcher customTextWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Every keystroke stores the box's text and rebuilds every cell of the grid, so a
            // later change to the week or day count picks up the latest typed values.
            mPrefixValue1 = edtEnterCustomDay1.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private final TextWatcher customTextWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue2 = edtEnterCustomDay2.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private final TextWatcher customTextWatcher3 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue3 = edtEnterCustomDay3.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private final TextWatcher customTextWatcher4 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue4 = edtEnterCustomDay4.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private final TextWatcher customTextWatcher5 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue5 = edtEnterCustomDay5.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private final TextWatcher customTextWatcher6 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue6 = edtEnterCustomDay6.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private final TextWatcher customTextWatcher7 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue7 = edtEnterCustomDay7.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Tracks the end of the lesson range. An empty field resets mEndRange to 0, which switches
     * createLessonPlanData back to per-day titles.
     */
    private final TextWatcher toTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if (mEdtTo.getText().toString().length() > 0) {
                    // Parsing as long first means a number too long for int still parses here and
                    // is passed to isValidInt. Text that is not a number at all throws and leaves
                    // mEndRange unchanged.
                    long toValue = Long.parseLong(mEdtTo.getText().toString());
                    if (ValidationUtils.isValidInt(toValue)) {
                        mEndRange = Integer.parseInt(mEdtTo.getText().toString());
                        createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                    } else {
                        // Rejected end values are replaced with the last accepted end value, and
                        // setText re-runs this watcher.
                        mEdtTo.setText("" + mEndRange);
                    }
                } else {
                    mEndRange = 0;
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Mirrors the end watcher for mStartRange: a rejected value is replaced by the last accepted
     * start, and an empty field sets 0, which also turns range numbering off.
     */
    private final TextWatcher fromTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if (mEdtFrom.getText().toString().length() > 0) {
                    long fromValue = Long.parseLong(mEdtFrom.getText().toString());

                    if (ValidationUtils.isValidInt(fromValue)) {
                        // The cast is reached only after isValidInt accepts the long value.
                        mStartRange = (int) fromValue;
                        createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                    } else {
                        mEdtFrom.setText("" + mStartRange);
                    }
                } else {
                    mStartRange = 0;
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * daysPerPrefix goes straight through Integer.parseInt, so a value too large for int throws
     * and the old count is kept. An empty field sets 0, which addPrefix treats as no per-number
     * repeat.
     */
    private final TextWatcher daysPerPrefixWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if (mEdtDayPerSession.getText().toString().length() > 0) {
                    daysPerPrefix = Integer.parseInt(mEdtDayPerSession.getText().toString());
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                } else {
                    daysPerPrefix = 0;
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Course suggestions come from the course list reply; a threshold of 1 lets them appear after
     * one typed character.
     */
    private void setCourseAutoComplete(ArrayList<GetLessonNameList> mList) {
        AutoCompleteAdapter mAdp = new AutoCompleteAdapter(this, R.layout.row_view_course, R.id.txtComments, mList);
        mEdtCourseName.setThreshold(1);
        mEdtCourseName.setAdapter(mAdp);
        // A touch clears any validation error. On ACTION_DOWN the field takes focus, and the full
        // list drops down 500 ms later on the main thread. Returning false lets the view still
        // handle the touch as usual, such as placing the cursor.
        mEdtCourseName.setOnTouchListener((v, event) -> {
            mEdtCourseName.setError(null);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.requestFocus();
                v.performClick();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((AutoCompleteTextView) v).showDropDown();
                    }
                }, 500);
            }
            return false;
        });
    }


    /**
     * Sets the label for the days-per-session field. The "Page" prefix uses the page wording, any
     * other prefix accepted by ValidationUtils uses the general prefix wording, and otherwise the
     * plain days-per-session text is shown.
     */
    void setCustomPrefix(String prefix) {
        if (ValidationUtils.isValidString(prefix)) {
            if(prefix.equals("Page")) {
                txtDaysPerPrefix.setText(getResources().getString(R.string.label_prefix_page, prefix));
            }else{
                txtDaysPerPrefix.setText(getResources().getString(R.string.label_prefix, prefix));
            }
        } else {
            txtDaysPerPrefix.setText(getResources().getString(R.string.days_per_session));
        }
    }

    /**
     * The dialog reports back through this activity's RangeCallback methods and ends in getRanges
     * when a range is entered.
     */
    private void openRangeDialog(String prefix) {
        AlertDialogUtils.showRangeDialog(this, prefix, this);
    }

    @Override
    public void showAlertMessage(String message) {
        // Messages appear as a snackbar anchored to the form's scroll view.
        AlertDialogUtils.showSnakbar(findViewById(R.id.scroll_view), message, this);
    }

    /**
     * Only these inputs are toggled while progress is shown; any exception is logged rather than
     * thrown.
     */
    @Override
    public void enableDisableView(boolean value) {
        try {
            mEdtLessonName.setEnabled(value);
            mSpnDays.setEnabled(value);
            mSpnWeek.setEnabled(value);
            mSpnHrs.setEnabled(value);
            mSpnMins.setEnabled(value);
            mTabView.setEnabled(value);
            mViewPager.setEnabled(value);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns an empty Week for an index at or beyond the list size instead of throwing; a
     * negative index still reaches get().
     */
    public Week getWeekObjectByIndex(int position) {
        if (position < getWeekList().size())
            return getWeekList().get(position);
        else
            return new Week();
    }

    /**
     * Every rebuild of the default titles goes through here, posted to the UI thread.
     * runOnUiThread runs the block at once when the caller is already on that thread.
     */
    private void createLessonPlanData(final int weekCount, final int noDays) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.d(TAG, "Week Count = " + weekCount + " Day Count = " + noDays);
                AppLog.d(TAG, "Start Range = " + mStartRange + " End Range = " + mEndRange);
                try {
                    // Jumps back to the first page, and with a single week the assignment page
                    // redraws week 0. Failures here, such as a missing fragment, are ignored so
                    // the titles are still written.
                    mViewPager.setCurrentItem(0);
                    if(weekCount == 1) {
                        getAssignmentFragment().getWeekDetails(0);
                    }
                } catch (Exception e) {
                }
                try {
                    // Range numbering runs only when both bounds are non-zero and start is below
                    // end, for example 5 to 12. Any other pair, such as 12 to 5 or 0 to 8, falls
                    // back to per-day titles.
                    if (mStartRange != 0 && mEndRange != 0 && mStartRange < mEndRange) {
                        // Range mode takes the day count from the spinner position, not from
                        // noDays.
                        addPrefix(mPrefixValue1, getDataCount(), weekCount);
                    } else {
                        // In per-day mode, day j of week i gets mPrefixValue(j+1). For 2 weeks of
                        // 3 days, both weeks get values 1, 2 and 3 on days 0 to 2, and day indexes
                        // above 6 get nothing.
                        for (int i = 0; i < weekCount; i++) {
                            for (int j = 0; j < noDays; j++) {
                                if(j==0){
                                    setDayDefaultData(i, j, mPrefixValue1);
                                }else if(j==1){
                                    setDayDefaultData(i, j, mPrefixValue2);
                                }else if(j==2){
                                    setDayDefaultData(i, j, mPrefixValue3);
                                }else if(j==3) {
                                    setDayDefaultData(i, j, mPrefixValue4);
                                }else if(j==4) {
                                    setDayDefaultData(i, j, mPrefixValue5);
                                }else if(j==5) {
                                    setDayDefaultData(i, j, mPrefixValue6);
                                }else if(j==6){
                                    setDayDefaultData(i, j, mPrefixValue7);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Records the first visible page while the pager scrolls, for the keyboard listener.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        selected_position=i;
    }
/**
 * Holds the page index used by the keyboard listener; it is -1 until the first scroll or
 * selection.
 */
int selected_position=-1;
    @Override
    public void onPageSelected(int position) {
        try {
            selected_position=position;
            // Changing page closes the keyboard and editor card. It then copies each fragment's
            // current week into the shared list at that fragment's week position, and both
            // fragments redraw week 0.
            App.hideKeyboard(this);
            crd_editor.setVisibility(View.GONE);

            addData(getAssignmentFragment().getWeekData(), getAssignmentFragment().getCurrentWeekPos());
            addData(getNotesFragment().getWeekData(), getNotesFragment().getCurrentWeekPos());

            getAssignmentFragment().getWeekDetails(0);
            getNotesFragment().getWeekDetails(0);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Returns the number of weeks in the shared list; setPrefixOnCancel uses it as the week count.
     */
    public int getItemCount() {
        return getWeekList().size(); // Count of weeks
    }

    /**
     * Returns the days per week from the spinner position; position 4 gives 5 days.
     */
    public int getDataCount() {
        return mSpnDays.getSelectedItemPosition() + 1;
    }

    /**
     * Replaces the Week at currentWeekPos, and an index outside the list throws from List.set. The
     * whole list is logged as JSON after each change.
     */
    public void addData(Week weekData, int currentWeekPos) {
        getWeekList().set(currentWeekPos, weekData);
        AppLog.d(TAG, new Gson().toJson(getWeekList()));
    }

    /**
     * requestCode 0 adds a new assignment type; any other value edits an existing one.
     */
    public void addeditAssignmentType(HashMap<String, Object> hasMap, int requestCode) {
        if (requestCode == 0)
            mViewModel.callAPIAddAssignmentType(hasMap);
        else
            mViewModel.callAPIEditAssignmentType(hasMap);
    }

    /**
     * Forwards the map to the view model's delete call.
     */
    public void deleteAssignmentType(HashMap<String, Object> objectHashMap, int requestCode) {
        mViewModel.callAPIDeleteAssignmentType(objectHashMap);
    }

    /**
     * Looks up position 0 of the pager. When the lookup fails or finds another fragment type, it
     * returns the previously cached fragment, which is null until one has been found.
     */
    public AssignmentFragment getAssignmentFragment() {
        try {
            Fragment mFragment = mAdapter.getRegisteredFragment(0);
            if (mFragment instanceof AssignmentFragment)
                mAssignmentFragment = (AssignmentFragment) mFragment;
            return mAssignmentFragment;
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return mAssignmentFragment;
        }
    }

    /**
     * Does the same lookup for the notes page at position 1.
     */
    private NotesFragment getNotesFragment() {
        try {
            Fragment mFragment = mAdapter.getRegisteredFragment(1);
            if (mFragment instanceof NotesFragment) {
                mNotesFragment = (NotesFragment) mFragment;
            }
            return mNotesFragment;
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return mNotesFragment;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Because hasDrawer() returns false, the home button always acts as back.
            if (item.getItemId() == android.R.id.home) {
                if (hasDrawer())
                    toggle();
                else
                    onBackPressed();
                return true;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds and sends the lesson plan. The course and lesson names go through isValidStringLength
     * with a length argument of 2 before anything else runs, and if either fails nothing is sent.
     */
    public void onSubmit() {
        try {
            if (ValidationUtils.isValidStringLength(mEdtCourseName, ResourceUtils.getString(this, R.string.course), 2) &&
                    ValidationUtils.isValidStringLength(mEdtLessonName, ResourceUtils.getString(this, R.string.lesson_name), 2)) {
                // A duration is required: at least one of the minute or hour spinners must be away
                // from position 0, or all-day must be on. Otherwise only the duration message is
                // shown.
                if (mSpnMins.getSelectedItemPosition() != 0 || mSpnHrs.getSelectedItemPosition() != 0 || isAllDay) {
                    LessonPlanRequest mRequest = new LessonPlanRequest();
                    mRequest.setDays(Integer.parseInt((String) mSpnDays.getSelectedItem()));
                    mRequest.setWeeks(Integer.parseInt((String) mSpnWeek.getSelectedItem()));

                    List resourcesList = null;
                    List bookList = null;
                    String strNotepad = "";
                    // The resource and book lists stay null, and the notepad text stays empty,
                    // when the page at that position is not the expected fragment type.
                    Fragment fragment = mAdapter.getRegisteredFragment(mAdapter.getFilesResourcesPosition());
                    if (fragment instanceof AddResourcesLessonFragment) {
                        resourcesList = ((AddResourcesLessonFragment) fragment).getResourcesList();
                        bookList = ((AddResourcesLessonFragment) fragment).getBooksList();
                    }

                    Fragment fragment1 = mAdapter.getRegisteredFragment(mAdapter.getFilesNotepadPosition());
                    if (fragment1 instanceof NotepadEditTextFragment) {
                        strNotepad = ((NotepadEditTextFragment) fragment1).getEditTextNotepad();
                    }

                    // These calls on the assignment and notes fragments run before the week list
                    // is read for the assignment list below.
                    if (mAdapter.getAssignFragObj() != null) {
                        mAdapter.getAssignFragObj().getCurrentWeekData();
                    }

                    if (mAdapter.getNotesFragObj() != null) {
                        mAdapter.getNotesFragObj().getCurrentWeekData();
                    }

                    mRequest.setBooks(bookList);
                    mRequest.setNewResources(resourcesList);
                    mRequest.setNotepad(strNotepad);
                    mRequest.setIsGroup(groupLesson_switch.isChecked());

                    // All-day formats the allday_time string with "23" and "59". Otherwise the
                    // duration is the hour label, a colon and the minute label, so "1" and "30"
                    // give "1:30".
                    if (isAllDay)
                        mRequest.setDuration(getResources().getString(R.string.allday_time, "23", "59"));
                    else {
                        String minValue = (String) mSpnMins.getSelectedItem();
                        String hrsValue = (String) mSpnHrs.getSelectedItem();
                        mRequest.setDuration(hrsValue+":"+minValue);
                    }

                    // The selected position indexes the same credit_type array the spinner was
                    // built from, and that label is parsed as a float. A non-numeric label throws,
                    // and the catch below abandons the submit.
                    int index = mSpnCredit.getSelectedItemPosition();
                    float value = Float.parseFloat(getResources().getStringArray(R.array.credit_type)[index]);
                    mRequest.setCredits(value);
                    mRequest.setUserId(PreferenceHelper.getInstance().getUser().getId());
                    mRequest.setCourse(ValidationUtils.getString(mEdtCourseName));
                    if(last_selected_color!=null){
                            mRequest.setColor(last_selected_color);
                    }
                    mRequest.setName(ValidationUtils.getString(mEdtLessonName));
                    // The assignment list is built from the shared week list using the stored week
                    // count and mDaysCount.
                    mRequest.setAssignmentList(mViewModel.getAssignmentDataList(getWeekList(), getWeekCount(), mDaysCount));
                    mRequest.setSelectedStudents(null);
                    mRequest.setVisible(true);
                    mViewModel.callAPI(mRequest);
                } else {
                    showAlertMessage(ResourceUtils.getString(this, R.string.duration_error));
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Unregistering here pairs with the register call in onResume, so events are received only
     * while the screen is in the foreground. Each pause also requests garbage collection.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
            freeMemory();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Handles every server reply posted on EventBus. Progress is hidden for every request code
     * except adding a lesson plan. The course list is converted here, and all other replies go to
     * the view model.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onDataRecive(RestServiceResponse mServiceResponse) {
        try {
            if(mServiceResponse.getRequestCode()!=ApiRequestConstant.API_REQ_ADD_LESSON_PLAN){
                hideProgress();
            }
            if(mServiceResponse.getRequestCode()==ApiRequestConstant.API_REQ_GET_COURSE_List){
                ServerResponse response = (ServerResponse) mServiceResponse.getBody();
                Course_List course_list=(Course_List)response.getData();
                ArrayList<GetLessonNameList> listLessonName = new ArrayList<>();
                // Each course name becomes one GetLessonNameList entry for the autocomplete
                // adapter.
                for (String name : course_list.getCourseList()){
                    GetLessonNameList mGetLessonNameList = new GetLessonNameList();
                    mGetLessonNameList.setName(name);
                    listLessonName.add(mGetLessonNameList);
                }

                setCourseAutoComplete(listLessonName);

            }else {
                mViewModel.getDataFromApi(mServiceResponse);
            }
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(mServiceResponse));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Events posted while the activity is unregistered, before onResume or after onPause, do not
     * reach onDataRecive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "destroy");
        freeMemory();
    }

    /**
     * Numbers the lessons mStartRange to mEndRange across the days*weeks grid, filling cells in
     * order: days 0 to days-1 of week 0, then week 1, and so on. The "Page" prefix with a non-zero
     * count puts that many consecutive numbers on each day. A non-zero count, or a range that fits
     * in the grid, gives one number per cell with repeats. A range larger than the grid with no
     * count packs several numbers per cell. Nothing is written when ValidationUtils rejects the
     * prefix.
     */
    private void addPrefix(String prefix, int days, int weeks) {
        // The day and week spinners are re-enabled before numbering.
        mSpnDays.setEnabled(true);
        mSpnWeek.setEnabled(true);

        AppLog.d(TAG, "mStartRange" + mStartRange);
        AppLog.d(TAG, "mEndRange" + mEndRange);
        AppLog.d(TAG, "prefix" + prefix);

        if (ValidationUtils.isValidString(prefix)) {
            int j = mStartRange;

            float lessonCount;
            // lessonCount is the number of lessons in the range, inclusive, so 3 to 7 gives 7 - 2
            // = 5. A start of 0 counts from 1 up to the end.
            if(mStartRange==0) {
                lessonCount = mEndRange;
            }else {
                lessonCount = mEndRange - (mStartRange - 1);
            }

            // j holds the last number already used, so it starts one below the first lesson: a
            // start of 3 gives j = 2, and the first cell gets 3.
            if(mStartRange >= 1)
                j -= 1;

            int totalDays = days * weeks; //total days
            float countNew = lessonCount / totalDays; //num of days to be filled
            // Rounding and then stepping back when the result went up gives the floor for these
            // non-negative values. For 10 lessons over 4 days the quotient is 2.5, Math.round
            // gives 3, which is above 2.5, so count1 becomes 2.
            float count1 = Math.round(countNew);
            if (count1 > countNew) {
                count1 = count1 - 1;
            }

            Boolean mPrefixPage=prefix.equals("Page");
            // This is the number of lessons left after an even split. 10 over 4 days leaves 2, and
            // the packing branch adds one each to the first two cells.
            float rem= lessonCount%totalDays;

            // Checks whether the range fills the grid exactly when one number is held for
            // daysPerPrefix days. 5 lessons at 2 days each need 10 days, so a 10-day grid hides
            // the error, 8 days shows overflow and 12 days shows underflow.
            if(!mPrefixPage && daysPerPrefix!=0){
                if (daysPerPrefix * lessonCount > totalDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.overflow_error, prefix));
                }else if(daysPerPrefix * lessonCount < totalDays){
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.underflow_error, prefix));
                }else{
                    errorText.setVisibility(View.GONE);
                }
            }else if(mPrefixPage && daysPerPrefix!=0){
                // For pages, the days needed are lessonCount / daysPerPrefix in float division. 20
                // pages at 4 per day need 5 days, so a 5-day grid hides the error.
                if (lessonCount/daysPerPrefix > totalDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.overflow_error, prefix));
                }else if(lessonCount/daysPerPrefix < totalDays){
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.underflow_error, prefix));
                }else{
                    errorText.setVisibility(View.GONE);
                }
            }else{
                errorText.setVisibility(View.GONE);
            }

            // remaining days the current number is repeated on
            int daysCount = 0;
            // mCountDay and mCountWeek walk the grid; each branch wraps to the next week when
            // mCountDay reaches days, before writing.
            int mCountWeek = 0, mCountDay = 0;
            String mStart;
            // Runs one pass per grid cell, so exactly totalDays cells are written.
            for (int i = 0; i < totalDays; i++) {

                // In page mode, each day takes the next daysPerPrefix numbers and drops any past
                // mEndRange. Pages 1 to 5 at 2 per day over 3 days give "Page 1,2", "Page 3,4" and
                // "Page 5". A day whose first number is already past the end gets the bare prefix.
                if (mPrefixPage && daysPerPrefix != 0) {
                    j += 1;
                    mStart = prefix + " " + j;
                    int k = j;
                    for (int m = 0; m < daysPerPrefix-1; m++){
                        j+=1;
                        if (j <= mEndRange) {
                            k += 1;
                            mStart += ("," + j);
                        }
                    }
                    if (mCountDay == days) {
                        mCountWeek++;
                        mCountDay = 0;
                    }
                    if(k<=mEndRange) {
                        setDayDefaultData(mCountWeek, mCountDay, mStart);
                    }else{
                        setDayDefaultData(mCountWeek, mCountDay, prefix);
                    }
                    mCountDay++;
                } else if(lessonCount <= totalDays  || daysPerPrefix != 0) {

                    // Gives one number per cell with repeats. When daysCount reaches 0, the next
                    // number starts and the countdown resets to daysPerPrefix - 1; otherwise the
                    // countdown drops and the same number repeats. With daysPerPrefix 0, each cell
                    // takes the next number. Once j reaches mEndRange, every later cell gets the
                    // bare prefix: with daysPerPrefix 1, lessons 1 to 3 over 4 days give "X 1", "X
                    // 2", "X 3" and "X".
                    if (j < mEndRange) {
                        if (daysCount == 0 && daysPerPrefix != 0) {
                            j += 1;
                            daysCount = daysPerPrefix - 1;
                        } else if (daysCount < daysPerPrefix) {
                            daysCount -= 1;
                        } else {
                            j += 1;
                        }
                        mStart = prefix + " " + j;
                        if (mCountDay == days) {
                            mCountWeek++;
                            mCountDay = 0;
                        }
                        setDayDefaultData(mCountWeek, mCountDay, mStart);
                    } else {
                        if (mCountDay == days) {
                            mCountWeek++;
                            mCountDay = 0;
                        }
                        setDayDefaultData(mCountWeek, mCountDay, prefix);
                    }
                    mCountDay++;
                }else {
                    // Packing mode is reached when the range is larger than the grid and
                    // daysPerPrefix is 0. Each cell gets count1 consecutive numbers, plus one more
                    // while rem lasts, so lessons 1 to 10 over 4 days give "X 1,2,3", "X 4,5,6",
                    // "X 7,8" and "X 9,10".
                    j += 1;
                    mStart = prefix + " " + j;
                    if (count1 != 1.0f) {
                        for (int jj = 0; jj < count1 - 1; jj++) {
                            j += 1;
                            mStart += "," + j;
                        }
                    }
                    if (rem != 0) {
                        if (rem < totalDays) {
                            rem -= 1;
                            j += 1;
                            mStart += "," + j;
                        }
                    }
                    if (mCountDay == days) {
                        mCountWeek++;
                        mCountDay = 0;
                    }

                    setDayDefaultData(mCountWeek, mCountDay, mStart);
                    mCountDay++;
                }
            }
        }
    }

    /**
     * Writes one title into a grid cell. The new LessonDayData carries the text as both title and
     * note title and replaces the first entry of that day's list, so the list must already hold an
     * entry from setDummyWeekData.
     */
    private void setDayDefaultData(int mCountWeek, int mCountDay, String mStart) {
        Week week = getWeekList().get(mCountWeek);
        LessonDayData mData = new LessonDayData();
        mData.setTitle(mStart);
        mData.setNoteTitle(mStart);
        // mCountDay 0 to 6 map to day lists 1 to 7. Other values write nothing, but the week is
        // still stored and the pages still redraw.
        switch (mCountDay) {
            case 0:
                // Only day 1 checks for an empty list and skips the write. An empty list for days
                // 2 to 7 makes set throw, which the catch in createLessonPlanData logs, and which
                // stops the remaining cells of that rebuild.
                if (week.getDayData1().size() > 0)
                    week.getDayData1().set(0, mData);
                break;
            case 1:
                week.getDayData2().set(0, mData);
                break;
            case 2:
                week.getDayData3().set(0, mData);
                break;
            case 3:
                week.getDayData4().set(0, mData);
                break;
            case 4:
                week.getDayData5().set(0, mData);
                break;
            case 5:
                week.getDayData6().set(0, mData);
                break;
            case 6:
                week.getDayData7().set(0, mData);
                break;
        }
        getWeekList().set(mCountWeek, week);
        // Both pages redraw week 0 after every cell, so a full rebuild redraws once per cell.
        getAssignmentFragment().getWeekDetails(0);
        getNotesFragment().getWeekDetails(0);
    }

    /**
     * Stores the chosen prefix as the day 1 and range prefix, then opens the range dialog.
     */
    @Override
    public void setPrefix(String prefix) {
        mPrefixValue1 = prefix;
        openRangeDialog(prefix);
    }

    /**
     * Without a range, the prefix is stored and the titles are rebuilt from the current list size
     * and the spinner's day count.
     */
    @Override
    public void setPrefixOnCancel(String prefix) {
        mPrefixValue1 = prefix;
        createLessonPlanData(getItemCount(), getDataCount());
    }

    /**
     * Receives the entered range as strings. mStartRange is stored before the end is parsed, and
     * Integer.parseInt throws on non-numeric text.
     */
    @Override
    public void getRanges(String start, String end) {
        AppLog.d(TAG, "Start Range = " + start + " End Range = " + end);
        mStartRange = Integer.parseInt(start);
        mEndRange = Integer.parseInt(end);
        // Both branches pass the selected week and day counts, including one week or one day.
        if(mSpnWeek.getSelectedItemPosition()!=0 && mSpnDays.getSelectedItemPosition()!=0){
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }else{
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }
    }

    /**
     * Handles the submit button and the colour row; the submit path closes the keyboard first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSubmit:
                App.hideKeyboard(this);
                onSubmit();
                break;
            case R.id.selec_color_lin:
                // Only the flag is flipped here; the sheet below is shown on every tap either way.
                if(!isBottomSheetOpen)
                isBottomSheetOpen=true;
                else
                isBottomSheetOpen=false;



                    // The adapter and listeners are rebuilt each time the sheet opens, over the
                    // colour list held by App.
                    RecyclerView bottom_sheet_recycler_view=bsd.findViewById(R.id.rc_colors_bottomsheet);
                    RelativeLayout selec_color_lin_bs=bsd.findViewById(R.id.selec_color_lin_bs);
                    // Picking a colour stores its code, tints the swatch and closes the sheet.
                    // Color.parseColor throws IllegalArgumentException for a code it cannot parse.
                    BottomSheet_colors_adapter adp=new BottomSheet_colors_adapter(this, App.getInstance().getModelSheet(), new Bottom_sheetColors_listner() {
                        @Override
                        public void OnClickListner(int position, Object object, View view) {
                            Bottom_sheet_model bottom_sheet_model=(Bottom_sheet_model)object;
                            last_selected_color=bottom_sheet_model.getColor_Code();
                            GradientDrawable background=(GradientDrawable)getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
                            // mutate() gives this drawable its own state, so setting its colour
                            // does not change other drawables loaded from the same resource.
                            background.mutate();
                            background.setColor(Color.parseColor(bottom_sheet_model.getColor_Code()));
                            selec_color.setBackground(background);

                            bsd.dismiss();
                        }
                    });
                    bottom_sheet_recycler_view.setAdapter(adp);
                    // Colours appear in a grid of five per row.
                    bottom_sheet_recycler_view.setLayoutManager(new GridLayoutManager(this,5));
                    bottom_sheet_recycler_view.setHasFixedSize(true);
                    // The reset row stores a fixed colour code and applies it the same way as a
                    // picked colour.
                    selec_color_lin_bs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            last_selected_color="#DDDDDD";
                            GradientDrawable background=(GradientDrawable)getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
                            background.mutate();
                            background.setColor(Color.parseColor(last_selected_color));
                            selec_color.setBackground(background);

                            bsd.dismiss();
                        }
                    });

                    bsd.show();
                break;
        }
    }

    /**
     * Results go to the image picker only once openImagePicker has created it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mImgPicker != null)
                mImgPicker.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void openImagePicker() {
        try {
            // The picker is created once and bound to the files page, cast to ShowFilesFragment. A
            // different fragment at that position throws ClassCastException, which is logged.
            if (mImgPicker == null)
                mImgPicker = new ImagePickerDialog(this, (ShowFilesFragment) mAdapter.getRegisteredFragment(mAdapter.getFilesPosition()));
            mImgPicker.openImagePickedFromDialog();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Rebuilds the shared week list as weekCount empty weeks, each with one blank LessonDayData in
     * day lists 1 to dayCount. For 2 weeks of 3 days, both weeks get one entry in day lists 1 to 3
     * and nothing in lists 4 to 7. Day counts above 7 add nothing past list 7.
     */
    private void setDummyWeekData(int weekCount, int dayCount) {
        // Empties the current list in place before setWeekList installs the new one.
        getWeekList().clear();
        List<Week> mList = new ArrayList<>();
        for(int i=0; i<weekCount; i++){
            mList.add(new Week());
        }
        for(Week week : mList){
            for (int j = 0; j < dayCount; j++) {
                switch (j) {
                    case 0:
                        week.getDayData1().add(new LessonDayData());
                        break;
                    case 1:
                        week.getDayData2().add(new LessonDayData());
                        break;
                    case 2:
                        week.getDayData3().add(new LessonDayData());
                        break;
                    case 3:
                        week.getDayData4().add(new LessonDayData());
                        break;
                    case 4:
                        week.getDayData5().add(new LessonDayData());
                        break;
                    case 5:
                        week.getDayData6().add(new LessonDayData());
                        break;
                    case 6:
                        week.getDayData7().add(new LessonDayData());
                        break;
                }
            }
        }
        setWeekList(mList);
    }

    /**
     * Asks the runtime to run pending finalizers and collect garbage; both are requests that the
     * JVM acts on when it chooses.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * onFocusChange sets this to the latest focus state of the five tracked fields, and the
     * keyboard listener shows the editor card only while it is false.
     */
    boolean anyOtherfocus=false;
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Any focus event from these fields overwrites the flag, whether the field gained or lost
        // focus. Each tracked field then hides the editor card while focused and shows it again on
        // losing focus.
        anyOtherfocus=hasFocus;
        switch (v.getId()){
            case R.id.edtEnterLessonPlan:
                if(hasFocus){
                    crd_editor.setVisibility(View.GONE);

                }else {
                    crd_editor.setVisibility(View.VISIBLE);

                }

                break;
            case R.id.edtCourseLessonPlan:
                if(hasFocus){
                    crd_editor.setVisibility(View.GONE);
                }else {
                    crd_editor.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.edtFrom:
                if(hasFocus){
                    crd_editor.setVisibility(View.GONE);
                }else {
                    crd_editor.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.edtTo:
                if(hasFocus){
                    crd_editor.setVisibility(View.GONE);
                }else {
                    crd_editor.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.edtDayPerSession:
                if(hasFocus){
                    crd_editor.setVisibility(View.GONE);
                }else {
                    crd_editor.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
