/*
 * Shows and edits the per-day note titles for one week of a lesson plan held by the host
 * EditLessonPlanActivity, and pages between weeks with previous and next controls. onCreateView
 * inflates and binds the views, then onActivityCreated loads week 0 through getWeekDetails, which
 * every page turn also goes through. mCurrentWeekPos is the shared cursor: onClick moves it,
 * getWeekDetails stores it, and setDataInView and buttonsVisibility read it for the label and the
 * arrows. Seven fixed edit fields map one-to-one onto the first seven day entries of the week,
 * while the host activity supplies the weeks, their count and the day count.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.LessonDayData;
import com.selmelia.app.model.LessonPlanWeekData;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ValidationUtils;

/**
 * Reports progress, data and enable state through the BaseViewDrawer callbacks, and handles clicks
 * on its own previous and next controls.
 */
public class EditNotesFragment extends Fragment implements BaseViewDrawer, View.OnClickListener {

    private static final String TAG = "EditNotesFragment";
    private CustomTextView mTxtLabelWeek, mTxtEmptyText;
    EditLessonPlanActivity activity;
    private LinearLayout mRlProgress, mLLDays;
    private View mRootView;
    private CustomEditText mEdtDayOne, mEdtDayTwo, mEdtDayThree, mEdtDayFour, mEdtDayFive, mEdtDaySix, mEdtDaySeven;
    private CustomTextView mTxtNext, mTxtPrevious;
    /**
     * Zero-based index of the week on screen. The label shows it plus one, and onClick's bounds
     * checks keep it between 0 and the activity's item count minus one.
     */
    private int mCurrentWeekPos = 0;

    /**
     * Stores the position under the "position" key of the arguments bundle. The week shown is
     * tracked separately in mCurrentWeekPos, which starts at 0.
     */
    public static EditNotesFragment newInstance(int position) {
        EditNotesFragment fragment = new EditNotesFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_notes, container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs here so the host activity exists when getWeekDetails casts getActivity() and
            // asks it for week data; the views were already bound in onCreateView.
            getWeekDetails(mCurrentWeekPos);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Falls back to the application context when the fragment is detached, so resource lookups
     * such as the week label still have a context.
     */
    private Context getActivityContext() {
        try {
            if (getActivity() != null) {
                return getActivity();
            } else {
                return App.getInstance().getApplicationContext();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return App.getInstance().getApplicationContext();
        }
    }


    @Override
    public void showProgress() {
        try {
            mRlProgress.setVisibility(View.VISIBLE);
            // Locks the edit fields and both arrows while loading, so a page turn cannot start in
            // the middle of another.
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public <T> void setDataInView(T data) {

        try {
            mTxtEmptyText.setVisibility(View.GONE);
            LessonPlanWeekData weekData = (LessonPlanWeekData) data;
            // Shows one row fewer than the week has days. getWeekDetails then calls
            // createDaysCount again with the activity's day count, and that later call decides the
            // rows finally seen.
            createDaysCount(weekData.getDataList().size() - 1);
            // The inner try lets a failure while filling the fields still fall through to the
            // label update and hideProgress below.
            try {
                // Index i selects the fixed field. Entries beyond index 6 match no case and are
                // skipped, and fields for days the list lacks keep their previous text.
                for (int i = 0; i < weekData.getDataList().size(); i++) {
                    LessonDayData lessonDayData = weekData.getDataList().get(i);
                    switch (i) {
                        case 0:
                            mEdtDayOne.setText(lessonDayData.getNoteTitle());
                            break;
                        case 1:
                            mEdtDayTwo.setText(lessonDayData.getNoteTitle());
                            break;
                        case 2:
                            mEdtDayThree.setText(lessonDayData.getNoteTitle());
                            break;
                        case 3:
                            mEdtDayFour.setText(lessonDayData.getNoteTitle());
                            break;
                        case 4:
                            mEdtDayFive.setText(lessonDayData.getNoteTitle());
                            break;
                        case 5:
                            mEdtDaySix.setText(lessonDayData.getNoteTitle());
                            break;
                        case 6:
                            mEdtDaySeven.setText(lessonDayData.getNoteTitle());
                            break;
                    }
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
            // The label is one-based: with mCurrentWeekPos 2 the string resource receives "3".
            mTxtLabelWeek.setText(getActivityContext().getResources().getString(R.string.week_txt, String.valueOf(mCurrentWeekPos + 1)));
            // Ends the loading state that getWeekDetails began with showProgress.
            hideProgress();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void initView(View mRootView) {
        try {
            // Keeps a typed reference to the host; the other methods cast getActivity() again each
            // time instead of using it.
            activity = (EditLessonPlanActivity) getActivity();
            mRlProgress = mRootView.findViewById(R.id.rlProgressBar);
            mTxtLabelWeek = mRootView.findViewById(R.id.txtLabelWeekNotes);
            mTxtEmptyText = mRootView.findViewById(R.id.txtEmptyWeekNotes);
            mLLDays = mRootView.findViewById(R.id.llNotes);
            mEdtDayOne = mRootView.findViewById(R.id.edtDayOneNote);
            mEdtDayTwo = mRootView.findViewById(R.id.edtDayTwoNote);
            mEdtDayThree = mRootView.findViewById(R.id.edtDayThreeNote);
            mEdtDayFour = mRootView.findViewById(R.id.edtDayFourNote);
            mEdtDayFive = mRootView.findViewById(R.id.edtDayFiveNote);
            mEdtDaySix = mRootView.findViewById(R.id.edtDaySixNote);
            mEdtDaySeven = mRootView.findViewById(R.id.edtDaySevenNote);
            mTxtPrevious = mRootView.findViewById(R.id.txtPreviousNotes);
            // Both arrows route to this fragment's onClick, which tells them apart by view id.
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
            AlertDialogUtils.showSnakbar(mRootView, message, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles only the seven edit fields and the two arrows; the week label and the empty text
     * stay as they are.
     */
    @Override
    public void enableDisableView(boolean flag) {
        try {
            mEdtDayOne.setEnabled(flag);
            mEdtDayTwo.setEnabled(flag);
            mEdtDayThree.setEnabled(flag);
            mEdtDayFour.setEnabled(flag);
            mEdtDayFive.setEnabled(flag);
            mEdtDaySix.setEnabled(flag);
            mEdtDaySeven.setEnabled(flag);
            mTxtPrevious.setEnabled(flag);
            mTxtNext.setEnabled(flag);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Loads week currentPos from the host in this order: store the cursor, show progress, fill the
     * fields (which also hides progress), reveal the layout, size the visible rows from the
     * activity's day count, then update the arrows. Any exception is logged and the remaining
     * steps are skipped.
     */
    public void getWeekDetails(int currentPos) {
        try {
            mCurrentWeekPos = currentPos;
            showProgress();
            setDataInView(((EditLessonPlanActivity) getActivity()).getWeekObjectByIndex(mCurrentWeekPos));
            // Undoes an earlier showEmptyLayout, which hides these same views.
            showHideLayout(View.VISIBLE);
            // Runs after setDataInView, so the activity's day count, not the list size minus one,
            // decides how many rows are shown.
            createDaysCount(((EditLessonPlanActivity) getActivity()).getDaysCount());
            buttonsVisibility();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    private void showHideLayout(int flag) {
        try {
            mTxtLabelWeek.setVisibility(flag);
            mEdtDayOne.setVisibility(flag);
            mEdtDayTwo.setVisibility(flag);
            mEdtDayThree.setVisibility(flag);
            mEdtDayFour.setVisibility(flag);
            mEdtDayFive.setVisibility(flag);
            mEdtDaySix.setVisibility(flag);
            mEdtDaySeven.setVisibility(flag);
            mTxtPrevious.setVisibility(flag);
            mTxtNext.setVisibility(flag);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Hides the week label, the fields and both arrows and shows only the empty text; the next
     * getWeekDetails brings them back.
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
            EditLessonPlanActivity mActivity = (EditLessonPlanActivity) getActivity();
            switch (view.getId()) {
                case R.id.txtNextNotes:
                    // Moves forward only while a later week exists. With 4 weeks and
                    // mCurrentWeekPos 3, 4 equals 3 + 1 and the click does nothing.
                    if (mActivity.getItemCount() != mCurrentWeekPos + 1) {
                        mCurrentWeekPos++;
                        // getWeekDetails stores the same index again, then reloads the fields and
                        // arrows for it.
                        getWeekDetails(mCurrentWeekPos);
                    }
                    break;
                case R.id.txtPreviousNotes:
                    // Stops at week 0, so the cursor never goes negative.
                    if (mCurrentWeekPos != 0) {
                        mCurrentWeekPos--;
                        getWeekDetails(mCurrentWeekPos);
                    }
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public LessonPlanWeekData getWeekData() {
        try {
            LessonPlanWeekData weekData = null;
            for (int i = 0; i < weekData.getDataList().size(); i++) {
                LessonDayData lessonDayData = weekData.getDataList().get(i);
                switch (i) {
                    case 0:
                        lessonDayData.setNoteTitle(ValidationUtils.getString(mEdtDayOne));
                        weekData.getDataList().set(i, lessonDayData);
                        break;
                    case 1:
                        lessonDayData.setNoteTitle(ValidationUtils.getString(mEdtDayTwo));
                        weekData.getDataList().set(i, lessonDayData);
                        break;
                    case 2:
                        lessonDayData.setNoteTitle(ValidationUtils.getString(mEdtDayThree));
                        weekData.getDataList().set(i, lessonDayData);
                        break;
                    case 3:
                        lessonDayData.setNoteTitle(ValidationUtils.getString(mEdtDayFour));
                        weekData.getDataList().set(i, lessonDayData);
                        break;
                    case 4:
                        lessonDayData.setNoteTitle(ValidationUtils.getString(mEdtDayFive));
                        weekData.getDataList().set(i, lessonDayData);
                        break;
                    case 5:
                        lessonDayData.setNoteTitle(ValidationUtils.getString(mEdtDaySix));
                        weekData.getDataList().set(i, lessonDayData);
                        break;
                    case 6:
                        lessonDayData.setNoteTitle(ValidationUtils.getString(mEdtDaySeven));
                        weekData.getDataList().set(i, lessonDayData);
                        break;
                }
            }
            return weekData;
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Starts with both arrows hidden. With more than one week it shows previous only after week 0
     * and next only before the last week; with 3 weeks, position 0 shows next only, 1 shows both
     * and 2 shows previous only. INVISIBLE rather than GONE keeps the arrows' space in the layout.
     */
    private void buttonsVisibility() {
        try {
            mTxtPrevious.setVisibility(View.INVISIBLE);
            mTxtNext.setVisibility(View.INVISIBLE);
            EditLessonPlanActivity mActivity = (EditLessonPlanActivity) getActivity();
            if (mActivity.getItemCount() == 1) {
                mTxtPrevious.setVisibility(View.INVISIBLE);
                mTxtNext.setVisibility(View.VISIBLE);
            } else {
                mTxtNext.setVisibility(View.VISIBLE);
                if (mCurrentWeekPos != 0) {
                    mTxtPrevious.setVisibility(View.VISIBLE);
                } else {
                    mTxtPrevious.setVisibility(View.INVISIBLE);
                }
                if (mActivity.getItemCount() == mCurrentWeekPos + 1) {
                    mTxtNext.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    public int getCurrentWeekPos() {
        return mCurrentWeekPos;
    }

    public void getCurrentWeekData() {

    }


    /**
     * Hides every child of the day container, then shows the first daysCount of them in order.
     * Zero or a negative count leaves all rows hidden. daysCount must not exceed the child count,
     * because getChildAt returns null past the end and the call then throws.
     */
    public void createDaysCount(int daysCount) {
        for (int i = 0; i < mLLDays.getChildCount(); i++) {
            mLLDays.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < daysCount; i++) {
            mLLDays.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

}
