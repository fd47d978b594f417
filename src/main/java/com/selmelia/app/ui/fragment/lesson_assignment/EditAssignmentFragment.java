/*
 * Shows one week of a lesson plan's assignments for editing. Each of up to seven day rows holds a
 * title field and a category spinner. Week objects, the week count and the day count all come from
 * the hosting EditLessonPlanActivity, so the fragment must be attached to that activity; each cast
 * to it throws otherwise, and the exception is only logged. getWeekDetails is the path used both
 * at start and on previous/next clicks: it loads a week into the rows and then sets the navigation
 * arrows. getWeekData walks the day list and writes row values back onto it by index, reading
 * categories through getSpinnerValue.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

public class EditAssignmentFragment extends Fragment implements BaseViewDrawer, View.OnClickListener {

    private static final String TAG = "AssignmentFragment";
    private View mRootView;
    private CustomEditText mEdtDayOne, mEdtDayTwo, mEdtDayThree, mEdtDayFour, mEdtDayFive, mEdtDaySix, mEdtDaySeven;
    private Spinner mSpnDayOne, mSpnDayTwo, mSpnDayThree, mSpnDayFour, mSpnDayFive, mSpnDaySix, mSpnDaySeven;
    private LinearLayout mRlProgress, mLLDays;
    private CustomTextView mTxtNext, mTxtPrevious,mTxtLabelWeek,mTxtEmptyText;
    /**
     * Zero-based index of the week on screen. It starts at 0, changes only through getWeekDetails,
     * and is shown one-based in the week label.
     */
    private int mCurrentWeekPos = 0;
    /**
     * Assigned in initView from getActivity(), so it is null if the view is built while the
     * fragment is detached.
     */
    EditLessonPlanActivity activity;

    public EditAssignmentFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the given position in the argument bundle under the key "position".
     */
    public static EditAssignmentFragment newInstance(int position) {
        EditAssignmentFragment fragment = new EditAssignmentFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_assignment, container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Loads the first week on start, because mCurrentWeekPos is still 0 at this point
            // unless something set it earlier.
            getWeekDetails(mCurrentWeekPos);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns the hosting activity while attached and falls back to the application context when
     * detached or on any error, so resource and spinner lookups still get a usable Context.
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
            // Input is locked while a week is loading; hideProgress unlocks it again once
            // setDataInView finishes.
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
    public <T> void setDataInView(T object) {
        try {
            // Undoes showEmptyLayout, which only turns on the empty text.
            mTxtEmptyText.setVisibility(View.GONE);
            LessonPlanWeekData model = (LessonPlanWeekData) object;
            try {
                LessonDayData dayData;
                // The list index picks the row: index 0 fills day one, index 6 fills day seven,
                // and the switch ignores any index above 6. If a week has fewer than seven days,
                // the rows past its size keep whatever text and selection they held before.
                for (int i = 0; i < model.getDataList().size(); i++) {
                    dayData = model.getDataList().get(i);
                    switch (i) {
                        case 0:
                            mEdtDayOne.setText(dayData.getTitle());
                            // Maps the stored category to its spinner position, the reverse of the
                            // lookup getSpinnerValue does when saving.
                            mSpnDayOne.setSelection(Utils.getAssignmentPosition(dayData.getCategory(), getActivityContext()));
                            break;
                        case 1:
                            mSpnDayTwo.setSelection(Utils.getAssignmentPosition(dayData.getCategory(), getActivityContext()));
                            mEdtDayTwo.setText(dayData.getTitle());
                            break;
                        case 2:
                            mSpnDayThree.setSelection(Utils.getAssignmentPosition(dayData.getCategory(), getActivityContext()));
                            mEdtDayThree.setText(dayData.getTitle());
                            break;
                        case 3:
                            mSpnDayFour.setSelection(Utils.getAssignmentPosition(dayData.getCategory(), getActivityContext()));
                            mEdtDayFour.setText(dayData.getTitle());
                            break;
                        case 4:
                            mSpnDayFive.setSelection(Utils.getAssignmentPosition(dayData.getCategory(), getActivityContext()));
                            mEdtDayFive.setText(dayData.getTitle());
                            break;
                        case 5:
                            mSpnDaySix.setSelection(Utils.getAssignmentPosition(dayData.getCategory(), getActivityContext()));
                            mEdtDaySix.setText(dayData.getTitle());
                            break;
                        case 6:
                            mSpnDaySeven.setSelection(Utils.getAssignmentPosition(dayData.getCategory(), getActivityContext()));
                            mEdtDaySeven.setText(dayData.getTitle());
                            break;
                    }
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }

            // The one-based week number is passed as the format argument, so index 2 gives "3".
            mTxtLabelWeek.setText(getActivityContext().getResources().getString(R.string.week_txt, String.valueOf(mCurrentWeekPos + 1)));
            ((EditLessonPlanActivity) getActivity()).setLoad(true);
            hideProgress();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void initView(View view) {
        try {
            activity = (EditLessonPlanActivity) getActivity();
            mRlProgress = view.findViewById(R.id.rlProgressBar);
            mLLDays = view.findViewById(R.id.llDays);
            mTxtLabelWeek = view.findViewById(R.id.txtLabelWeek);
            mTxtEmptyText = view.findViewById(R.id.txtEmptyWeek);

            mEdtDayOne = view.findViewById(R.id.edtDayOne);
            mEdtDayTwo = view.findViewById(R.id.edtDayTwo);
            mEdtDayThree = view.findViewById(R.id.edtDayThree);
            mEdtDayFour = view.findViewById(R.id.edtDayFour);
            mEdtDayFive = view.findViewById(R.id.edtDayFive);
            mEdtDaySix = view.findViewById(R.id.edtDaySix);
            mEdtDaySeven = view.findViewById(R.id.edtDaySeven);

            //Spinner Initialization
            ArrayAdapter<CharSequence> mSpinnerAdapter = ArrayAdapter.createFromResource(getActivityContext(), R.array.assignment,
                    R.layout.row_layout_spn_lesson_plan);
            mSpinnerAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);


            mSpnDayOne = view.findViewById(R.id.spnDayOne);
            mSpnDayTwo = view.findViewById(R.id.spnDayTwo);
            mSpnDayThree = view.findViewById(R.id.spnDayThree);
            mSpnDayFour = view.findViewById(R.id.spnDayFour);
            mSpnDayFive = view.findViewById(R.id.spnDayFive);
            mSpnDaySix = view.findViewById(R.id.spnDaySix);
            mSpnDaySeven = view.findViewById(R.id.spnDaySeven);

            mSpnDayOne.setAdapter(mSpinnerAdapter);
            mSpnDayTwo.setAdapter(mSpinnerAdapter);
            mSpnDayThree.setAdapter(mSpinnerAdapter);
            mSpnDayFour.setAdapter(mSpinnerAdapter);
            mSpnDayFive.setAdapter(mSpinnerAdapter);
            mSpnDaySix.setAdapter(mSpinnerAdapter);
            mSpnDaySeven.setAdapter(mSpinnerAdapter);


            mTxtPrevious = view.findViewById(R.id.txtPreviousAssignment);
            mTxtPrevious.setOnClickListener(this);
            mTxtNext = view.findViewById(R.id.txtNextAssignment);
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

    /**
     * Turns all seven title fields, all seven spinners and both navigation links on or off
     * together.
     */
    @Override
    public void enableDisableView(boolean isEnable) {
        try {
            mEdtDayOne.setEnabled(isEnable);
            mEdtDayTwo.setEnabled(isEnable);
            mEdtDayThree.setEnabled(isEnable);
            mEdtDayFour.setEnabled(isEnable);
            mEdtDayFive.setEnabled(isEnable);
            mEdtDaySix.setEnabled(isEnable);
            mEdtDaySeven.setEnabled(isEnable);
            mSpnDayOne.setEnabled(isEnable);
            mSpnDayTwo.setEnabled(isEnable);
            mSpnDayThree.setEnabled(isEnable);
            mSpnDayFour.setEnabled(isEnable);
            mSpnDayFive.setEnabled(isEnable);
            mSpnDaySix.setEnabled(isEnable);
            mSpnDaySeven.setEnabled(isEnable);
            mTxtPrevious.setEnabled(isEnable);
            mTxtNext.setEnabled(isEnable);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The order matters. showProgress locks input and setDataInView unlocks it. showHideLayout
     * then shows every row and both arrows, undoing showEmptyLayout. createDaysCount hides the
     * unused rows, and buttonsVisibility runs last so it can narrow the arrows that showHideLayout
     * has just made visible.
     */
    public void getWeekDetails(int position) {
        try {
            mCurrentWeekPos = position;
            showProgress();
            setDataInView(((EditLessonPlanActivity) getActivity()).getWeekObjectByIndex(mCurrentWeekPos));
            showHideLayout(View.VISIBLE);
            createDaysCount(((EditLessonPlanActivity) getActivity()).getDaysCount());
            buttonsVisibility();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Leaves the empty-week text alone; showEmptyLayout and setDataInView control it.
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
     * Hides every row and both arrows and shows only the empty-week text. The next getWeekDetails
     * call reverses this.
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
    public void onClick(View v) {
        try {
            EditLessonPlanActivity activity = (EditLessonPlanActivity) getActivity();
            switch (v.getId()) {
                case R.id.txtPreviousAssignment:
                    // On the first week the click does nothing; otherwise it reloads with the
                    // previous index.
                    if (mCurrentWeekPos != 0) {
                        int pos;
                        pos = mCurrentWeekPos - 1;
                        getWeekDetails(pos);
                    } else {
                        return;
                    }
                    break;

                case R.id.txtNextAssignment:
                    // Moves forward only while the next index is still below the activity's item
                    // count. For example, with 3 weeks and position 2, 3 equals 2 + 1, so the
                    // click is ignored.
                    if (activity.getItemCount() != mCurrentWeekPos + 1) {
                        int pos;
                        pos = mCurrentWeekPos + 1;
                        getWeekDetails(pos);
                    } else {
                        return;
                    }
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public LessonPlanWeekData getWeekData() {
        AppLog.d(TAG,"getWeekData: ");
        LessonPlanWeekData weekData =null;
        try {
            LessonDayData dayData;
            // Row i is copied onto list item i, so the same index order as setDataInView maps
            // fields back to days.
            for (int i = 0; i < weekData.getDataList().size(); i++) {
                dayData = weekData.getDataList().get(i);
                switch (i) {
                    case 0:
                        // Each row's text and its spinner's category replace the title and
                        // category on the day object, which is then set back at the same index.
                        dayData.setTitle(ValidationUtils.getString(mEdtDayOne));
                        dayData.setCategory(getSpinnerValue(mSpnDayOne));
                        weekData.getDataList().set(i, dayData);
                        break;
                    case 1:
                        dayData.setTitle(ValidationUtils.getString(mEdtDayTwo));
                        dayData.setCategory(getSpinnerValue(mSpnDayTwo));
                        weekData.getDataList().set(i, dayData);
                        break;
                    case 2:
                        dayData.setTitle(ValidationUtils.getString(mEdtDayThree));
                        dayData.setCategory(getSpinnerValue(mSpnDayThree));
                        weekData.getDataList().set(i, dayData);
                        break;
                    case 3:
                        dayData.setTitle(ValidationUtils.getString(mEdtDayFour));
                        dayData.setCategory(getSpinnerValue(mSpnDayFour));
                        weekData.getDataList().set(i, dayData);
                        break;
                    case 4:
                        dayData.setTitle(ValidationUtils.getString(mEdtDayFive));
                        dayData.setCategory(getSpinnerValue(mSpnDayFive));
                        weekData.getDataList().set(i, dayData);
                        break;
                    case 5:
                        dayData.setTitle(ValidationUtils.getString(mEdtDaySix));
                        dayData.setCategory(getSpinnerValue(mSpnDaySix));
                        weekData.getDataList().set(i, dayData);
                        break;
                    case 6:
                        dayData.setTitle(ValidationUtils.getString(mEdtDaySeven));
                        dayData.setCategory(getSpinnerValue(mSpnDaySeven));
                        weekData.getDataList().set(i, dayData);
                        break;
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return null;
        }
        return weekData;
    }

    /**
     * Both arrows are first reset to a hidden state and then set per case. With one week, both
     * become INVISIBLE, so they keep their space but cannot be seen. Otherwise next starts VISIBLE
     * and previous is VISIBLE only after week 0. Next is hidden again on the last week; for
     * example, with 4 weeks at position 3, only previous shows.
     */
    private void buttonsVisibility() {
        try {
            mTxtPrevious.setVisibility(View.GONE);
            mTxtNext.setVisibility(View.INVISIBLE);
            if (((EditLessonPlanActivity) getActivity()).getItemCount() == 1) {
                mTxtPrevious.setVisibility(View.INVISIBLE);
                mTxtNext.setVisibility(View.INVISIBLE);
            } else {
                mTxtNext.setVisibility(View.VISIBLE);
                if (mCurrentWeekPos != 0) {
                    mTxtPrevious.setVisibility(View.VISIBLE);
                } else {
                    mTxtPrevious.setVisibility(View.INVISIBLE);
                }
                if (((EditLessonPlanActivity) getActivity()).getItemCount() == mCurrentWeekPos + 1) {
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
     * Hides every child of the days container and then shows the first day children. For example,
     * a day count of 5 leaves rows six and seven hidden. If day is larger than the child count,
     * getChildAt returns null, and the exception is logged after all existing rows are already
     * visible.
     */
    public void createDaysCount(int day) {
        try {
            for (int i = 0; i < mLLDays.getChildCount(); i++) {
                mLLDays.getChildAt(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < day; i++) {
                mLLDays.getChildAt(i).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }



    /**
     * Converts the selected spinner position into the category value that getWeekData stores on
     * the day.
     */
    private String getSpinnerValue(Spinner spinner) {
        return Utils.getAssignmentValueByPosition(spinner.getSelectedItemPosition(), getActivityContext());
    }
}
