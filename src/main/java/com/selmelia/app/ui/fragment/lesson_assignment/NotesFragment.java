/*
 * Shows and edits the rich-text notes of one week of a lesson plan at a time, one block per day,
 * and pages between weeks with previous and next controls. The week list, the week count and the
 * number of days come from the host activity in setWeekData. getWeekDetails picks a week by index
 * and passes it to setDataInView, which clears the old rows and rebuilds them. Each day's first
 * entry goes into a fixed editor, and any later entries get inflated rows, tracked in the parallel
 * lists viewlist and dayData. Before paging, getWeekData writes the editors' HTML back into the
 * Week, so edits carry over to the shared list.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import jp.wasabeef.richeditor.RichEditor;
import com.selmelia.app.model.LessonDayData;
import com.selmelia.app.model.Week;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the drawer for the notes screen: BaseViewDrawer supplies the progress and data
 * callbacks, clicks drive week paging, and touches keep a scrolling parent from taking gestures
 * meant for an editor.
 */
public class NotesFragment extends Fragment implements BaseViewDrawer, View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "NotesFragment";
    private LinearLayout mLLDays;
    String Type;
    private View mRootView;
    private Week mWeekData;
    private CustomTextView mTxtEmptyText, mTxtLabelWeek, mTxtPrevious, mTxtNext;

    /**
     * Zero-based index into WeekDataList of the week on screen. The label shows it plus one.
     */
    private int mCurrentWeekPos = 0;
    private RichEditor mEdtDayOne, mEdtDayTwo, mEdtDayThree, mEdtDayFour, mEdtDayFive, mEdtDaySix, mEdtDaySeven;
    /**
     * The host activity's week list, read in setWeekData. getWeekData results are stored back into
     * it by index before moving to another week.
     */
    private List<Week> WeekDataList;
    /**
     * weekCount bounds the next button in onClick. daysCount sets how many day blocks
     * createDaysCount shows.
     */
    private int weekCount, daysCount;

    /**
     * Per-day containers. Child 0 is kept across reloads, and inflated rows for a day's second and
     * later entries are appended after it.
     */
    private LinearLayout ll_notesone;
    private LinearLayout ll_notesfive;
    private LinearLayout ll_notesfour;
    private LinearLayout ll_notestwo;
    private LinearLayout ll_notessix;
    private LinearLayout ll_notesthree;
    private LinearLayout ll_notesseven;

    /**
     * Inflated rows for dynamic entries in the order they were added. It stays index-aligned with
     * dayData, so entry i of one matches entry i of the other.
     */
    ArrayList<View> viewlist = new ArrayList<>();
    /**
     * Holds only the most recently inflated row. Each row is also kept in viewlist.
     */
    View inflatedLayout;
    /**
     * Built from the fragment's context in initView. setWeekNotesData inflates dynamic rows with
     * it, so initView must run first.
     */
    LayoutInflater inflater;
    /**
     * The LessonDayData behind each inflated row, parallel to viewlist. getWeekData reads the day
     * and position from it to write edited HTML back.
     */
    ArrayList<LessonDayData> dayData = new ArrayList<>();
    CreateLessonActivity activity;

    /**
     * Builds the fragment with the given position and type stored in its arguments under the keys
     * "position" and "Type".
     */
    public static NotesFragment newInstance(int param, String Type) {
        NotesFragment fragment = new NotesFragment();
        Bundle args = new Bundle();
        args.putInt("position", param);
        args.putString("Type", Type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before any week is loaded, because it resolves every view and the
        // inflater that setWeekNotesData uses.
        mRootView = inflater.inflate(R.layout.fragment_notes, container, false);
        initView(mRootView);
        // Loads week 0 as soon as the view exists. onActivityCreated loads it again, and each load
        // clears the previous rows first, so entries are not duplicated.
        getWeekDetails(0);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            // Reloads week 0 once the host activity exists. getWeekDetails does nothing while
            // getActivity() returns null.
            getWeekDetails(0);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    private Context getActivityContext() {
        try {
            // Falls back to the application context while the fragment is detached, and also after
            // any exception, so resource lookups still work.
            return getActivity() != null ? getActivity() : App.getInstance().getApplicationContext();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return App.getInstance().getApplicationContext();
    }

    @Override
    public void showProgress() {
        try {
            // Progress is shown by disabling the fixed editors and paging controls until
            // hideProgress re-enables them.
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

    @Override
    public <T> void setDataInView(T data) {
        try {
            // A loaded week hides the empty-state text that showEmptyLayout may have shown.
            mTxtEmptyText.setVisibility(View.GONE);
            mWeekData = (Week) data;
            // Both lists are replaced together, before any rows are added, so their indices stay
            // aligned with the rows setWeekNotesData is about to inflate.
            viewlist = new ArrayList<>();
            dayData = new ArrayList<>();
            // Keeps child 0 and drops every row after it. For example, 4 children gives
            // removeViews(1, 3), which leaves 1 child. A container with only child 0 is left
            // alone.
            if (ll_notesone.getChildCount() > 1) {
                ll_notesone.removeViews(1, ll_notesone.getChildCount() - 1);
            }
            if (ll_notestwo.getChildCount() > 1) {
                ll_notestwo.removeViews(1, ll_notestwo.getChildCount() - 1);
            }
            if (ll_notesthree.getChildCount() > 1) {
                ll_notesthree.removeViews(1, ll_notesthree.getChildCount() - 1);
            }
            if (ll_notesfour.getChildCount() > 1) {
                ll_notesfour.removeViews(1, ll_notesfour.getChildCount() - 1);
            }
            if (ll_notesfive.getChildCount() > 1) {
                ll_notesfive.removeViews(1, ll_notesfive.getChildCount() - 1);
            }
            if (ll_notessix.getChildCount() > 1) {
                ll_notessix.removeViews(1, ll_notessix.getChildCount() - 1);
            }
            if (ll_notesseven.getChildCount() > 1) {
                ll_notesseven.removeViews(1, ll_notesseven.getChildCount() - 1);
            }
            // Blank every fixed editor, so a day with no entries this week doesn't keep text from
            // the week shown before.
            mEdtDayOne.setHtml("");
            mEdtDayTwo.setHtml("");
            mEdtDayThree.setHtml("");
            mEdtDayFour.setHtml("");
            mEdtDayFive.setHtml("");
            mEdtDaySix.setHtml("");
            mEdtDaySeven.setHtml("");
            // Fills the fixed editors and inflates the extra rows only after the cleanup above, so
            // nothing from the previous week is left.
            setWeekNotesData();
            // The label is 1-based. mCurrentWeekPos 0 shows week "1".
            mTxtLabelWeek.setText(getActivityContext().getResources().getString(R.string.week_txt, String.valueOf(mCurrentWeekPos + 1)));
            // Re-enables the controls that getWeekDetails disabled through showProgress before
            // calling here.
            hideProgress();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Walks days 1 to 7 of mWeekData. Each day's entry 0 goes into that day's fixed editor, and
     * every later entry gets a freshly inflated row. Example: day 3 with three entries sets
     * mEdtDayThree to entry 0 and appends two rows to ll_notesthree, and viewlist and dayData each
     * grow by two.
     */
    private void setWeekNotesData() {
        ArrayList<LessonDayData> datalist = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            switch (i) {
                case 1:
                    datalist = mWeekData.getDayData1();
                    // An empty day list skips the loop, so its fixed editor stays blank from the
                    // reset in setDataInView.
                    for (int j = 0; j < datalist.size(); j++) {
                        if (j == 0) {
                            mEdtDayOne.setHtml(mWeekData.getDayData1().get(0).getNoteTitle());
                        } else {
                            // Inflated with no parent and then added below, so the row takes its
                            // layout params from the day container.
                            inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llnotes, null, false);
                            RichEditor et_v_dynamic = inflatedLayout.findViewById(R.id.edtDayDynamicNote);
                            et_v_dynamic.setHtml(datalist.get(j).getNoteTitle());
                            // Dynamic rows get an empty placeholder, unlike the fixed editors,
                            // which show the day names.
                            setEditorSetting(et_v_dynamic, "");
                            // Without this listener a scrolling parent could take over vertical
                            // drags inside the row's editor, as in onTouch.
                            et_v_dynamic.setOnTouchListener(this);
                            // The row, the view list and the data list are all updated in the same
                            // step. getWeekData relies on viewlist.get(i) and dayData.get(i)
                            // describing the same entry.
                            ll_notesone.addView(inflatedLayout);
                            viewlist.add(inflatedLayout);
                            dayData.add(datalist.get(j));

                        }
                    }

                    break;
                case 2:
                    // Day 2 follows the same steps as day 1, using ll_notestwo and mEdtDayTwo.
                    datalist = mWeekData.getDayData2();
                    for (int j = 0; j < datalist.size(); j++) {
                        if (j == 0) {
                            mEdtDayTwo.setHtml(mWeekData.getDayData2().get(0).getNoteTitle());
                        } else {
                            inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llnotes, null, false);
                            RichEditor et_v_dynamic = inflatedLayout.findViewById(R.id.edtDayDynamicNote);
                            et_v_dynamic.setHtml(datalist.get(j).getNoteTitle());
                            setEditorSetting(et_v_dynamic, "");
                            et_v_dynamic.setOnTouchListener(this);
                            ll_notestwo.addView(inflatedLayout);
                            viewlist.add(inflatedLayout);
                            dayData.add(datalist.get(j));
                        }
                    }

                    break;
                case 3:
                    datalist = mWeekData.getDayData3();
                    for (int j = 0; j < datalist.size(); j++) {
                        if (j == 0) {
                            mEdtDayThree.setHtml(mWeekData.getDayData3().get(0).getNoteTitle());
                        } else {
                            inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llnotes, null, false);
                            RichEditor et_v_dynamic = inflatedLayout.findViewById(R.id.edtDayDynamicNote);
                            et_v_dynamic.setHtml(datalist.get(j).getNoteTitle());
                            setEditorSetting(et_v_dynamic, "");
                            et_v_dynamic.setOnTouchListener(this);
                            ll_notesthree.addView(inflatedLayout);
                            viewlist.add(inflatedLayout);
                            dayData.add(datalist.get(j));

                        }
                    }
                    break;
                case 4:
                    // Day 4 follows the same steps, filling mEdtDayFour and ll_notesfour.
                    datalist = mWeekData.getDayData4();
                    for (int j = 0; j < datalist.size(); j++) {
                        if (j == 0) {
                            mEdtDayFour.setHtml(mWeekData.getDayData4().get(0).getNoteTitle());
                        } else {
                            inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llnotes, null, false);
                            RichEditor et_v_dynamic = inflatedLayout.findViewById(R.id.edtDayDynamicNote);
                            et_v_dynamic.setHtml(datalist.get(j).getNoteTitle());
                            setEditorSetting(et_v_dynamic, "");
                            et_v_dynamic.setOnTouchListener(this);
                            ll_notesfour.addView(inflatedLayout);
                            viewlist.add(inflatedLayout);
                            dayData.add(datalist.get(j));
                        }
                    }
                    break;
                case 5:
                    datalist = mWeekData.getDayData5();
                    for (int j = 0; j < datalist.size(); j++) {
                        if (j == 0) {
                            mEdtDayFive.setHtml(mWeekData.getDayData5().get(0).getNoteTitle());
                        } else {
                            inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llnotes, null, false);
                            RichEditor et_v_dynamic = inflatedLayout.findViewById(R.id.edtDayDynamicNote);
                            et_v_dynamic.setHtml(datalist.get(j).getNoteTitle());
                            setEditorSetting(et_v_dynamic, "");
                            et_v_dynamic.setOnTouchListener(this);
                            ll_notesfive.addView(inflatedLayout);
                            viewlist.add(inflatedLayout);
                            dayData.add(datalist.get(j));
                        }
                    }
                    break;
                case 6:
                    datalist = mWeekData.getDayData6();
                    for (int j = 0; j < datalist.size(); j++) {
                        if (j == 0) {
                            mEdtDaySix.setHtml(mWeekData.getDayData6().get(0).getNoteTitle());
                        } else {
                            inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llnotes, null, false);
                            RichEditor et_v_dynamic = inflatedLayout.findViewById(R.id.edtDayDynamicNote);
                            et_v_dynamic.setHtml(datalist.get(j).getNoteTitle());
                            setEditorSetting(et_v_dynamic, "");
                            et_v_dynamic.setOnTouchListener(this);
                            ll_notessix.addView(inflatedLayout);
                            viewlist.add(inflatedLayout);
                            dayData.add(datalist.get(j));

                        }
                    }
                    break;
                case 7:
                    // Day 7 is the last case. After it the loop ends and every container holds
                    // exactly one row per entry beyond the first.
                    datalist = mWeekData.getDayData7();
                    for (int j = 0; j < datalist.size(); j++) {
                        if (j == 0) {
                            mEdtDaySeven.setHtml(mWeekData.getDayData7().get(0).getNoteTitle());
                        } else {
                            inflatedLayout = inflater.inflate(R.layout.frag_dynamic_llnotes, null, false);
                            RichEditor et_v_dynamic = inflatedLayout.findViewById(R.id.edtDayDynamicNote);
                            et_v_dynamic.setHtml(datalist.get(j).getNoteTitle());
                            setEditorSetting(et_v_dynamic, "");
                            et_v_dynamic.setOnTouchListener(this);
                            ll_notesseven.addView(inflatedLayout);
                            viewlist.add(inflatedLayout);
                            dayData.add(datalist.get(j));

                        }
                    }
                    break;

            }

        }
    }

    @Override
    public void initView(View mRootView) {
        try {
            mTxtLabelWeek = mRootView.findViewById(R.id.txtLabelWeekNotes);
            mTxtEmptyText = mRootView.findViewById(R.id.txtEmptyWeekNotes);
            mLLDays = mRootView.findViewById(R.id.llNotes);
            ll_notesone = mRootView.findViewById(R.id.ll_notesone);
            ll_notestwo = mRootView.findViewById(R.id.ll_notestwo);
            ll_notesthree = mRootView.findViewById(R.id.ll_notesthree);
            ll_notesfour = mRootView.findViewById(R.id.ll_notesfour);
            ll_notesfive = mRootView.findViewById(R.id.ll_notesfive);
            ll_notessix = mRootView.findViewById(R.id.ll_notessix);
            ll_notesseven = mRootView.findViewById(R.id.ll_notesseven);

            mEdtDayOne = mRootView.findViewById(R.id.edtDayOneNote);
            mEdtDayOne.setOnTouchListener(this);
            // Each fixed editor shows its day's name as a placeholder while empty, and registers
            // focus tracking through setEditorSetting.
            setEditorSetting(mEdtDayOne, getActivityContext().getResources().getString(R.string.day_1));

            mEdtDayTwo = mRootView.findViewById(R.id.edtDayTwoNote);
            mEdtDayTwo.setOnTouchListener(this);
            setEditorSetting(mEdtDayTwo, getActivityContext().getResources().getString(R.string.day_2));

            mEdtDayThree = mRootView.findViewById(R.id.edtDayThreeNote);
            mEdtDayThree.setOnTouchListener(this);
            setEditorSetting(mEdtDayThree, getActivityContext().getResources().getString(R.string.day_3));

            mEdtDayFour = mRootView.findViewById(R.id.edtDayFourNote);
            mEdtDayFour.setOnTouchListener(this);
            setEditorSetting(mEdtDayFour, getActivityContext().getResources().getString(R.string.day_4));

            mEdtDayFive = mRootView.findViewById(R.id.edtDayFiveNote);
            mEdtDayFive.setOnTouchListener(this);
            setEditorSetting(mEdtDayFive, getActivityContext().getResources().getString(R.string.day_5));

            mEdtDaySix = mRootView.findViewById(R.id.edtDaySixNote);
            mEdtDaySix.setOnTouchListener(this);
            setEditorSetting(mEdtDaySix, getActivityContext().getResources().getString(R.string.day_6));

            mEdtDaySeven = mRootView.findViewById(R.id.edtDaySevenNote);
            mEdtDaySeven.setOnTouchListener(this);
            setEditorSetting(mEdtDaySeven, getActivityContext().getResources().getString(R.string.day_7));

            // Must be assigned before the first week is drawn. setWeekNotesData inflates rows with
            // this field.
            inflater = LayoutInflater.from(getContext());
            // Reads the host's week list and counts, and shows only daysCount day blocks, before
            // the first week is drawn.
            setWeekData();

            mTxtPrevious = mRootView.findViewById(R.id.txtPreviousNotes);
            mTxtPrevious.setOnClickListener(this);
            mTxtNext = mRootView.findViewById(R.id.txtNextNotes);
            mTxtNext.setOnClickListener(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showAlertMessage(String message) {
        try {
            // Shows the message as a snackbar anchored to the fragment's root view.
            AlertDialogUtils.showSnakbar(mRootView, message, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableDisableView(boolean enable) {
        try {
            // Toggles only the seven fixed editors and the two paging controls.
            mEdtDayOne.setEnabled(enable);
            mEdtDayTwo.setEnabled(enable);
            mEdtDayThree.setEnabled(enable);
            mEdtDayFour.setEnabled(enable);
            mEdtDayFive.setEnabled(enable);
            mEdtDaySix.setEnabled(enable);
            mEdtDaySeven.setEnabled(enable);
            mTxtPrevious.setEnabled(enable);
            mTxtNext.setEnabled(enable);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void getWeekDetails(int pos) {
        try {
            // The index is stored before loading, so setDataInView, buttonsVisibility and the
            // label all read the new week.
            mCurrentWeekPos = pos;
            // Nothing is loaded while the fragment is detached, because setWeekData reads
            // everything from the host activity.
            if (getActivity() != null) {
                showProgress();
                // Re-reads the week list and counts from the host on every page change, so the
                // paging bounds follow the host's current data.
                setWeekData();
                // An index past the end of the list yields an empty Week from
                // getWeekObjectByIndex, not an exception.
                setDataInView(getWeekObjectByIndex(mCurrentWeekPos));
                // Undoes any earlier showEmptyLayout call before the buttons get their final
                // visibility.
                showHideLayout(View.VISIBLE);
                // Runs after showHideLayout, which makes both paging controls visible, so the
                // first and last week can hide them again.
                buttonsVisibility();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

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
            mTxtPrevious.setVisibility(visibility);
            mTxtNext.setVisibility(visibility);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Swaps the week view for the empty-state text. setDataInView hides that text again when a
     * week loads.
     */
    public void showEmptyLayout() {
        try {
            showHideLayout(View.GONE);
            mTxtEmptyText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.txtPreviousNotes:
                    // Saves the edits of the week being left into the shared list before the index
                    // changes and the editors are refilled.
                    WeekDataList.set(mCurrentWeekPos, getWeekData());
                    getWeekDetails(mCurrentWeekPos - 1);
                    break;

                case R.id.txtNextNotes:
                    // Next moves only while another week follows. With weekCount 4 and
                    // mCurrentWeekPos 3, 4 == 3 + 1, so nothing happens.
                    if (weekCount != mCurrentWeekPos + 1) {
                        WeekDataList.set(mCurrentWeekPos, getWeekData());
                        getWeekDetails(mCurrentWeekPos + 1);
                    }
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The seven fixed editors and every dynamic row share one handling, told apart by view id.
        switch (v.getId()) {

            case R.id.edtDayOneNote:
                // While a finger is down on an editor, the parent is told not to intercept, so
                // drags scroll or select inside the editor rather than the page.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // On lift, the parent may intercept again, so scrolling outside the
                        // editors works as usual.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.edtDayTwoNote:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.edtDayThreeNote:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.edtDayFourNote:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.edtDayFiveNote:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.edtDaySixNote:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.edtDaySevenNote:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.edtDayDynamicNote:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;

        }
        // Returning false lets the editor handle the event itself, so typing and cursor placement
        // still work.
        return false;
    }


    /**
     * Copies the editors' HTML back into the Week on screen and returns it. Dynamic rows are
     * written through dayData and viewlist, then each fixed editor fills entry 0 of its day.
     */
    public Week getWeekData() {
        // Holds the same object as mWeekData, not a copy, so every change below also changes the
        // Week held in the fragment.
        Week weekDataObj = mWeekData;
        try {
            // Index i reads the row at viewlist.get(i), which holds only while the two lists were
            // filled together in setWeekNotesData.
            for (int i = 0; i < dayData.size(); i++) {
                LessonDayData lessonData = dayData.get(i);
                // getDay() picks which of the seven day lists the entry belongs to. A value
                // outside 1 to 7 matches no case, and that row's text is not written back.
                switch (lessonData.getDay()) {
                    case 1:
                        // Every dynamic row uses the same editor id, so the lookup is limited to
                        // this row's view.
                        RichEditor mEdtNotes = viewlist.get(i).findViewById(R.id.edtDayDynamicNote);
                        lessonData.setNoteTitle(mEdtNotes.getHtml());
                        // getPosition() is used as the entry's index in its day list, so the
                        // edited entry replaces the element at that position.
                        weekDataObj.getDayData1().set(lessonData.getPosition(), lessonData);
                        weekDataObj.setDayData1(weekDataObj.getDayData1());

                        break;
                    case 2:
                        RichEditor mEdtNotes1 = viewlist.get(i).findViewById(R.id.edtDayDynamicNote);
                        lessonData.setNoteTitle(mEdtNotes1.getHtml());
                        weekDataObj.getDayData2().set(lessonData.getPosition(), lessonData);
                        weekDataObj.setDayData2(weekDataObj.getDayData2());
                        break;
                    case 3:
                        RichEditor mEdtNotes2 = viewlist.get(i).findViewById(R.id.edtDayDynamicNote);
                        lessonData.setNoteTitle(mEdtNotes2.getHtml());
                        weekDataObj.getDayData3().set(lessonData.getPosition(), lessonData);
                        weekDataObj.setDayData3(weekDataObj.getDayData3());
                        break;
                    case 4:
                        RichEditor mEdtNotes3 = viewlist.get(i).findViewById(R.id.edtDayDynamicNote);
                        lessonData.setNoteTitle(mEdtNotes3.getHtml());
                        weekDataObj.getDayData4().set(lessonData.getPosition(), lessonData);
                        weekDataObj.setDayData4(weekDataObj.getDayData4());
                        break;
                    case 5:
                        RichEditor mEdtNotes4 = viewlist.get(i).findViewById(R.id.edtDayDynamicNote);
                        lessonData.setNoteTitle(mEdtNotes4.getHtml());
                        weekDataObj.getDayData5().set(lessonData.getPosition(), lessonData);
                        weekDataObj.setDayData5(weekDataObj.getDayData5());
                        break;
                    case 6:
                        RichEditor mEdtNotes5 = viewlist.get(i).findViewById(R.id.edtDayDynamicNote);
                        lessonData.setNoteTitle(mEdtNotes5.getHtml());
                        weekDataObj.getDayData6().set(lessonData.getPosition(), lessonData);
                        weekDataObj.setDayData6(weekDataObj.getDayData6());
                        break;
                    case 7:
                        RichEditor mEdtNotes6 = viewlist.get(i).findViewById(R.id.edtDayDynamicNote);
                        lessonData.setNoteTitle(mEdtNotes6.getHtml());
                        weekDataObj.getDayData7().set(lessonData.getPosition(), lessonData);
                        weekDataObj.setDayData7(weekDataObj.getDayData7());
                        break;

                }
            }
            // Entry 0 of each day lives in the fixed editor, so it is written only when that day
            // has at least one entry.
            if (weekDataObj.getDayData1().size() > 0) {
                weekDataObj.getDayData1().get(0).setNoteTitle(mEdtDayOne.getHtml());
            }
            if (weekDataObj.getDayData2().size() > 0) {
                weekDataObj.getDayData2().get(0).setNoteTitle(mEdtDayTwo.getHtml());

            }
            if (weekDataObj.getDayData3().size() > 0) {
                weekDataObj.getDayData3().get(0).setNoteTitle(mEdtDayThree.getHtml());
            }
            if (weekDataObj.getDayData4().size() > 0) {
                weekDataObj.getDayData4().get(0).setNoteTitle(mEdtDayFour.getHtml());

            }
            if (weekDataObj.getDayData5().size() > 0) {
                weekDataObj.getDayData5().get(0).setNoteTitle(mEdtDayFive.getHtml());

            }
            if (weekDataObj.getDayData6().size() > 0) {
                weekDataObj.getDayData6().get(0).setNoteTitle(mEdtDaySix.getHtml());

            }
            if (weekDataObj.getDayData7().size() > 0) {
                weekDataObj.getDayData7().get(0).setNoteTitle(mEdtDaySeven.getHtml());
            }
        } catch (Exception e) {
            // Any failure while copying is logged here, and the Week is still returned with
            // whatever was written before it.
            e.printStackTrace();
        }

        return weekDataObj;
    }

    private void buttonsVisibility() {
        try {
            // Both controls start hidden, and the checks below show them only where paging can
            // move.
            mTxtPrevious.setVisibility(View.INVISIBLE);
            mTxtNext.setVisibility(View.INVISIBLE);
            // With one week there is nowhere to page, so both controls stay hidden.
            if (WeekDataList.size() == 1) {
                mTxtPrevious.setVisibility(View.INVISIBLE);
                mTxtNext.setVisibility(View.INVISIBLE);
            } else {
                mTxtNext.setVisibility(View.VISIBLE);
                // Previous is hidden on the first week
                if (mCurrentWeekPos != 0) {
                    // Example with 3 weeks: position 0 keeps previous hidden and next shown,
                    // position 1 shows both, and position 2 shows previous and hides next.
                    mTxtPrevious.setVisibility(View.VISIBLE);
                } else {
                    mTxtPrevious.setVisibility(View.INVISIBLE);
                }
                // Next is hidden on the last week
                if (WeekDataList.size() == mCurrentWeekPos + 1) {
                    mTxtNext.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public int getCurrentWeekPos() {
        // Zero-based, the same index used for WeekDataList.
        return mCurrentWeekPos;
    }

    public void createDaysCount(int daysCount) {
        // Every day block under mLLDays is hidden first, then the first daysCount are shown. For
        // example, daysCount 5 shows children 0 to 4 and leaves 5 and 6 gone.
        for (int i = 0; i < mLLDays.getChildCount(); i++) {
            mLLDays.getChildAt(i).setVisibility(View.GONE);
        }

        for (int j = 0; j < daysCount; j++) {
            mLLDays.getChildAt(j).setVisibility(View.VISIBLE);
        }
    }

    public void getCurrentWeekData() {
        // Stores the edited current week back into the shared list. Does nothing before
        // setWeekData has loaded the list.
        if (WeekDataList != null)
            WeekDataList.set(mCurrentWeekPos, getWeekData());
    }

    public Week getWeekObjectByIndex(int weekIndex) {
        // Indices at or past the list's size return a new, empty Week.
        if (weekIndex < WeekDataList.size())
            return WeekDataList.get(weekIndex);
        return new Week();
    }

    /**
     * Sets the placeholder, a font size of 14 and a black text color, and installs a focus
     * listener.
     */
    private void setEditorSetting(RichEditor richEditor, String text) {
        richEditor.setPlaceholder(text);
        richEditor.setEditorFontSize(14);
        richEditor.setEditorFontColor(getActivityContext().getColor(R.color.black));
        richEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Records on the App instance the editor that just gained focus. Losing focus
                // changes nothing, so the last focused editor stays recorded.
                if (hasFocus)
                    App.getInstance().setRichEditor(richEditor);
            }
        });
    }

    private void setWeekData() {
        // Any host other than CreateLessonActivity is treated as EditLessonPlanActivity, and all
        // three values are read from whichever host it is.
        if (getActivity() instanceof CreateLessonActivity) {
            WeekDataList = ((CreateLessonActivity) getActivity()).getWeekList();
            weekCount = ((CreateLessonActivity) getActivity()).getWeekCount();
            daysCount = ((CreateLessonActivity) getActivity()).getDaysCount();
        } else {
            WeekDataList = ((EditLessonPlanActivity) getActivity()).getWeekList();
            weekCount = ((EditLessonPlanActivity) getActivity()).getWeekCount();
            daysCount = ((EditLessonPlanActivity) getActivity()).getDaysCount();
        }
        // Refreshes which day blocks are visible each time the counts are re-read, so a change in
        // the host's days count shows on the next load.
        createDaysCount(daysCount);
    }


}
