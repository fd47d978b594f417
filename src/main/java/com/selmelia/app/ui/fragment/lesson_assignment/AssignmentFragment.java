package com.selmelia.app.ui.fragment.lesson_assignment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomTextView;
import jp.wasabeef.richeditor.RichEditor;
import com.selmelia.app.model.LessonDayData;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Week;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.lesson.Course_List;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.adapter.AssignmentTypeSpinnerAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.dialog.AssignmentTypeDialog;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click, touch and checked-change listener for every fixed and inflated row at once,
 * so each handler tells rows apart by view id or by the LessonDayData held in the view's tag. The
 * BaseViewDrawer callbacks are driven from inside the fragment itself, with getWeekDetails passing
 * the selected Week to setDataInView.
 */
public class AssignmentFragment extends Fragment implements BaseViewDrawer, View.OnClickListener,
        View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "AssignmentFragment";

    /**
     * Root of the inflated layout, kept so the fixed rows' grade icons can be looked up by id long
     * after initView has run.
     */
    private View mRootView;
    /**
     * mLLDays holds one child per day, shown or hidden by createDaysCount. removeExtraOldViews
     * keeps only child 0 of each ll_Day container and extra rows are appended after it, so
     * removeSetDynamicView can treat an extra row's stored position as its child index.
     */
    private LinearLayout mLLDays, ll_DayOne, ll_DayTwo, ll_DayThree, ll_DayFour, ll_DayFive, ll_DaySix, ll_DaySeven;
    /**
     * Editors for the first entry of each day; getWeekData copies their HTML into entry 0 of the
     * matching day list.
     */
    private RichEditor mEdtDayOne, mEdtDayTwo, mEdtDayThree, mEdtDayFour, mEdtDayFive, mEdtDaySix, mEdtDaySeven;
    /**
     * mSpnSelected remembers the spinner whose Custom choice last opened the type dialog, so the
     * type created by a later add response can be selected on that same spinner.
     */
    private Spinner mSpnDayOne, mSpnDayTwo, mSpnDayThree, mSpnDayFour, mSpnDayFive, mSpnDaySix, mSpnDaySeven,mSpnSelected;
    /**
     * Week on screen. When its index is in range it is the same object stored in WeekDataList, so
     * adding or removing entries in its day lists changes the stored week directly.
     */
    private Week mWeekData;
    /**
     * Week list owned by the host activity and fetched again by setWeekData on every week load;
     * navigation writes getWeekData() back into it at mCurrentWeekPos.
     */
    private List<Week> WeekDataList;
    private CustomTextView mTxtLabelWeek, mTxtNext, mTxtPrevious, mTxtEmptyText;
    /**
     * Zero-based index of the shown week; the label and each saved entry's week number use this
     * value plus one.
     */
    private int mCurrentWeekPos = 0;
    /**
     * Per day, index 0 to 6, the position the next extra row will get. It starts at that day's
     * list size, first entry included, rises on each add and falls on each remove, and an add is
     * refused once it reaches 10. It stays null until a week has been bound, so an add click
     * before that throws and is only logged.
     */
    int[] dayRowExtraCount;
    /**
     * Most recently inflated extra row; each inflation overwrites it, and the rows themselves are
     * kept in viewlist.
     */
    View inflatedLayout;
    /**
     * Set in initView from getContext and reused for every extra row inflated by addDynamicView
     * and setDynamicView.
     */
    LayoutInflater inflater;
    /**
     * Inflated extra rows in the order they were added; entry i is the row that edits
     * dayData.get(i). Both lists are appended to and removed from at the same index together, and
     * fillExtraRowCount replaces both with empty lists on every week load.
     */
    ArrayList<View> viewlist = new ArrayList<>();
    ArrayList<LessonDayData> dayData = new ArrayList<>();
    /**
     * Display names of the assignment types. Every spinner build clears and refills this one
     * instance and hands it to the new adapter, and spinner positions, indexOf lookups and
     * getSelectedCategory all index into it.
     */
    ArrayList<String> nameArray = new ArrayList<>();
    /**
     * Course data with its assignment types; while it is null, spinners built by
     * setAssignmentTypeSpinner fall back to five default names.
     */
    private Course_List course_list;
    private CustomCheckBox checkBoxDayOne, checkBoxDayTwo, checkBoxDayThree, checkBoxDayFour, checkBoxDayFive, checkBoxDaySix, checkBoxDaySeven;
    private SwitchCompat switch_enable;
    /**
     * switchEnableAction is true only while the master switch's click handler pushes its state
     * into the checkboxes, so onCheckedChanged does not recompute the switch halfway through.
     * switchEnableAll is an accumulator: onCheckedChanged sets it to true and
     * checkAllCheckBoxWeekData clears it whenever it meets an entry with grading off.
     */
    private boolean switchEnableAction = false, switchEnableAll = false;
    /**
     * Number of students, read only when the host is EditLessonPlanActivity; at 0 every grade icon
     * stays hidden and the fixed ones never get a click listener.
     */
    private int studentCount = 0;

    /**
     * Builds the fragment with the given position stored under the key position in its arguments
     * bundle.
     */
    public static AssignmentFragment newInstance(int position) {
        AssignmentFragment assignmentFragment = new AssignmentFragment();
        Bundle args = new Bundle();
        args.putInt("position",position);
        assignmentFragment.setArguments(args);
        return assignmentFragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; callers
     * build instances through newInstance.
     */
    public AssignmentFragment() {

    }


    public void setDayData(List<LessonDayData> dayDataList) {

    }

    /**
     * initView runs here, before onActivityCreated loads week 0, so every view field is assigned
     * before any week data is bound to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Define the layout XML the fragment will show
        mRootView = inflater.inflate(R.layout.fragment_assignment, container,false);
        initView(mRootView);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Shows the first week once the host activity exists, since the week list, week count
            // and day count are all read from it.
            getWeekDetails(0);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Falls back to the application context when the fragment is detached. Callers that test the
     * result with instanceof against a host activity then get false, so host-specific actions such
     * as opening the grade view are skipped.
     */
    private Context getActivityContext() {
        try {
            return getActivity() != null ? getActivity() : App.getInstance().getApplicationContext();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return App.getInstance().getApplicationContext();
    }

    /**
     * Disables the inputs while work is pending; hideProgress re-enables them, and setDataInView
     * calls it at the end of every week load.
     */
    @Override
    public void showProgress() {
        try {
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Binds a Week to the rows. The three steps must run in this order: fillExtraRowCount sets the
     * per-day counters and starts fresh tracking lists, removeExtraOldViews strips the previous
     * week's extra rows, and addExtraRows fills the fixed rows and inflates the new extras.
     */
    @Override
    public <T> void setDataInView(T data) {
        try {
            mTxtEmptyText.setVisibility(View.GONE);

            // Anything other than a Week throws ClassCastException here, which is logged and
            // leaves the label unchanged.
            mWeekData = (Week) data;
            // With a null week the previous rows stay on screen while mWeekData is now null.
            if (mWeekData != null) {
                fillExtraRowCount();
                removeExtraOldViews();
                addExtraRows();
            }

            // Formats the one-based week number into week_txt; for example mCurrentWeekPos 2
            // passes the text 3.
            mTxtLabelWeek.setText(getActivityContext().getResources().getString(R.string.week_txt, String.valueOf(mCurrentWeekPos + 1)));

            hideProgress();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Looks up and wires every fixed view, builds the fixed spinners, attaches the master switch
     * handler and finally reads the week list and day count from the host. It has to finish before
     * any week is bound, because later methods use these fields without null checks.
     */
    @Override
    public void initView(View rootView) {
        try {

            // Only the edit host supplies a student count; under any other host it stays 0 and the
            // grade icons are removed below.
            if(getActivityContext() instanceof EditLessonPlanActivity){
                studentCount = ((EditLessonPlanActivity) getActivityContext()).getStudentCount();

            }

            mLLDays = (LinearLayout) rootView.findViewById(R.id.llDays);
            mTxtLabelWeek = (CustomTextView) rootView.findViewById(R.id.txtLabelWeek);
            mTxtEmptyText = (CustomTextView) rootView.findViewById(R.id.txtEmptyWeek);
            switch_enable = rootView.findViewById(R.id.switch_enable);


            // Each fixed editor gets the fragment as touch listener, so scrolling inside it is not
            // taken over by the surrounding scroll view, and a day placeholder from the resources.
            mEdtDayOne = (RichEditor) rootView.findViewById(R.id.edtDayOne);
            mEdtDayOne.setOnTouchListener(this);
            setEditorSetting(mEdtDayOne, getActivityContext().getResources().getString(R.string.day_1));

            mEdtDayTwo = (RichEditor) rootView.findViewById(R.id.edtDayTwo);
            mEdtDayTwo.setOnTouchListener(this);
            setEditorSetting(mEdtDayTwo, getActivityContext().getResources().getString(R.string.day_2));

            mEdtDayThree = (RichEditor) rootView.findViewById(R.id.edtDayThree);
            mEdtDayThree.setOnTouchListener(this);
            setEditorSetting(mEdtDayThree, getActivityContext().getResources().getString(R.string.day_3));

            mEdtDayFour = (RichEditor) rootView.findViewById(R.id.edtDayFour);
            mEdtDayFour.setOnTouchListener(this);
            setEditorSetting(mEdtDayFour, getActivityContext().getResources().getString(R.string.day_4));

            mEdtDayFive = (RichEditor) rootView.findViewById(R.id.edtDayFive);
            mEdtDayFive.setOnTouchListener(this);
            setEditorSetting(mEdtDayFive, getActivityContext().getResources().getString(R.string.day_5));

            mEdtDaySix = (RichEditor) rootView.findViewById(R.id.edtDaySix);
            mEdtDaySix.setOnTouchListener(this);
            setEditorSetting(mEdtDaySix, getActivityContext().getResources().getString(R.string.day_6));

            mEdtDaySeven = (RichEditor) rootView.findViewById(R.id.edtDaySeven);
            mEdtDaySeven.setOnTouchListener(this);
            setEditorSetting(mEdtDaySeven, getActivityContext().getResources().getString(R.string.day_7));

           // The fixed checkboxes report to onCheckedChanged; their tags, which tie each one to
           // its day's first entry, are set later in addExtraRows.
           checkBoxDayOne=(CustomCheckBox) rootView.findViewById(R.id.checkBoxDayOne);
           checkBoxDayOne.setOnCheckedChangeListener(this);
            checkBoxDayTwo=(CustomCheckBox) rootView.findViewById(R.id.checkBoxDayTwo);
            checkBoxDayTwo.setOnCheckedChangeListener(this);
            checkBoxDayThree=(CustomCheckBox) rootView.findViewById(R.id.checkBoxDayThree);
            checkBoxDayThree.setOnCheckedChangeListener(this);
            checkBoxDayFour=(CustomCheckBox) rootView.findViewById(R.id.checkBoxDayFour);
            checkBoxDayFour.setOnCheckedChangeListener(this);
            checkBoxDayFive=(CustomCheckBox) rootView.findViewById(R.id.checkBoxDayFive);
            checkBoxDayFive.setOnCheckedChangeListener(this);
            checkBoxDaySix=(CustomCheckBox) rootView.findViewById(R.id.checkBoxDaySix);
            checkBoxDaySix.setOnCheckedChangeListener(this);
            checkBoxDaySeven=(CustomCheckBox) rootView.findViewById(R.id.checkBoxDaySeven);
            checkBoxDaySeven.setOnCheckedChangeListener(this);


            mSpnDayOne = (Spinner) rootView.findViewById(R.id.spnDayOne);
            mSpnDayTwo = (Spinner) rootView.findViewById(R.id.spnDayTwo);
            mSpnDayThree = (Spinner) rootView.findViewById(R.id.spnDayThree);
            mSpnDayFour = (Spinner) rootView.findViewById(R.id.spnDayFour);
            mSpnDayFive = (Spinner) rootView.findViewById(R.id.spnDayFive);
            mSpnDaySix = (Spinner) rootView.findViewById(R.id.spnDaySix);
            mSpnDaySeven = (Spinner) rootView.findViewById(R.id.spnDaySeven);

            ll_DayOne = (LinearLayout) rootView.findViewById(R.id.llVDay1);
            ll_DayTwo = (LinearLayout) rootView.findViewById(R.id.llVDay2);
            ll_DayThree = (LinearLayout) rootView.findViewById(R.id.llVDay3);
            ll_DayFour = (LinearLayout) rootView.findViewById(R.id.llVDay4);
            ll_DayFive = (LinearLayout) rootView.findViewById(R.id.llVDay5);
            ll_DaySix = (LinearLayout) rootView.findViewById(R.id.llVDay6);
            ll_DaySeven = (LinearLayout) rootView.findViewById(R.id.llVDay7);

            // Each add icon appends one extra row for its day through onClick.
            rootView.findViewById(R.id.iv_DayOne).setOnClickListener(this);
            rootView.findViewById(R.id.iv_DayTwo).setOnClickListener(this);
            rootView.findViewById(R.id.iv_DayThree).setOnClickListener(this);
            rootView.findViewById(R.id.iv_DayFour).setOnClickListener(this);
            rootView.findViewById(R.id.iv_DayFive).setOnClickListener(this);
            rootView.findViewById(R.id.iv_DaySix).setOnClickListener(this);
            rootView.findViewById(R.id.iv_DaySeven).setOnClickListener(this);



            // Grade icons respond to clicks only when students exist; otherwise they are taken out
            // of the layout.
            if(studentCount>0){
                rootView.findViewById(R.id.gradedimgDayOne).setOnClickListener(this);
                rootView.findViewById(R.id.gradedimgDayTwo).setOnClickListener(this);
                rootView.findViewById(R.id.gradedimgDayThree).setOnClickListener(this);
                rootView.findViewById(R.id.gradedimgDayFour).setOnClickListener(this);
                rootView.findViewById(R.id.gradedimgDayFive).setOnClickListener(this);
                rootView.findViewById(R.id.gradedimgDaySix).setOnClickListener(this);
                rootView.findViewById(R.id.gradedimgDaySeven).setOnClickListener(this);

            }else {

                rootView.findViewById(R.id.gradedimgDayOne).setVisibility(View.GONE);
                rootView.findViewById(R.id.gradedimgDayTwo).setVisibility(View.GONE);
                rootView.findViewById(R.id.gradedimgDayThree).setVisibility(View.GONE);
                rootView.findViewById(R.id.gradedimgDayFour).setVisibility(View.GONE);
                rootView.findViewById(R.id.gradedimgDayFive).setVisibility(View.GONE);
                rootView.findViewById(R.id.gradedimgDaySix).setVisibility(View.GONE);
                rootView.findViewById(R.id.gradedimgDaySeven).setVisibility(View.GONE);
            }

            // Must be set before a week is bound, because addExtraRows inflates extra rows through
            // it.
            inflater = LayoutInflater.from(getContext());

            // Each call rebuilds nameArray; with course_list still null the spinners get the five
            // default names, and updateAllSpinner rebuilds them once course data arrives.
            setAssignmentTypeSpinner(mSpnDayOne);
            setAssignmentTypeSpinner(mSpnDayTwo);
            setAssignmentTypeSpinner(mSpnDayThree);
            setAssignmentTypeSpinner(mSpnDayFour);
            setAssignmentTypeSpinner(mSpnDayFive);
            setAssignmentTypeSpinner(mSpnDaySix);
            setAssignmentTypeSpinner(mSpnDaySeven);


            mTxtPrevious = (CustomTextView) rootView.findViewById(R.id.txtPreviousAssignment);
            mTxtPrevious.setOnClickListener(this);

            mTxtNext = (CustomTextView) rootView.findViewById(R.id.txtNextAssignment);
            mTxtNext.setOnClickListener(this);

            // The master switch is driven by clicks, not by checked changes, so the setChecked
            // calls that onCheckedChanged makes on it change only its state and never start this
            // propagation.
            switch_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!switch_enable.isChecked()){
                        switch_enable.setChecked(false);
                    } else {
                        switch_enable.setChecked(true);
                    }
                    // The setChecked calls below each fire onCheckedChanged; with this flag set
                    // those calls still write each entry's flag but skip recomputing the switch.
                    switchEnableAction = true;
                    // Extra rows first: each checkbox's change writes the new flag into the
                    // LessonDayData held in its tag.
                    updateCheckBox(switch_enable.isChecked());
                    // The fixed checkboxes must be set before the week loop, because
                    // updateCheckBoxWeekData copies their current state into the first entry of
                    // every week's days.
                    checkBoxDayOne.setChecked(switch_enable.isChecked());
                    checkBoxDayTwo.setChecked(switch_enable.isChecked());
                    checkBoxDayThree.setChecked(switch_enable.isChecked());
                    checkBoxDayFour.setChecked(switch_enable.isChecked());
                    checkBoxDayFive.setChecked(switch_enable.isChecked());
                    checkBoxDaySix.setChecked(switch_enable.isChecked());
                    checkBoxDaySeven.setChecked(switch_enable.isChecked());
                    // Applies to every stored week, not only the one on screen, so weeks not
                    // currently displayed also get the new grading state.
                    for (Week week:WeekDataList) {
                        updateCheckBoxWeekData(week,switch_enable.isChecked());
                    }
                    // Cleared so that later single checkbox changes recompute the switch again.
                    switchEnableAction = false;
                }
            });

            // Fetches the week list, week count and day count from the host and shows only as many
            // day rows as the day count allows.
            setWeekData();

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Shows the message as a snackbar on the root view; failures are only printed.
     */
    @Override
    public void showAlertMessage(String message) {
        try {
            AlertDialogUtils.showSnakbar(mRootView, message, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables the editors, spinners and week navigation; checkboxes, add and grade
     * icons and the master switch are left as they are.
     */
    @Override
    public void enableDisableView(boolean mFlag) {
        try {
            mEdtDayOne.setEnabled(mFlag);
            mEdtDayTwo.setEnabled(mFlag);
            mEdtDayThree.setEnabled(mFlag);
            mEdtDayFour.setEnabled(mFlag);
            mEdtDayFive.setEnabled(mFlag);
            mEdtDaySix.setEnabled(mFlag);
            mEdtDaySeven.setEnabled(mFlag);

            mSpnDayOne.setEnabled(mFlag);
            mSpnDayTwo.setEnabled(mFlag);
            mSpnDayThree.setEnabled(mFlag);
            mSpnDayFour.setEnabled(mFlag);
            mSpnDayFive.setEnabled(mFlag);
            mSpnDaySix.setEnabled(mFlag);
            mSpnDaySeven.setEnabled(mFlag);

            mTxtPrevious.setEnabled(mFlag);
            mTxtNext.setEnabled(mFlag);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Switches to the week at pos. The position is stored before the attachment check, so a call
     * while detached still changes mCurrentWeekPos without rebinding anything.
     */
    public void getWeekDetails(int pos) {
        try {
            mCurrentWeekPos = pos;
            if (getActivity() == null) {
                return;
            }

            // Re-reads the list and counts from the host, so the week count used by
            // buttonsVisibility is current.
            setWeekData();
            // An index at or past the end of the list binds a fresh Week that is not stored in
            // WeekDataList.
            setDataInView(getWeekObjectByIndex(mCurrentWeekPos));
            // Runs before buttonsVisibility, which then overrides the navigation buttons'
            // visibility set here.
            showHideLayout(View.VISIBLE);

            buttonsVisibility();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Applies one visibility to the label, editors, spinners and navigation buttons; checkboxes
     * and icons are not touched.
     */
    private void showHideLayout(int visibility) {
        try {
            mTxtLabelWeek.setVisibility(visibility);

            mEdtDayOne.setVisibility(visibility);
            mEdtDayTwo.setVisibility(visibility);
            mEdtDayThree.setVisibility(visibility);
            mEdtDayFour.setVisibility(visibility);
            mEdtDayFive.setVisibility(visibility);
            mEdtDaySix.setVisibility(visibility);
            mEdtDaySeven.setVisibility(visibility);
            mSpnDayOne.setVisibility(visibility);
            mSpnDayTwo.setVisibility(visibility);
            mSpnDayThree.setVisibility(visibility);
            mSpnDayFour.setVisibility(visibility);
            mSpnDayFive.setVisibility(visibility);
            mSpnDaySix.setVisibility(visibility);
            mSpnDaySeven.setVisibility(visibility);

            mTxtPrevious.setVisibility(visibility);
            mTxtNext.setVisibility(visibility);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Number of weeks reported by the host, refreshed by setWeekData; compared with
     * mCurrentWeekPos plus one to detect the last week.
     */
    private int weekCount;

    /**
     * Shows Previous except on the first week and Next except on the last. For example with
     * weekCount 3, position 0 shows only Next, position 1 shows both and position 2 shows only
     * Previous. INVISIBLE keeps the buttons' space in the layout so nothing shifts.
     */
    private void buttonsVisibility() {
        try {
            mTxtPrevious.setVisibility(View.INVISIBLE);
            mTxtNext.setVisibility(View.INVISIBLE);

            if (weekCount == 1) {//Show none if only one week, is there
                mTxtPrevious.setVisibility(View.INVISIBLE);
                mTxtNext.setVisibility(View.INVISIBLE);
            } else {
                mTxtNext.setVisibility(View.VISIBLE);

                if (mCurrentWeekPos != 0) {
                    mTxtPrevious.setVisibility(View.VISIBLE);
                } else {
                    mTxtPrevious.setVisibility(View.INVISIBLE);
                }

                if (weekCount == mCurrentWeekPos + 1) {
                    mTxtNext.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Dispatches by view id. timingsData is only used by the add cases, which need a new entry on
     * every click; the other cases ignore it.
     */
    @Override
    public void onClick(View v) {
        LessonDayData timingsData = new LessonDayData();

        try {
            switch (v.getId()) {
                case R.id.txtPreviousAssignment:
                    // The current week is saved into WeekDataList before moving, because the rows
                    // are rebuilt for the other week and their edits would otherwise be lost.
                    if (mCurrentWeekPos >= 0) {
                        WeekDataList.set(mCurrentWeekPos, getWeekData());
                        getWeekDetails(mCurrentWeekPos - 1);
                    }
                    break;
                case R.id.txtNextAssignment:
                    // On the last week Next only saves the current week's edits and leaves the
                    // view unchanged.
                    if (weekCount == mCurrentWeekPos + 1) {
                        WeekDataList.set(mCurrentWeekPos, getWeekData());
                    } else {
                        WeekDataList.set(mCurrentWeekPos, getWeekData());
                        getWeekDetails(mCurrentWeekPos + 1);
                    }

                    break;
                case R.id.iv_DayOne:
                    // The counter includes the first entry, so with a first entry plus 9 extras it
                    // reads 10 and the add is refused with a toast.
                    if(dayRowExtraCount[0]==10){
                        AlertDialogUtils.showToast(getActivity(),"Cannot add more than 10 extra days");
                        return;
                    }
                    // addDynamicView fills in week, day and position on timingsData and tracks its
                    // row, then the entry is appended to the day list. Its position equals the
                    // list size at that moment, so position and list index agree.
                    addDynamicView(timingsData, ll_DayOne, mCurrentWeekPos, 0);
                    mWeekData.getDayData1().add(mWeekData.getDayData1().size(),timingsData);
                    break;
                case R.id.iv_DayTwo:
                    if(dayRowExtraCount[1]==10){
                        AlertDialogUtils.showToast(getActivity(),"Cannot add more than 10 extra days");
                        return;
                    }
                    addDynamicView(timingsData, ll_DayTwo, mCurrentWeekPos, 1);
                    mWeekData.getDayData2().add(mWeekData.getDayData2().size(),timingsData);
                    break;
                case R.id.iv_DayThree:
                    if(dayRowExtraCount[2]==10){
                        AlertDialogUtils.showToast(getActivity(),"Cannot add more than 10 extra days");
                        return;
                    }
                    addDynamicView(timingsData, ll_DayThree, mCurrentWeekPos, 2);
                    mWeekData.getDayData3().add(mWeekData.getDayData3().size(),timingsData);
                    break;
                case R.id.iv_DayFour:
                    if(dayRowExtraCount[3]==10){
                        AlertDialogUtils.showToast(getActivity(),"Cannot add more than 10 extra days");
                        return;
                    }
                    addDynamicView(timingsData, ll_DayFour, mCurrentWeekPos, 3);
                    mWeekData.getDayData4().add(mWeekData.getDayData4().size(),timingsData);
                    break;
                case R.id.iv_DayFive:
                    if(dayRowExtraCount[4]==10){
                        AlertDialogUtils.showToast(getActivity(),"Cannot add more than 10 extra days");
                        return;
                    }
                    addDynamicView(timingsData, ll_DayFive, mCurrentWeekPos, 4);
                    mWeekData.getDayData5().add(mWeekData.getDayData5().size(),timingsData);
                    break;
                case R.id.iv_DaySix:
                    if(dayRowExtraCount[5]==10){
                        AlertDialogUtils.showToast(getActivity(),"Cannot add more than 10 extra days");
                        return;
                    }
                    addDynamicView(timingsData, ll_DaySix, mCurrentWeekPos, 5);
                    mWeekData.getDayData6().add(mWeekData.getDayData6().size(),timingsData);
                    break;
                case R.id.iv_DaySeven:
                    if(dayRowExtraCount[6]==10){
                        AlertDialogUtils.showToast(getActivity(),"Cannot add more than 10 extra days");
                        return;
                    }
                    addDynamicView(timingsData, ll_DaySeven, mCurrentWeekPos, 6);
                    mWeekData.getDayData7().add(mWeekData.getDayData7().size(),timingsData);
                    break;
                // Grade icons of the fixed rows open the grade view for the day's first entry, but
                // only under the edit host and only when that entry has a nonzero id; an empty day
                // does nothing.
                case R.id.gradedimgDaySeven:
                    if(mWeekData != null && mWeekData.getDayData7() != null && mWeekData.getDayData7().size()>0) {
                        if (getActivityContext() instanceof EditLessonPlanActivity) {
                            if (mWeekData.getDayData7().get(0).getId() != 0) {
                                ((EditLessonPlanActivity) getActivityContext()).getgradeView(mWeekData.getDayData7().get(0).getId());
                            }
                        }
                    }
                    break;
                case R.id.gradedimgDayOne:
                    if(mWeekData != null && mWeekData.getDayData1() != null && mWeekData.getDayData1().size()>0) {
                        if (getActivityContext() instanceof EditLessonPlanActivity) {
                            if (mWeekData.getDayData1().get(0).getId() != 0) {
                                ((EditLessonPlanActivity) getActivityContext()).getgradeView(mWeekData.getDayData1().get(0).getId());
                            }
                        }
                    }
                    break;
                case R.id.gradedimgDayTwo:
                    if(mWeekData != null && mWeekData.getDayData2() != null && mWeekData.getDayData2().size()>0) {
                        if (getActivityContext() instanceof EditLessonPlanActivity) {
                            if (mWeekData.getDayData2().get(0).getId() != 0) {
                                ((EditLessonPlanActivity) getActivityContext()).getgradeView(mWeekData.getDayData2().get(0).getId());
                            }
                        }
                    }
                    break;
                case R.id.gradedimgDayThree:
                    if(mWeekData != null && mWeekData.getDayData3() != null && mWeekData.getDayData3().size()>0) {
                        if (getActivityContext() instanceof EditLessonPlanActivity) {
                            if (mWeekData.getDayData3().get(0).getId() != 0) {
                                ((EditLessonPlanActivity) getActivityContext()).getgradeView(mWeekData.getDayData3().get(0).getId());
                            }
                        }
                    }
                    break;
                case R.id.gradedimgDayFour:
                    if(mWeekData != null && mWeekData.getDayData4() != null && mWeekData.getDayData4().size()>0) {
                        if (getActivityContext() instanceof EditLessonPlanActivity) {
                            if (mWeekData.getDayData4().get(0).getId() != 0) {
                                ((EditLessonPlanActivity) getActivityContext()).getgradeView(mWeekData.getDayData4().get(0).getId());
                            }
                        }
                    }
                    break;
                case R.id.gradedimgDayFive:
                    if(mWeekData != null && mWeekData.getDayData5() != null && mWeekData.getDayData5().size()>0) {
                        if (getActivityContext() instanceof EditLessonPlanActivity) {
                            if (mWeekData.getDayData5().get(0).getId() != 0) {
                                ((EditLessonPlanActivity) getActivityContext()).getgradeView(mWeekData.getDayData5().get(0).getId());
                            }
                        }
                    }
                    break;
                case R.id.gradedimgDaySix:
                    if(mWeekData != null && mWeekData.getDayData6() != null && mWeekData.getDayData6().size()>0) {
                        if (getActivityContext() instanceof EditLessonPlanActivity) {
                            if (mWeekData.getDayData6().get(0).getId() != 0) {
                                ((EditLessonPlanActivity) getActivityContext()).getgradeView(mWeekData.getDayData6().get(0).getId());
                            }
                        }
                    }
                    break;
                // Remove icon of an extra row; its tag is the row's LessonDayData.
                case R.id.iv_DayDynamic:
                    removeDynamicView((LessonDayData)v.getTag());
                    break;
                case R.id.gradedimgDynamic:
                    // The tag holds the entry's id captured when the row was inflated; null or 0
                    // does nothing.
                    Integer assignment_id = (Integer) v.getTag();
                    if (getActivityContext() instanceof EditLessonPlanActivity && assignment_id != null && assignment_id!= 0) {
                        ((EditLessonPlanActivity) getActivityContext()).getgradeView(assignment_id);
                    }
                    break;


            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
    
    /**
     * Keeps the scroll parent from stealing gestures while an editor is touched. Returning false
     * lets the editor itself still handle every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edtDayOne:
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Allow ScrollView to intercept touch events again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case R.id.edtDayTwo:
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Allow ScrollView to intercept touch events again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case R.id.edtDayThree:
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Allow ScrollView to intercept touch events again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case R.id.edtDayFour:
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Allow ScrollView to intercept touch events again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case R.id.edtDayFive:
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Allow ScrollView to intercept touch events again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case R.id.edtDaySix:
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Allow ScrollView to intercept touch events again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case R.id.edtDaySeven:
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Allow ScrollView to intercept touch events again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            // All extra rows' editors share this one id, so this single case covers every one of
            // them.
            case R.id.edtDayDynamic:
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Allow ScrollView to intercept touch events again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;



        }
        return false;
    }

    /**
     * Inflates a new extra row for a day, wires its editor, spinner, remove icon, grading checkbox
     * and grade icon to lessonDayData, appends it to llDays and records week, day and position on
     * the entry. day is zero-based here; the entry stores it one-based.
     */
    private void addDynamicView(LessonDayData lessonDayData, LinearLayout llDays, int currentWeek, int day) {
        // Inflated without a parent; the row is attached only when llDays.addView appends it after
        // the existing rows.
        inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llassign, null, false);


        Spinner spnDynamic = (Spinner) inflatedLayout.findViewById(R.id.spnDayDynamic);
        // Rebuilds nameArray as a side effect, with the same content the other spinners use.
        setAssignmentTypeSpinner(spnDynamic);

        RichEditor edtDynamic = (RichEditor) inflatedLayout.findViewById(R.id.edtDayDynamic);
        setEditorSetting(edtDynamic, "");
        edtDynamic.setOnTouchListener(this);

        AppCompatImageView iv_Add = (AppCompatImageView) inflatedLayout.findViewById(R.id.iv_DayDynamic);
        iv_Add.setTag(lessonDayData);
        iv_Add.setOnClickListener(this);

        CustomCheckBox cbView = (CustomCheckBox) inflatedLayout.findViewById(R.id.checkBoxDynamic);
        cbView.setTag(lessonDayData);
        cbView.setOnCheckedChangeListener(this);
        // The listener is already attached, so checking the box here also writes grading on into
        // lessonDayData and runs the switch logic in onCheckedChanged.
        if (switch_enable.isChecked()){
            cbView.setChecked(true);
        }

        AppCompatImageView gradedimgDynamic = (AppCompatImageView) inflatedLayout.findViewById(R.id.gradedimgDynamic);
        // The id is copied into the tag now; a later change of the entry's id is not seen by the
        // grade click handler.
        gradedimgDynamic.setTag(lessonDayData.getId());
        gradedimgDynamic.setOnClickListener(this);
        // The icon shows only with students, a checked box and a nonzero id.
        if(studentCount>0 && cbView.isChecked() && lessonDayData.getId()!= 0){
            gradedimgDynamic.setVisibility(View.VISIBLE);
        } else {
            gradedimgDynamic.setVisibility(View.GONE);
        }

        llDays.addView(inflatedLayout);
        // Week and day are stored one-based. The position is the day's counter before it
        // increments; for example day index 1 with counter 3 gives setDay(2) and position 3, and
        // the counter becomes 4.
        lessonDayData.setWeek(currentWeek + 1);
        lessonDayData.setDay(day + 1);
        lessonDayData.setPosition(dayRowExtraCount[day]++);

        // Both lists grow together, keeping index i of viewlist and dayData on the same row.
        viewlist.add(inflatedLayout);
        dayData.add(lessonDayData);
    }

    /**
     * Handles every grading checkbox, fixed and extra. It writes the flag into the tagged entry,
     * keeps the master switch in step with all weeks, and shows or hides the matching grade icon.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Fixed checkboxes carry their day's first entry, or null when the day is empty; extra
            // rows carry their own entry.
            if (buttonView.getTag() != null) {
                ((LessonDayData) buttonView.getTag()).setGradingEnable(isChecked);
            }
            // Unchecking any box while the switch is on turns the switch off directly; the full
            // scan is skipped because one unchecked entry is enough.
            if(!isChecked && switch_enable.isChecked()){
                switch_enable.setChecked(false);
            }
            else if(!switchEnableAction) {
                // Starts true and every week is scanned; any entry with grading off clears it, so
                // the switch turns on only when the last unchecked entry is checked.
                switchEnableAll = true;
                for (Week week : WeekDataList) {
                    checkAllCheckBoxWeekData(week);
                }

                switch_enable.setChecked(switchEnableAll);
            }
            // Grade icons change only when there are students. A fixed row's icon is touched only
            // when its first entry has a nonzero id.
            if (studentCount > 0) {
                if (buttonView == checkBoxDayOne && mWeekData != null && mWeekData.getDayData1() != null && mWeekData.getDayData1().size() > 0 && mWeekData.getDayData1().get(0).getId() != 0) {
                    mRootView.findViewById(R.id.gradedimgDayOne).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == checkBoxDayTwo && mWeekData != null && mWeekData.getDayData2() != null && mWeekData.getDayData2().size() > 0 && mWeekData.getDayData2().get(0).getId() != 0) {
                    mRootView.findViewById(R.id.gradedimgDayTwo).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == checkBoxDayThree && mWeekData != null && mWeekData.getDayData3() != null && mWeekData.getDayData3().size() > 0 && mWeekData.getDayData3().get(0).getId() != 0) {
                    mRootView.findViewById(R.id.gradedimgDayThree).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == checkBoxDayFour && mWeekData != null && mWeekData.getDayData4() != null && mWeekData.getDayData4().size() > 0 && mWeekData.getDayData4().get(0).getId() != 0) {
                    mRootView.findViewById(R.id.gradedimgDayFour).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == checkBoxDayFive && mWeekData != null && mWeekData.getDayData5() != null && mWeekData.getDayData5().size() > 0 && mWeekData.getDayData5().get(0).getId() != 0) {
                    mRootView.findViewById(R.id.gradedimgDayFive).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == checkBoxDaySix && mWeekData != null && mWeekData.getDayData6() != null && mWeekData.getDayData6().size() > 0 && mWeekData.getDayData6().get(0).getId() != 0) {
                    mRootView.findViewById(R.id.gradedimgDaySix).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == checkBoxDaySeven && mWeekData != null && mWeekData.getDayData7() != null && mWeekData.getDayData7().size() > 0 && mWeekData.getDayData7().get(0).getId() != 0) {
                    mRootView.findViewById(R.id.gradedimgDaySeven).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else {
                    // Reached by extra-row checkboxes, and also by a fixed checkbox whose
                    // condition above failed. It searches the children of the checkbox's
                    // grandparent for gradedimgDynamic, stops at the first match, and changes it
                    // only when its id tag is nonzero.
                    ViewGroup viewGroup = ((ViewGroup) buttonView.getParent().getParent());
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View view = viewGroup.getChildAt(i);
                        if (view.getId() == R.id.gradedimgDynamic) {
                            Integer assignment_id = (Integer) view.getTag();
                             if(assignment_id!=null && assignment_id!=0) {
                                 view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                             }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Rebuilds every extra row's spinner, with the update variant when isUpdate is true. Index i
     * of dayData and viewlist must be the same row for this to reach the right spinner.
     */
    private void updateSpinner(boolean isUpdate) {

        try {
            for (int i=0;i<dayData.size();i++){
                LessonDayData lessonDayData = dayData.get(i);
                if(isUpdate) {
                   updateAssignmentTypeSpinner((Spinner)viewlist.get(i).findViewById(R.id.spnDayDynamic));
                }
                else {
                    setAssignmentTypeSpinner((Spinner)viewlist.get(i).findViewById(R.id.spnDayDynamic));
                }
            }
        }catch (Exception e){
            AppLog.e(TAG, e.getMessage(), e);

        }

    }
    /**
     * Sets every extra row's checkbox to isUpdate; each change goes through onCheckedChanged and
     * so reaches the entry in its tag.
     */
    private void updateCheckBox(boolean isUpdate) {

        try {
            for (int i=0;i<dayData.size();i++){
                ((CustomCheckBox)viewlist.get(i).findViewById(R.id.checkBoxDynamic)).setChecked(isUpdate);

            }
        }catch (Exception e){
            AppLog.e(TAG, e.getMessage(), e);

        }

    }
    /**
     * Sets the grading flag in every entry of one week. Each day's first entry copies the
     * on-screen fixed checkbox of that day, while all later entries get isChecked. Days with an
     * empty list are skipped.
     */
    public void updateCheckBoxWeekData(Week week,boolean isChecked){
        try {
            ArrayList<LessonDayData> arrayList = new ArrayList<>();
            // The fixed checkboxes belong to the shown week, yet their state is copied into every
            // week passed in.
            if(week.getDayData1().size()>0) {
                week.getDayData1().get(0).setGradingEnable(checkBoxDayOne.isChecked());
                if(week.getDayData1().size()>1) {
                    // subList views are copied into arrayList, which then holds the same entry
                    // objects as the day lists, so setting a flag on them changes the week.
                    arrayList.addAll(week.getDayData1().subList(1, week.getDayData1().size()));
                }
            }
            if(week.getDayData2().size()>0) {
                week.getDayData2().get(0).setGradingEnable(checkBoxDayTwo.isChecked());
                if(week.getDayData2().size()>1) {
                    arrayList.addAll(week.getDayData2().subList(1, week.getDayData2().size()));
                }
            }
            if(week.getDayData3().size()>0) {
                week.getDayData3().get(0).setGradingEnable(checkBoxDayThree.isChecked());
                if(week.getDayData3().size()>1) {
                    arrayList.addAll(week.getDayData3().subList(1, week.getDayData3().size()));
                }
            }
            if(week.getDayData4().size()>0) {
                week.getDayData4().get(0).setGradingEnable(checkBoxDayFour.isChecked());
                if(week.getDayData4().size()>1) {
                    arrayList.addAll(week.getDayData4().subList(1, week.getDayData4().size()));
                }
            }
            if(week.getDayData5().size()>0) {
                week.getDayData5().get(0).setGradingEnable(checkBoxDayFive.isChecked());
                if(week.getDayData5().size()>1) {
                    arrayList.addAll(week.getDayData5().subList(1, week.getDayData5().size()));
                }
            }
            if(week.getDayData6().size()>0) {
                week.getDayData6().get(0).setGradingEnable(checkBoxDaySix.isChecked());
                if(week.getDayData6().size()>1) {
                    arrayList.addAll(week.getDayData6().subList(1, week.getDayData6().size()));
                }
            }
            if(week.getDayData7().size()>0) {
                week.getDayData7().get(0).setGradingEnable(checkBoxDaySeven.isChecked());
                if(week.getDayData7().size()>1) {
                    arrayList.addAll(week.getDayData7().subList(1, week.getDayData7().size()));
                }
            }

            for (int i = 0; i < arrayList.size(); i++) {
                LessonDayData dayData = arrayList.get(i);
                // The target list is chosen by the entry's stored day, not by the list it came
                // from. An entry whose day is outside 1 to 7 keeps its flag unchanged.
                switch (dayData.getDay()) {
                    case 1:
                        dayData.setGradingEnable(isChecked);
                        // The entry is written back at its stored position only when that index
                        // exists in the day list.
                        if (week.getDayData1().size() > dayData.getPosition()) {
                            week.getDayData1().set(dayData.getPosition(), dayData);
                        }
                        week.setDayData1(week.getDayData1());
                        break;
                    case 2:
                        dayData.setGradingEnable(isChecked);
                        if (week.getDayData2().size() > dayData.getPosition()) {
                            week.getDayData2().set(dayData.getPosition(), dayData);
                        }
                        week.setDayData2(week.getDayData2());
                        break;
                    case 3:
                        dayData.setGradingEnable(isChecked);

                        if (week.getDayData3().size() > dayData.getPosition()) {
                            week.getDayData3().set(dayData.getPosition(), dayData);
                        }
                        week.setDayData3(week.getDayData3());
                        break;
                    case 4:
                        dayData.setGradingEnable(isChecked);
                        if (week.getDayData4().size() > dayData.getPosition()) {
                            week.getDayData4().set(dayData.getPosition(), dayData);
                        }
                        week.setDayData4(week.getDayData4());
                        break;
                    case 5:
                        dayData.setGradingEnable(isChecked);
                        if (week.getDayData5().size() > dayData.getPosition()) {
                            week.getDayData5().set(dayData.getPosition(), dayData);
                        }
                        week.setDayData5(week.getDayData5());
                        break;
                    case 6:
                        dayData.setGradingEnable(isChecked);
                        if (week.getDayData6().size() > dayData.getPosition()) {
                            week.getDayData6().set(dayData.getPosition(), dayData);
                        }
                        week.setDayData6(week.getDayData6());
                        break;
                    case 7:
                        dayData.setGradingEnable(isChecked);
                        if (week.getDayData7().size() > dayData.getPosition()) {
                            week.getDayData7().set(dayData.getPosition(), dayData);
                        }
                        week.setDayData7(week.getDayData7());
                        break;
                }
            }

        }catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Clears switchEnableAll when any entry of the week has grading off; it never sets it, so the
     * caller must set it to true before scanning. A week whose day lists are all empty leaves it
     * as it was.
     */
    public void checkAllCheckBoxWeekData(Week week){

        try {
            ArrayList<LessonDayData> arrayList = new ArrayList<>();
            if(week.getDayData1().size()>1) {
                arrayList.addAll(week.getDayData1().subList(1, week.getDayData1().size()));
            }
            if(week.getDayData2().size()>1) {
                arrayList.addAll(week.getDayData2().subList(1, week.getDayData2().size()));
            }
            if(week.getDayData3().size()>1) {
                arrayList.addAll(week.getDayData3().subList(1, week.getDayData3().size()));
            }
            if(week.getDayData4().size()>1) {
                arrayList.addAll(week.getDayData4().subList(1, week.getDayData4().size()));
            }
            if(week.getDayData5().size()>1) {
                arrayList.addAll(week.getDayData5().subList(1, week.getDayData5().size()));
            }
            if(week.getDayData6().size()>1) {
                arrayList.addAll(week.getDayData6().subList(1, week.getDayData6().size()));
            }
            if(week.getDayData7().size()>1) {
                arrayList.addAll(week.getDayData7().subList(1, week.getDayData7().size()));
            }

            // For example, a week whose day 3 holds a first entry with grading on and one extra
            // with grading off clears the flag in this loop.
            for (int i = 0; i < arrayList.size(); i++) {
                if(!arrayList.get(i).getGradingEnable()){
                    switchEnableAll = false;
                }
            }
            if(week.getDayData1().size()>0) {
                if(!week.getDayData1().get(0).getGradingEnable()){
                    switchEnableAll = false;
                }
            }
            if(week.getDayData2().size()>0) {
                if(!week.getDayData2().get(0).getGradingEnable()){
                    switchEnableAll = false;
                }
            }
            if(week.getDayData3().size()>0) {
                if(!week.getDayData3().get(0).getGradingEnable()){
                    switchEnableAll = false;
                }
            }
            if(week.getDayData4().size()>0) {
                if(!week.getDayData4().get(0).getGradingEnable()){
                    switchEnableAll = false;
                }
            }
            if(week.getDayData5().size()>0) {
                if(!week.getDayData5().get(0).getGradingEnable()){
                    switchEnableAll = false;
                }
            }
            if(week.getDayData6().size()>0) {
                if(!week.getDayData6().get(0).getGradingEnable()){
                    switchEnableAll = false;
                }
            }
            if(week.getDayData7().size()>0) {
                if(!week.getDayData7().get(0).getGradingEnable()){
                    switchEnableAll = false;
                }
            }



        }catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Copies the on-screen state of the shown week into its entries and returns mWeekData. Extra
     * rows are handled first, in dayData order, then each day's first entry from the fixed editor,
     * checkbox and spinner.
     */
    public Week getWeekData() {
        try {
            // viewlist.get(i) must be the row of dayData.get(i), or another row's values would be
            // written into this entry.
            for (int i = 0; i < dayData.size(); i++) {
                LessonDayData dayData1 = dayData.get(i);
                switch (dayData1.getDay()) {
                    case 1:
                        dayData1.setTitle(((RichEditor) (viewlist.get(i).findViewById(R.id.edtDayDynamic))).getHtml());
                        // The spinner position indexes nameArray, so this relies on nameArray
                        // keeping the order the adapter was built with. getSelectedItemPosition
                        // returns -1 when nothing is selected, and the entry then keeps its category.
                        dayData1.setCategory(getSelectedCategory((Spinner) (viewlist.get(i).findViewById(R.id.spnDayDynamic)), dayData1.getCategory()));
                        dayData1.setGradingEnable(((CustomCheckBox) (viewlist.get(i).findViewById(R.id.checkBoxDynamic))).isChecked());

                        // An entry whose position lies inside the day list replaces the element
                        // there; otherwise it is appended.
                        if (mWeekData.getDayData1().size() > dayData1.getPosition()) {
                            mWeekData.getDayData1().set(dayData1.getPosition(), dayData1);
                        } else
                            mWeekData.getDayData1().add(dayData1);
                        mWeekData.setDayData1(mWeekData.getDayData1());
                        break;
                    case 2:
                        dayData1.setTitle(((RichEditor) (viewlist.get(i).findViewById(R.id.edtDayDynamic))).getHtml());
                        dayData1.setCategory(getSelectedCategory((Spinner) (viewlist.get(i).findViewById(R.id.spnDayDynamic)), dayData1.getCategory()));
                        dayData1.setGradingEnable(((CustomCheckBox) (viewlist.get(i).findViewById(R.id.checkBoxDynamic))).isChecked());

                        if (mWeekData.getDayData2().size() > dayData1.getPosition()) {
                            mWeekData.getDayData2().set(dayData1.getPosition(), dayData1);
                        } else
                            mWeekData.getDayData2().add(dayData1);
                        mWeekData.setDayData2(mWeekData.getDayData2());
                        break;
                    case 3:
                        dayData1.setTitle(((RichEditor) (viewlist.get(i).findViewById(R.id.edtDayDynamic))).getHtml());
                        dayData1.setCategory(getSelectedCategory((Spinner) (viewlist.get(i).findViewById(R.id.spnDayDynamic)), dayData1.getCategory()));
                        dayData1.setGradingEnable(((CustomCheckBox) (viewlist.get(i).findViewById(R.id.checkBoxDynamic))).isChecked());

                        if (mWeekData.getDayData3().size() > dayData1.getPosition()) {
                            mWeekData.getDayData3().set(dayData1.getPosition(), dayData1);
                        } else
                            mWeekData.getDayData3().add(dayData1);
                        mWeekData.setDayData3(mWeekData.getDayData3());
                        break;
                    case 4:
                        dayData1.setTitle(((RichEditor) (viewlist.get(i).findViewById(R.id.edtDayDynamic))).getHtml());
                        dayData1.setCategory(getSelectedCategory((Spinner) (viewlist.get(i).findViewById(R.id.spnDayDynamic)), dayData1.getCategory()));
                        dayData1.setGradingEnable(((CustomCheckBox) (viewlist.get(i).findViewById(R.id.checkBoxDynamic))).isChecked());

                        if (mWeekData.getDayData4().size() > dayData1.getPosition()) {
                            mWeekData.getDayData4().set(dayData1.getPosition(), dayData1);
                        } else
                            mWeekData.getDayData4().add(dayData1);
                        mWeekData.setDayData4(mWeekData.getDayData4());
                        break;
                    case 5:
                        dayData1.setTitle(((RichEditor) (viewlist.get(i).findViewById(R.id.edtDayDynamic))).getHtml());
                        dayData1.setCategory(getSelectedCategory((Spinner) (viewlist.get(i).findViewById(R.id.spnDayDynamic)), dayData1.getCategory()));
                        dayData1.setGradingEnable(((CustomCheckBox) (viewlist.get(i).findViewById(R.id.checkBoxDynamic))).isChecked());

                        if (mWeekData.getDayData5().size() > dayData1.getPosition()) {
                            mWeekData.getDayData5().set(dayData1.getPosition(), dayData1);
                        } else
                            mWeekData.getDayData5().add(dayData1);
                        mWeekData.setDayData5(mWeekData.getDayData5());
                        break;
                    case 6:
                        dayData1.setTitle(((RichEditor) (viewlist.get(i).findViewById(R.id.edtDayDynamic))).getHtml());
                        dayData1.setCategory(getSelectedCategory((Spinner) (viewlist.get(i).findViewById(R.id.spnDayDynamic)), dayData1.getCategory()));
                        dayData1.setGradingEnable(((CustomCheckBox) (viewlist.get(i).findViewById(R.id.checkBoxDynamic))).isChecked());

                        if (mWeekData.getDayData6().size() > dayData1.getPosition()) {
                            mWeekData.getDayData6().set(dayData1.getPosition(), dayData1);
                        } else
                            mWeekData.getDayData6().add(dayData1);
                        mWeekData.setDayData6(mWeekData.getDayData6());
                        break;
                    case 7:
                        dayData1.setTitle(((RichEditor) (viewlist.get(i).findViewById(R.id.edtDayDynamic))).getHtml());
                        dayData1.setCategory(getSelectedCategory((Spinner) (viewlist.get(i).findViewById(R.id.spnDayDynamic)), dayData1.getCategory()));
                        dayData1.setGradingEnable(((CustomCheckBox) (viewlist.get(i).findViewById(R.id.checkBoxDynamic))).isChecked());

                        if (mWeekData.getDayData7().size() > dayData1.getPosition()) {
                            mWeekData.getDayData7().set(dayData1.getPosition(), dayData1);
                        } else
                            mWeekData.getDayData7().add(dayData1);
                        mWeekData.setDayData7(mWeekData.getDayData7());
                        break;
                }
            }

            // A day with an empty list has no first entry, so whatever its fixed editor holds is
            // not saved.
            if (mWeekData.getDayData1().size() > 0) {
                mWeekData.getDayData1().get(0).setTitle(mEdtDayOne.getHtml());
                mWeekData.getDayData1().get(0).setGradingEnable(checkBoxDayOne.isChecked());
                mWeekData.getDayData1().get(0).setCategory(getSelectedCategory(mSpnDayOne, mWeekData.getDayData1().get(0).getCategory()));
                mWeekData.getDayData1().get(0).setDay(1);
                // The first entry's day and week are set every time it is saved, unlike extra
                // entries, which get theirs once in addDynamicView.
                mWeekData.getDayData1().get(0).setWeek(mCurrentWeekPos + 1);

            }
            if (mWeekData.getDayData2().size() > 0) {
                mWeekData.getDayData2().get(0).setTitle(mEdtDayTwo.getHtml());
                mWeekData.getDayData2().get(0).setGradingEnable(checkBoxDayTwo.isChecked());
                mWeekData.getDayData2().get(0).setCategory(getSelectedCategory(mSpnDayTwo, mWeekData.getDayData2().get(0).getCategory()));
                mWeekData.getDayData2().get(0).setDay(2);
                mWeekData.getDayData2().get(0).setWeek(mCurrentWeekPos + 1);

            }
            if (mWeekData.getDayData3().size() > 0) {
                mWeekData.getDayData3().get(0).setTitle(mEdtDayThree.getHtml());
                mWeekData.getDayData3().get(0).setGradingEnable(checkBoxDayThree.isChecked());
                mWeekData.getDayData3().get(0).setCategory(getSelectedCategory(mSpnDayThree, mWeekData.getDayData3().get(0).getCategory()));
                mWeekData.getDayData3().get(0).setDay(3);
                mWeekData.getDayData3().get(0).setWeek(mCurrentWeekPos + 1);

            }
            if (mWeekData.getDayData4().size() > 0) {
                mWeekData.getDayData4().get(0).setTitle(mEdtDayFour.getHtml());
                mWeekData.getDayData4().get(0).setGradingEnable(checkBoxDayFour.isChecked());
                mWeekData.getDayData4().get(0).setCategory(getSelectedCategory(mSpnDayFour, mWeekData.getDayData4().get(0).getCategory()));
                mWeekData.getDayData4().get(0).setDay(4);
                mWeekData.getDayData4().get(0).setWeek(mCurrentWeekPos + 1);

            }
            if (mWeekData.getDayData5().size() > 0) {
                mWeekData.getDayData5().get(0).setTitle(mEdtDayFive.getHtml());
                mWeekData.getDayData5().get(0).setGradingEnable(checkBoxDayFive.isChecked());
                mWeekData.getDayData5().get(0).setCategory(getSelectedCategory(mSpnDayFive, mWeekData.getDayData5().get(0).getCategory()));
                mWeekData.getDayData5().get(0).setDay(5);
                mWeekData.getDayData5().get(0).setWeek(mCurrentWeekPos + 1);

            }
            if (mWeekData.getDayData6().size() > 0) {
                mWeekData.getDayData6().get(0).setTitle(mEdtDaySix.getHtml());
                mWeekData.getDayData6().get(0).setGradingEnable(checkBoxDaySix.isChecked());
                mWeekData.getDayData6().get(0).setCategory(getSelectedCategory(mSpnDaySix, mWeekData.getDayData6().get(0).getCategory()));
                mWeekData.getDayData6().get(0).setDay(6);
                mWeekData.getDayData6().get(0).setWeek(mCurrentWeekPos + 1);

            }
            if (mWeekData.getDayData7().size() > 0) {
                mWeekData.getDayData7().get(0).setTitle(mEdtDaySeven.getHtml());
                mWeekData.getDayData7().get(0).setGradingEnable(checkBoxDaySeven.isChecked());
                mWeekData.getDayData7().get(0).setCategory(getSelectedCategory(mSpnDaySeven, mWeekData.getDayData7().get(0).getCategory()));
                mWeekData.getDayData7().get(0).setDay(7);
                mWeekData.getDayData7().get(0).setWeek(mCurrentWeekPos + 1);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

        // Returned even when an exception was logged above, in which case only part of the state
        // was copied.
        return mWeekData;
    }

    public int getCurrentWeekPos() {
        return mCurrentWeekPos;
    }

    /**
     * Maps the spinner's position to a name in nameArray, keeping current for any position out of
     * range; with five names a stale position 5 keeps the stored category, while position 2 yields
     * the third name.
     */
    private String getSelectedCategory(Spinner spinner, String current) {
        int position = spinner.getSelectedItemPosition();
        return position >= 0 && position < nameArray.size() ? nameArray.get(position) : current;
    }

    /**
     * Hides every day row, then shows the first daysCount. A count of 0 hides all; a count above
     * the child count makes getChildAt return null, and the exception that follows is logged after
     * every row has been shown.
     */
    public void createDaysCount(int daysCount) {
        try {
            for (int i = 0; i < mLLDays.getChildCount(); i++) {
                mLLDays.getChildAt(i).setVisibility(View.GONE);
            }

            for (int i = 0; i < daysCount; i++) {
                mLLDays.getChildAt(i).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Closes the spinner's dropdown by calling its onDetachedFromWindow, looked up as declared on
     * Spinner, through reflection; any failure is printed and ignored.
     */
    private void hideSpinnerDropDown(Spinner spinner) {
        try {
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a synthetic ACTION_UP at (0, 0) to the fragment's root view, timed from now to
     * 100 ms later. getView() must be non-null, so this only works while the view exists.
     */
    public void TouchView() {
        MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
        getView().dispatchTouchEvent(upEvent);
    }

    /**
     * Opens the assignment-type dialog for a spinner. The synthetic touch and the dropdown close
     * run first; the window size, transparent background and animation are set before show.
     */
    public void showAssignmentTypeDialog(int type,Spinner spnAssignmentType) {
        TouchView();
        hideSpinnerDropDown(spnAssignmentType);

        final AssignmentTypeDialog assignmentTypeDialog = new AssignmentTypeDialog(getActivityContext(), 0, course_list,type, spnAssignmentType);
        assignmentTypeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        assignmentTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        assignmentTypeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        assignmentTypeDialog.show();
    }

    /**
     * Capitalizes each space-separated word longer than one character in Locale.US and lowercases
     * the rest; one-letter words are kept as given. For example, with leading and trailing spaces,
     * READING list becomes Reading List. Spinner lookups compare against this form because
     * nameArray stores capitalized names.
     */
    private String capitalize(String str) {
        String strReturn = "";
        String[] words = str.trim().split(" ");
        for (String str2 : words) {
            strReturn = strReturn + (str2.length() > 1 ? str2.substring(0, 1).toUpperCase(Locale.US) + str2.substring(1, str2.length()).toLowerCase(Locale.US) : str2) + " ";
        }

        return strReturn.trim();
    }

    /**
     * Rebuilds nameArray and the id list from course_list, attaches a new adapter and listener,
     * then restores the type stored in the spinner's tag. Unlike setAssignmentTypeSpinner it adds
     * no defaults, so with course_list null both lists end up empty.
     */
    void updateAssignmentTypeSpinner(Spinner spnAssignmentType){
        try {
            nameArray.clear();
            ArrayList<Integer> assignmentTypeList = new ArrayList<>();
            if (course_list != null) {
                for (Course_List.AssignmentType assignmentType : course_list.getAssignmentType()) {
                    // Assignment is inserted first in both lists; Test, Custom, Activity and
                    // Reading are appended with id 0, and any other type is appended with its own
                    // id. For example types Test, Quiz with id 12 and Assignment give names
                    // Assignment, Test, Quiz with ids 0, 0, 12.
                    if (assignmentType.getName().equalsIgnoreCase("Assignment")) {
                        assignmentTypeList.add(0, 0);
                        nameArray.add(0, capitalize(assignmentType.getName()));
                    } else if (assignmentType.getName().equalsIgnoreCase("Test")) {
                        assignmentTypeList.add(0);
                        nameArray.add(capitalize(assignmentType.getName()));
                    } else if (assignmentType.getName().equalsIgnoreCase("Custom")) {
                        assignmentTypeList.add(0);
                        nameArray.add(capitalize(assignmentType.getName()));
                    } else if (assignmentType.getName().equalsIgnoreCase("Activity")) {
                        assignmentTypeList.add(0);
                        nameArray.add(capitalize(assignmentType.getName()));
                    } else if (assignmentType.getName().equalsIgnoreCase("Reading")) {
                        assignmentTypeList.add(0);
                        nameArray.add(capitalize(assignmentType.getName()));
                    } else {
                        assignmentTypeList.add(assignmentType.getId());
                        nameArray.add(capitalize(assignmentType.getName()));
                    }
                }
            }

            // The adapter receives the shared nameArray and the fresh id list, whose entries sit
            // at matching indexes.
            final AssignmentTypeSpinnerAdapter spinnerAdapter = new AssignmentTypeSpinnerAdapter(getActivityContext(), R.layout.spinner_assignment_type_layout, nameArray, assignmentTypeList);

            spinnerAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
            spnAssignmentType.setAdapter(spinnerAdapter);
            // The listener reads the shared nameArray at selection time, so positions must match
            // the most recent rebuild.
            spnAssignmentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                    // Selection can arrive without a view; such calls are ignored.
                    if (view == null) {
                        return;
                    }
                    if (view.findViewById(R.id.editImage) != null) {
                        final View mImgEditOnePage = view.findViewById(R.id.editImage);
                        mImgEditOnePage.setVisibility(View.GONE);
                    }
                    // Picking Custom opens the dialog and then reverts the spinner to the type in
                    // its tag, or to position 0 when none is stored; that reverted selection comes
                    // back through this listener. The spinner is remembered so the type created in
                    // the dialog can be selected on it.
                    if(nameArray.get(position).equalsIgnoreCase("Custom")){
                        mSpnSelected = spnAssignmentType;
                        showAssignmentTypeDialog(0,spnAssignmentType);
                        if (spnAssignmentType.getTag() == null || spnAssignmentType.getTag().toString().isEmpty()) {
                            spnAssignmentType.setSelection(0);
                        }
                        else{
                            spnAssignmentType.setSelection(nameArray.indexOf(capitalize(spnAssignmentType.getTag().toString())));

                        }

                    }
                    else {
                        // Every other choice is stored as the spinner's tag, which later rebuilds
                        // use to restore the selection.
                        spnAssignmentType.setTag(nameArray.get(position));
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Restores the last chosen type after the rebuild; indexOf gives -1 when that type is
            // no longer in the list.
            if (spnAssignmentType.getTag() != null && !spnAssignmentType.getTag().toString().isEmpty()) {
                spnAssignmentType.setSelection(nameArray.indexOf(capitalize(spnAssignmentType.getTag().toString())));
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * Same build as updateAssignmentTypeSpinner, but with course_list null it fills five default
     * names, each with id 0, and it does not restore a tagged selection, so callers select the
     * stored category themselves.
     */
    void setAssignmentTypeSpinner(Spinner spnAssignmentType){
        try {
            ArrayList<Integer> assignmentTypeList = new ArrayList<>();
            nameArray.clear();
            if (course_list != null) {
                for (Course_List.AssignmentType assignmentType : course_list.getAssignmentType()) {
                    if (assignmentType.getName().equalsIgnoreCase("Assignment")) {
                        assignmentTypeList.add(0, 0);
                        nameArray.add(0, capitalize(assignmentType.getName()));
                    } else if (assignmentType.getName().equalsIgnoreCase("Test")) {
                        assignmentTypeList.add(0);
                        nameArray.add(capitalize(assignmentType.getName()));
                    } else if (assignmentType.getName().equalsIgnoreCase("Custom")) {
                        assignmentTypeList.add(0);
                        nameArray.add(capitalize(assignmentType.getName()));
                    } else if (assignmentType.getName().equalsIgnoreCase("Activity")) {
                        assignmentTypeList.add(0);
                        nameArray.add(capitalize(assignmentType.getName()));
                    } else if (assignmentType.getName().equalsIgnoreCase("Reading")) {
                        assignmentTypeList.add(0);
                        nameArray.add(capitalize(assignmentType.getName()));
                    } else {
                        assignmentTypeList.add(assignmentType.getId());
                        nameArray.add(capitalize(assignmentType.getName()));
                    }
                }
            } else {
                //Adding Default Arrays
                assignmentTypeList.add(0);
                assignmentTypeList.add(0);
                assignmentTypeList.add(0);
                assignmentTypeList.add(0);
                assignmentTypeList.add(0);

                // Default names sit at the same indexes as the five zero ids added above.
                nameArray.add("Assignment");
                nameArray.add("Test");
                nameArray.add("Custom");
                nameArray.add("Activity");
                nameArray.add("Reading");
            }

            final AssignmentTypeSpinnerAdapter spinnerAdapter = new AssignmentTypeSpinnerAdapter(getActivityContext(), R.layout.spinner_assignment_type_layout, nameArray, assignmentTypeList);
            spinnerAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
            spnAssignmentType.setAdapter(spinnerAdapter);
            // Same selection handling as in updateAssignmentTypeSpinner: Custom opens the dialog
            // and reverts, any other choice becomes the tag.
            spnAssignmentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                    if (view == null) {
                        return;
                    }
                    if (view.findViewById(R.id.editImage) != null) {
                        final View mImgEditOnePage = view.findViewById(R.id.editImage);
                        mImgEditOnePage.setVisibility(View.GONE);
                    }
                    if(nameArray.get(position).equalsIgnoreCase("Custom")){
                        mSpnSelected = spnAssignmentType;
                        showAssignmentTypeDialog(0,spnAssignmentType);
                        if(spnAssignmentType.getTag() == null || spnAssignmentType.getTag().toString().isEmpty()) {
                            spnAssignmentType.setSelection(0);
                        }
                        else{
                            spnAssignmentType.setSelection(nameArray.indexOf(capitalize(spnAssignmentType.getTag().toString())));

                        }
                    }
                    else {
                        spnAssignmentType.setTag(nameArray.get(position));
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Registers for EventBus responses only while resumed; onPause unregisters, so responses
     * posted in between do not reach this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Rebuilds the seven fixed spinners and then every extra row's spinner from the current
     * course_list; each spinner with a tag gets its chosen type back.
     */
    public void updateAllSpinner(){
        updateAssignmentTypeSpinner(mSpnDayOne);
        updateAssignmentTypeSpinner(mSpnDayTwo);
        updateAssignmentTypeSpinner(mSpnDayThree);
        updateAssignmentTypeSpinner(mSpnDayFour);
        updateAssignmentTypeSpinner(mSpnDayFive);
        updateAssignmentTypeSpinner(mSpnDaySix);
        updateAssignmentTypeSpinner(mSpnDaySeven);
        updateSpinner(true);
    }

    /**
     * Takes course data only when none is held yet, so later calls are ignored, while a
     * course-list response under the create host overwrites it. Passing null keeps it null, and
     * updateAllSpinner then leaves every spinner empty.
     */
    public void setdata(Course_List course_lists) {
            if(course_list==null){
                course_list = course_lists;
                updateAllSpinner();
            }
    }

    /**
     * Handles REST responses by request code; each branch acts only on HTTP 200, and a body of an
     * unexpected type throws ClassCastException, which is logged.
     */
    @Subscribe
    public void onDataReceived(RestServiceResponse restServiceResponse) {
        try {

            // Serializes the entire response to JSON for the debug log on every event.
            AppLog.d(TAG, "onDataReceived: " + new Gson().toJson(restServiceResponse));
            // Course list with its assignment types
            if(restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_COURSE_List){
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<Course_List> myChildren = (ServerResponse<Course_List>) restServiceResponse.getBody();
                    // Only the create host applies the course list here; under other hosts this
                    // response leaves course_list unchanged.
                    if(getActivity() instanceof CreateLessonActivity) {
                        course_list = myChildren.getData();
                        // updateAllSpinner restores tagged choices, so every spinner keeps its
                        // chosen type after the rebuild.
                        updateAllSpinner();
                    }


                }
            }
            // Assignment type added
            else if(restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE){
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<Course_List.AssignmentType> myChildren = ( ServerResponse<Course_List.AssignmentType>) restServiceResponse.getBody();
                   if(course_list!= null) {
                       // The new type is appended and every spinner rebuilt, then the spinner that
                       // opened the dialog is moved to it by its capitalized name.
                       course_list.getAssignmentType().add(myChildren.getData());
                       updateAllSpinner();
                       // Stays null until a Custom choice has opened the dialog, in which case no
                       // spinner is moved.
                       if(mSpnSelected!=null){
                           mSpnSelected.setSelection(nameArray.indexOf(capitalize(myChildren.getData().getName())));
                       }
                   }
                }
            // Assignment type edited
            }else if(restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE){
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<Course_List.AssignmentType> myChildren = ( ServerResponse<Course_List.AssignmentType>) restServiceResponse.getBody();
                    if(course_list!= null) {
                        // Removes every type with the edited id, then appends the edited version,
                        // so after the rebuild it appears last, unless it is named Assignment,
                        // which is always put first.
                        for (Iterator<Course_List.AssignmentType> iterator = course_list.getAssignmentType().iterator(); iterator.hasNext(); ) {
                            Course_List.AssignmentType assignmentType = iterator.next();
                            if (assignmentType.getId() == myChildren.getData().getId()) {
                                iterator.remove();
                            }
                        }
                        course_list.getAssignmentType().add(myChildren.getData());
                        updateAllSpinner();
                    }
                }
            }
            // Assignment type deleted
            else if(restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_TYPE){
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<Course_List.AssignmentType> myChildren = ( ServerResponse<Course_List.AssignmentType>) restServiceResponse.getBody();
                    if(course_list!= null) {
                        // Removes every type with the deleted id before rebuilding; a spinner
                        // whose tag named that type no longer finds it in nameArray.
                        for (Iterator<Course_List.AssignmentType> iterator = course_list.getAssignmentType().iterator(); iterator.hasNext(); ) {
                            Course_List.AssignmentType assignmentType = iterator.next();
                            if (assignmentType.getId() == myChildren.getData().getId()) {
                                iterator.remove();
                            }
                        }
                        updateAllSpinner();
                    }
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Saves the shown week's on-screen edits into WeekDataList at the current position.
     */
    public void getCurrentWeekData() {
        WeekDataList.set(mCurrentWeekPos, getWeekData());
    }

    /**
     * Sets each day's counter to its list size and replaces viewlist and dayData with new empty
     * lists, so rows from the previous week stop being tracked. For example a day with a first
     * entry and two extras starts at 3, so its next extra gets position 3.
     */
    private void fillExtraRowCount() {
        dayRowExtraCount = new int[7];
        dayRowExtraCount[0] = mWeekData.getDayData1().size();
        dayRowExtraCount[1] = mWeekData.getDayData2().size();
        dayRowExtraCount[2] = mWeekData.getDayData3().size();
        dayRowExtraCount[3] = mWeekData.getDayData4().size();
        dayRowExtraCount[4] = mWeekData.getDayData5().size();
        dayRowExtraCount[5] = mWeekData.getDayData6().size();
        dayRowExtraCount[6] = mWeekData.getDayData7().size();

        viewlist = new ArrayList<>();
        dayData = new ArrayList<>();
    }

    /**
     * Fills each fixed row from the first entry of its day and inflates an extra row for each
     * later entry, in day order 1 to 7. A day with no entries leaves its fixed editor and spinner
     * as they were.
     */
    private void addExtraRows() {
        ArrayList<LessonDayData> lessonDayDataArrayList = new ArrayList<>();

        for (int i = 1; i <= 7; i++) {
            switch (i) {
                case 1:
                    lessonDayDataArrayList = mWeekData.getDayData1();
                    // The fixed checkbox loses its tag for an empty day, so toggling it cannot
                    // write into the previous week's entry.
                    if (lessonDayDataArrayList.isEmpty()) checkBoxDayOne.setTag(null);
                    for (int j = 0; j < lessonDayDataArrayList.size(); j++) {
                        if(j==0){
                            mEdtDayOne.setHtml(mWeekData.getDayData1().get(0).getTitle());
                            // Categories are matched in capitalized form, since nameArray stores
                            // names that way.
                            mSpnDayOne.setSelection(nameArray.indexOf(capitalize(mWeekData.getDayData1().get(0).getCategory())));
                            // The tag is set before setChecked, so the change handler writes the
                            // resulting state into this entry; with the master switch on, the
                            // entry is marked for grading.
                            checkBoxDayOne.setTag(mWeekData.getDayData1().get(0));
                            if (switch_enable.isChecked()) {
                                checkBoxDayOne.setChecked(true);
                            } else {
                                     checkBoxDayOne.setChecked((mWeekData.getDayData1().get(0).getGradingEnable()));
                            }
                            // An entry with id 0 never shows its grade icon; otherwise, with
                            // students, the icon follows the checkbox.
                            if(mWeekData.getDayData1().get(0).getId()==0){
                                mRootView.findViewById(R.id.gradedimgDayOne).setVisibility(View.GONE);
                            }
                            else if(studentCount>0)
                                mRootView.findViewById(R.id.gradedimgDayOne).setVisibility(checkBoxDayOne.isChecked()?View.VISIBLE:View.GONE);

                        }
                        else {
                            // Later entries become extra rows appended after the fixed row, in
                            // list order.
                            setDynamicView(lessonDayDataArrayList.get(j), ll_DayOne);
                        } }
                    break;
                case 2:
                     lessonDayDataArrayList = mWeekData.getDayData2();
                    if (lessonDayDataArrayList.isEmpty()) checkBoxDayTwo.setTag(null);
                    for (int j = 0; j < lessonDayDataArrayList.size(); j++) {
                        if(j==0){
                            mEdtDayTwo.setHtml(mWeekData.getDayData2().get(0).getTitle());
                            mSpnDayTwo.setSelection(nameArray.indexOf(capitalize(mWeekData.getDayData2().get(0).getCategory())));
                            checkBoxDayTwo.setTag(mWeekData.getDayData2().get(0));
                            if (switch_enable.isChecked()) {
                                checkBoxDayTwo.setChecked(true);
                            } else {
                                checkBoxDayTwo.setChecked((mWeekData.getDayData2().get(0).getGradingEnable()));
                            }
                            if(mWeekData.getDayData2().get(0).getId()==0){
                                mRootView.findViewById(R.id.gradedimgDayTwo).setVisibility(View.GONE);
                            }
                            else if(studentCount>0)
                                mRootView.findViewById(R.id.gradedimgDayTwo).setVisibility(checkBoxDayTwo.isChecked()?View.VISIBLE:View.GONE);
                        }
                        else {
                            setDynamicView(lessonDayDataArrayList.get(j), ll_DayTwo);
                        }
                    }
                    break;
                case 3:
                    lessonDayDataArrayList = mWeekData.getDayData3();
                    if (lessonDayDataArrayList.isEmpty()) checkBoxDayThree.setTag(null);
                    for (int j = 0; j < lessonDayDataArrayList.size(); j++) {
                        if(j==0){
                            mEdtDayThree.setHtml(mWeekData.getDayData3().get(0).getTitle());
                            mSpnDayThree.setSelection(nameArray.indexOf(capitalize(mWeekData.getDayData3().get(0).getCategory())));
                            checkBoxDayThree.setTag(mWeekData.getDayData3().get(0));
                            if (switch_enable.isChecked()) {
                                checkBoxDayThree.setChecked(true);
                            } else {
                                checkBoxDayThree.setChecked((mWeekData.getDayData3().get(0).getGradingEnable()));
                            }
                            if(mWeekData.getDayData3().get(0).getId()==0){
                                mRootView.findViewById(R.id.gradedimgDayThree).setVisibility(View.GONE);
                            }
                            else if(studentCount>0)
                                mRootView.findViewById(R.id.gradedimgDayThree).setVisibility(checkBoxDayThree.isChecked()?View.VISIBLE:View.GONE);

                        }
                        else {
                            setDynamicView(lessonDayDataArrayList.get(j), ll_DayThree);
                        }
                    }
                    break;
                case 4:
                     lessonDayDataArrayList = mWeekData.getDayData4();
                    if (lessonDayDataArrayList.isEmpty()) checkBoxDayFour.setTag(null);
                    for (int j = 0; j < lessonDayDataArrayList.size(); j++) {
                        if(j==0){
                            mEdtDayFour.setHtml(mWeekData.getDayData4().get(0).getTitle());
                            mSpnDayFour.setSelection(nameArray.indexOf(capitalize(mWeekData.getDayData4().get(0).getCategory())));
                            checkBoxDayFour.setTag(mWeekData.getDayData4().get(0));
                            if (switch_enable.isChecked()) {
                                checkBoxDayFour.setChecked(true);
                            } else {
                                checkBoxDayFour.setChecked((mWeekData.getDayData4().get(0).getGradingEnable()));
                            }
                            if(mWeekData.getDayData4().get(0).getId()==0){
                                mRootView.findViewById(R.id.gradedimgDayFour).setVisibility(View.GONE);
                            }
                            else if(studentCount>0) {
                                mRootView.findViewById(R.id.gradedimgDayFour).setVisibility(checkBoxDayFour.isChecked() ? View.VISIBLE : View.GONE);
                            }

                        }
                        else {
                            setDynamicView(lessonDayDataArrayList.get(j), ll_DayFour);
                        }

                    }
                    break;
                case 5:
                    lessonDayDataArrayList = mWeekData.getDayData5();
                    if (lessonDayDataArrayList.isEmpty()) checkBoxDayFive.setTag(null);
                    for (int j = 0; j < lessonDayDataArrayList.size(); j++) {
                        if(j==0){
                            mEdtDayFive.setHtml(mWeekData.getDayData5().get(0).getTitle());
                            mSpnDayFive.setSelection(nameArray.indexOf(capitalize(mWeekData.getDayData5().get(0).getCategory())));
                            checkBoxDayFive.setTag(mWeekData.getDayData5().get(0));
                            if (switch_enable.isChecked()) {
                                checkBoxDayFive.setChecked(true);
                            } else {
                                checkBoxDayFive.setChecked((mWeekData.getDayData5().get(0).getGradingEnable()));
                            }
                            if(mWeekData.getDayData5().get(0).getId()==0){
                                mRootView.findViewById(R.id.gradedimgDayFive).setVisibility(View.GONE);
                            }
                            else if(studentCount>0)
                                mRootView.findViewById(R.id.gradedimgDayFive).setVisibility(checkBoxDayFive.isChecked()?View.VISIBLE:View.GONE);

                        }
                        else {
                            setDynamicView(lessonDayDataArrayList.get(j), ll_DayFive);
                        }

                    }
                    break;
                case 6:
                    lessonDayDataArrayList = mWeekData.getDayData6();
                    if (lessonDayDataArrayList.isEmpty()) checkBoxDaySix.setTag(null);
                    for (int j = 0; j < lessonDayDataArrayList.size(); j++) {
                        if(j==0){
                            mEdtDaySix.setHtml(mWeekData.getDayData6().get(0).getTitle());
                            mSpnDaySix.setSelection(nameArray.indexOf(capitalize(mWeekData.getDayData6().get(0).getCategory())));
                            checkBoxDaySix.setTag(mWeekData.getDayData6().get(0));
                            if (switch_enable.isChecked()) {
                                checkBoxDaySix.setChecked(true);
                            } else {
                                checkBoxDaySix.setChecked((mWeekData.getDayData6().get(0).getGradingEnable()));
                            }
                            if(mWeekData.getDayData6().get(0).getId()==0){
                                mRootView.findViewById(R.id.gradedimgDaySix).setVisibility(View.GONE);
                            }
                            else if(studentCount>0)
                                mRootView.findViewById(R.id.gradedimgDaySix).setVisibility(checkBoxDaySix.isChecked()?View.VISIBLE:View.GONE);


                        }
                        else {
                            setDynamicView(lessonDayDataArrayList.get(j), ll_DaySix);
                        }

                    }
                    break;
                case 7:
                     lessonDayDataArrayList = mWeekData.getDayData7();
                    if (lessonDayDataArrayList.isEmpty()) checkBoxDaySeven.setTag(null);
                    for (int j = 0; j < lessonDayDataArrayList.size(); j++) {
                        if(j==0){
                            mEdtDaySeven.setHtml(mWeekData.getDayData7().get(0).getTitle());
                            mSpnDaySeven.setSelection(nameArray.indexOf(capitalize(mWeekData.getDayData7().get(0).getCategory())));
                            checkBoxDaySeven.setTag(mWeekData.getDayData7().get(0));
                            if (switch_enable.isChecked()) {
                                checkBoxDaySeven.setChecked(true);
                            } else {
                                checkBoxDaySeven.setChecked((mWeekData.getDayData7().get(0).getGradingEnable()));
                            }
                            if(mWeekData.getDayData7().get(0).getId()==0){
                                mRootView.findViewById(R.id.gradedimgDaySeven).setVisibility(View.GONE);
                            }
                            else if(studentCount>0)
                                mRootView.findViewById(R.id.gradedimgDaySeven).setVisibility(checkBoxDaySeven.isChecked()?View.VISIBLE:View.GONE);
                        }
                        else {
                            setDynamicView(lessonDayDataArrayList.get(j), ll_DaySeven);
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Inflates an extra row for an entry that already exists and fills it from that entry. Unlike
     * addDynamicView it does not change the entry's week, day or position and does not touch the
     * counter, which already counts the entry through the list size.
     */
    private void setDynamicView(LessonDayData lessonDayData, LinearLayout llDays) {
        inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llassign, null, false);


        RichEditor edtDynamic = (RichEditor) inflatedLayout.findViewById(R.id.edtDayDynamic);
        edtDynamic.setHtml(lessonDayData.getTitle());
        setEditorSetting(edtDynamic,  "");
        edtDynamic.setOnTouchListener(this);

        Spinner spnDynamic = (Spinner) inflatedLayout.findViewById(R.id.spnDayDynamic);
        setAssignmentTypeSpinner(spnDynamic);
        // Selects the stored category in capitalized form; setAssignmentTypeSpinner does not
        // restore tags, so this call sets the row's initial choice.
        spnDynamic.setSelection(nameArray.indexOf(capitalize(lessonDayData.getCategory())));
        AppCompatImageView iv_Add = (AppCompatImageView) inflatedLayout.findViewById(R.id.iv_DayDynamic);
        iv_Add.setTag(lessonDayData);
        iv_Add.setOnClickListener(this);

        CustomCheckBox gradingEnable = (CustomCheckBox) inflatedLayout.findViewById(R.id.checkBoxDynamic);
        gradingEnable.setTag(lessonDayData);
        gradingEnable.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so the stored flag is written back to the
        // entry and the switch logic runs; unlike new rows, the master switch does not force this
        // box on.
        gradingEnable.setChecked(lessonDayData.getGradingEnable());

        AppCompatImageView gradedimgDynamic = (AppCompatImageView) inflatedLayout.findViewById(R.id.gradedimgDynamic);
        gradedimgDynamic.setTag(lessonDayData.getId());
        gradedimgDynamic.setOnClickListener(this);
        // The icon shows only with students, a checked box and a nonzero id, matching the rule for
        // newly added rows.
        if(studentCount>0 && gradingEnable.isChecked() && lessonDayData.getId()!= 0){
            gradedimgDynamic.setVisibility(View.VISIBLE);
        } else {
            gradedimgDynamic.setVisibility(View.GONE);
        }

        // Appended after the rows already in the day container, so rows appear in list order and
        // child index matches list index.
        llDays.addView(inflatedLayout);

        viewlist.add(inflatedLayout);
        dayData.add(lessonDayData);
    }
    /**
     * Keeps child 0, the fixed row, of each day container and removes everything after it; a
     * container with 4 children loses 3. The viewlist cleared here is the fresh list made by
     * fillExtraRowCount.
     */
    private void removeExtraOldViews() {
        if(viewlist!=null) {
            viewlist.clear();
        }
        if (ll_DayOne.getChildCount()>1)
            ll_DayOne.removeViews(1, ll_DayOne.getChildCount() - 1);
        if (ll_DayTwo.getChildCount()>1)
            ll_DayTwo.removeViews(1, ll_DayTwo.getChildCount() - 1);
        if (ll_DayThree.getChildCount()>1)
            ll_DayThree.removeViews(1, ll_DayThree.getChildCount() - 1);
        if (ll_DayFour.getChildCount()>1)
            ll_DayFour.removeViews(1, ll_DayFour.getChildCount() - 1);
        if (ll_DayFive.getChildCount()>1)
            ll_DayFive.removeViews(1, ll_DayFive.getChildCount() - 1);
        if (ll_DaySix.getChildCount()>1)
            ll_DaySix.removeViews(1, ll_DaySix.getChildCount() - 1);
        if (ll_DaySeven.getChildCount()>1)
            ll_DaySeven.removeViews(1, ll_DaySeven.getChildCount() - 1);
    }

    /**
     * Reads the week list, week count and day count from the host; any host other than
     * CreateLessonActivity is cast to EditLessonPlanActivity.
     */
    private void setWeekData(){
        int daysCount = 0;
        if(getActivity() instanceof CreateLessonActivity) {
            WeekDataList = ((CreateLessonActivity) getActivity()).getWeekList();
            weekCount = ((CreateLessonActivity) getActivity()).getWeekCount();
            daysCount = ((CreateLessonActivity) getActivity()).getDaysCount();
        }else {
            WeekDataList = ((EditLessonPlanActivity) getActivity()).getWeekList();
            weekCount = ((EditLessonPlanActivity) getActivity()).getWeekCount();
            daysCount = ((EditLessonPlanActivity) getActivity()).getDaysCount();
        }
        createDaysCount(daysCount);
    }
    /**
     * Returns the stored week at index, or a fresh Week that is not added to the list when index
     * is at or past its size.
     */
    public Week getWeekObjectByIndex(int index){
        if(index<WeekDataList.size()) {
            return WeekDataList.get(index);
        } else {
            return new Week();
        }
    }
    /**
     * Removes an extra row and its entry. The row's index in the tracking lists is looked up
     * before anything is removed, and the entry is taken out of its day list in mWeekData by
     * object.
     */
    private void removeDynamicView(LessonDayData lessonDayData) {
        int index = dayData.indexOf(lessonDayData);
        switch (lessonDayData.getDay()) {
            case 1:
                // The get at the stored position requires the day list to reach that position; the
                // removal itself is by object, not by index.
                if (mWeekData.getDayData1().get(lessonDayData.getPosition()) != null) {
                    mWeekData.getDayData1().remove(lessonDayData);
                }
                removeSetDynamicView(lessonDayData, ll_DayOne , index,0);
                break;
            case 2:
                if (mWeekData.getDayData2().get(lessonDayData.getPosition()) != null) {
                    mWeekData.getDayData2().remove(lessonDayData);
                }
                removeSetDynamicView(lessonDayData, ll_DayTwo , index, 1);

                break;
            case 3:
                if (mWeekData.getDayData3().get(lessonDayData.getPosition()) != null) {
                    mWeekData.getDayData3().remove(lessonDayData);
                }
                removeSetDynamicView(lessonDayData, ll_DayThree , index, 2);
                break;
            case 4:
                if (mWeekData.getDayData4().get(lessonDayData.getPosition()) != null) {
                    mWeekData.getDayData4().remove(lessonDayData);
                }
                removeSetDynamicView(lessonDayData, ll_DayFour , index, 3);
                break;
            case 5:
                if (mWeekData.getDayData5().get(lessonDayData.getPosition()) != null) {
                    mWeekData.getDayData5().remove(lessonDayData);
                }
                removeSetDynamicView(lessonDayData, ll_DayFive , index, 4);
                break;
            case 6:
                if (mWeekData.getDayData6().get(lessonDayData.getPosition()) != null) {
                    mWeekData.getDayData6().remove(lessonDayData);
                }
                removeSetDynamicView(lessonDayData, ll_DaySix , index,5);
                break;
            case 7:
                if (mWeekData.getDayData7().get(lessonDayData.getPosition()) != null) {
                    mWeekData.getDayData7().remove(lessonDayData);
                }
                removeSetDynamicView(lessonDayData, ll_DaySeven , index, 6);
                break;
        }
    }

    /**
     * Shifts later rows of the same day down by one, removes the view at the row's own position
     * from the container, drops the row from both tracking lists and lowers the counter. With a
     * fixed row and extras at positions 1, 2 and 3, removing position 2 moves 3 to 2, removes
     * child 2 and takes the counter from 4 to 3.
     */
    private void removeSetDynamicView(LessonDayData dayData, LinearLayout linearLayout, int indexof, int day){
        // Runs first; the removed row's own position is below the threshold, so it is still the
        // child index used on the next line.
        adjustPositions(day + 1, dayData.getPosition() + 1);
        linearLayout.removeViews(dayData.getPosition() , 1);
         viewlist.remove(indexof);
         this.dayData.remove(indexof);
         dayRowExtraCount[day]--;
    }
    /**
     * Applies the placeholder, font size 14 and black text to an editor and registers a focus
     * handler.
     */
    private void setEditorSetting(final RichEditor richEditor, String mStrPlaceHolder) {
        richEditor.setPlaceholder(mStrPlaceHolder);
        richEditor.setEditorFontSize(14);
        richEditor.setEditorFontColor(getActivityContext().getResources().getColor(R.color.black));
        richEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    // The editor that last gained focus is stored on the App instance; losing
                    // focus does not clear it.
                    App.getInstance().setRichEditor(richEditor);
                }
            }
        });
    }
    /**
     * Lowers by one the position of every tracked row of the given one-based day whose position is
     * at least the given value; rows of other days are untouched.
     */
    private void adjustPositions(int day, int position) {
        for (LessonDayData lessonDayData : dayData) {
            if (lessonDayData.getDay() == day && lessonDayData.getPosition()>=position) {
                lessonDayData.setPosition(lessonDayData.getPosition() - 1);
            }
        }
    }
}
