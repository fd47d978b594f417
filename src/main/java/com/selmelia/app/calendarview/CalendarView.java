/*
 * Keeps the shown year and month, the selected days, and the scheme map in CalendarView. The inner
 * MonthView is the only thing that draws or reads touches. MonthView reads those fields directly
 * on every measure and draw, and turns a tap position into a day number that it hands back to
 * onDayTapped. Every public change to selection, schemes or month ends in invalidate, or in
 * requestLayout as well when the month changes, because the grid can need four to six rows. Days
 * are compared by date only, so a selection and a scheme entry match whatever scheme text or
 * colour they carry.
 */
package com.selmelia.app.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.selmelia.app.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month calendar (weeks start on Sunday; months are 1-12). It opens on the current month; a
 * horizontal swipe or scrollToNext / scrollToPre moves a month, and every move is reported to the
 * month change listener. Days found in the scheme map are marked with their scheme colour, one dot
 * per character of the scheme text (at most three). Tapping a day selects it and reports it to the
 * multi-select listener: in single mode the tap replaces the selection, otherwise it is added to
 * it (tapping a selected day unselects it). putMultiSelect / removeMultiSelect change the
 * selection directly. The month grid is this frame's only child.
 */
public class CalendarView extends FrameLayout {

    /**
     * Told when a day is selected by a tap.
     */
    public interface OnCalendarMultiSelectListener {
        /**
         * @param calendar the day tapped, with its scheme if it has one.
         * @param curSize  number of selected days now.
         * @param maxSize  most days that can be selected.
         */
        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    /**
     * Told when another month is shown.
     */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * An inner, non-static view, so it reads mYear, mMonth, mSelected and mSchemes straight from
     * the enclosing CalendarView.
     */
    private final MonthView mMonthView;
    private int mYear;
    private int mMonth;
    private boolean mSingleMode = false;
    /**
     * Holds copies made by copyOf, so later changes to a caller's Calendar object do not alter the
     * selection. contains and remove match by date alone.
     */
    private final List<Calendar> mSelected = new ArrayList<>();
    /**
     * Keyed by yyyyMMdd strings, for example "20240305" for day 5 of month 3; onDayTapped and
     * onDraw build the same key from the shown month.
     */
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarMultiSelectListener mMultiSelectListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // java.util.Calendar counts months from 0, so getCurMonth adds 1 to keep this view's
        // months in the range 1-12.
        mYear = getCurYear();
        mMonth = getCurMonth();
        mMonthView = new MonthView(context);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        mMultiSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /**
     * From now on a tap selects only the tapped day.
     */
    public void setSelectSingleMode() {
        mSingleMode = true;
    }

    /**
     * Replaces the marked days: keys are Calendar.toString() of each day.
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        // Copies the map, so later changes to the caller's map are not seen; a null argument
        // clears every mark. The Calendar values themselves are shared with the caller.
        mSchemes = schemes != null ? new HashMap<>(schemes) : new HashMap<String, Calendar>();
        mMonthView.invalidate();
    }

    public void putMultiSelect(Calendar calendar) {
        // A day already present by date is ignored. This path does not notify the listener and
        // does not apply single mode, so several days can be selected this way even after
        // setSelectSingleMode.
        if (calendar != null && !mSelected.contains(calendar)) {
            mSelected.add(copyOf(calendar));
            mMonthView.invalidate();
        }
    }

    public void removeMultiSelect(Calendar calendar) {
        if (calendar != null && mSelected.remove(calendar)) {
            mMonthView.invalidate();
        }
    }

    /**
     * Wraps across the year: month 12 of year Y is followed by month 1 of year Y+1.
     */
    public void scrollToNext(boolean smoothScroll) {
        if (mMonth == 12) {
            showMonth(mYear + 1, 1, 1, smoothScroll);
        } else {
            showMonth(mYear, mMonth + 1, 1, smoothScroll);
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        if (mMonth == 1) {
            showMonth(mYear - 1, 12, -1, smoothScroll);
        } else {
            showMonth(mYear, mMonth - 1, -1, smoothScroll);
        }
    }

    /**
     * @param direction 1 when moving forward, -1 backward; the new month slides in from that side.
     */
    private void showMonth(int year, int month, int direction, boolean smoothScroll) {
        mYear = year;
        mMonth = month;
        // requestLayout is needed because onMeasure derives the height from the new month's row
        // count; invalidate alone would keep the old height.
        mMonthView.requestLayout();
        mMonthView.invalidate();
        // Animates only once the view has been laid out. With a width of 400 px, a forward move
        // starts the grid 100 px to the right and transparent, then slides it to 0 over 200 ms.
        if (smoothScroll && getWidth() > 0) {
            mMonthView.setTranslationX(direction * getWidth() / 4f);
            mMonthView.setAlpha(0f);
            mMonthView.animate().translationX(0f).alpha(1f).setDuration(200).start();
        }
        // Fires whether or not the move was animated, and also for programmatic scrollToNext or
        // scrollToPre calls.
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
    }

    private void onDayTapped(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(mYear);
        calendar.setMonth(mMonth);
        calendar.setDay(day);
        // The reported day carries the marked day's scheme text and colour when the map has an
        // entry for it.
        Calendar scheme = mSchemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        // In single mode, tapping the already selected day clears it and adds it again, so it
        // stays selected and the listener fires again.
        if (mSingleMode) {
            mSelected.clear();
        } else if (mSelected.remove(calendar)) {
            mMonthView.invalidate();
            return;
        }
        mSelected.add(copyOf(calendar));
        mMonthView.invalidate();
        if (mMultiSelectListener != null) {
            // Passes the tapped object, not the stored copy, so a listener changing it leaves the
            // selection untouched; Integer.MAX_VALUE means no upper limit is enforced.
            mMultiSelectListener.onCalendarMultiSelect(calendar, mSelected.size(), Integer.MAX_VALUE);
        }
    }

    private static Calendar copyOf(Calendar calendar) {
        Calendar copy = new Calendar();
        copy.setYear(calendar.getYear());
        copy.setMonth(calendar.getMonth());
        copy.setDay(calendar.getDay());
        copy.setScheme(calendar.getScheme());
        copy.setSchemeColor(calendar.getSchemeColor());
        return copy;
    }

    /**
     * Draws the shown month: a row of weekday names, then one row per week.
     */
    private class MonthView extends View {
        private final float mDensity;
        private final float mHeaderHeight;
        private final float mRowHeight;
        private final Paint mWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String[] mWeekNames = new String[7];
        private final int mTextColor, mTodayColor, mSelectedTextColor;
        private final GestureDetector mGestureDetector;

        MonthView(Context context) {
            super(context);
            mDensity = getResources().getDisplayMetrics().density;
            float scaled = getResources().getDisplayMetrics().scaledDensity;
            // Sizes are in dp and multiplied by density: at density 2 the header is 56 px and each
            // week row is 88 px.
            mHeaderHeight = 28 * mDensity;
            mRowHeight = 44 * mDensity;
            mTextColor = ContextCompat.getColor(context, R.color.ui_calendar_text);
            mTodayColor = ContextCompat.getColor(context, R.color.ui_calendar_today);
            mSelectedTextColor = ContextCompat.getColor(context, R.color.ui_calendar_selected_text);
            mWeekPaint.setColor(ContextCompat.getColor(context, R.color.ui_calendar_week_text));
            // scaledDensity makes both text sizes follow the user's font-size setting as well as
            // the screen density.
            mWeekPaint.setTextSize(12 * scaled);
            mWeekPaint.setTextAlign(Paint.Align.CENTER);
            mDayPaint.setTextSize(14 * scaled);
            mDayPaint.setTextAlign(Paint.Align.CENTER);
            mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.ui_calendar_selected));
            // Uses the default locale's short day names, so the header follows the device language
            // while the first column stays Sunday.
            String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
            for (int i = 0; i < 7; i++) {
                // DateFormatSymbols counts from Sunday = 1.
                mWeekNames[i] = shortWeekdays[i + 1];
            }
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int day = dayAt(e.getX(), e.getY());
                    if (day > 0) {
                        onDayTapped(day);
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Only a mostly horizontal fling faster than 300 dp per second changes the
                    // month. A negative velocity means the finger moved left, which shows the next
                    // month.
                    if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 300 * mDensity) {
                        if (velocityX < 0) {
                            scrollToNext(true);
                        } else {
                            scrollToPre(true);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Column (0 = Sunday) of the month's first day.
         */
        private int firstColumn() {
            // clear() resets the time and other fields so that DAY_OF_WEEK depends only on the
            // date; Sunday = 1 becomes column 0, and a month starting on Wednesday (4) gives 3.
            java.util.Calendar first = java.util.Calendar.getInstance();
            first.clear();
            first.set(mYear, mMonth - 1, 1);
            return first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        }

        private int daysInMonth() {
            java.util.Calendar first = java.util.Calendar.getInstance();
            first.clear();
            first.set(mYear, mMonth - 1, 1);
            // getActualMaximum gives the real length of the month, including 29 for February in a
            // leap year.
            return first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        }

        private int rows() {
            // Rounds up to whole weeks. A 31-day month starting on Saturday needs (6 + 31 + 6) / 7
            // = 6 rows, and a 28-day February starting on Sunday needs (0 + 28 + 6) / 7 = 4.
            return (firstColumn() + daysInMonth() + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The header plus one row height per week; resolveSize lets an exact or smaller parent
            // constraint override that height.
            int height = (int) (mHeaderHeight + rows() * mRowHeight);
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        /**
         * Day of the month at a point, or 0 when the point is on no day.
         */
        private int dayAt(float x, float y) {
            if (y < mHeaderHeight || getWidth() == 0) {
                return 0;
            }
            // The clamp keeps a touch at the very right edge (x == width) in column 6 instead of
            // 7.
            int column = Math.min(6, (int) (x / (getWidth() / 7f)));
            int row = (int) ((y - mHeaderHeight) / mRowHeight);
            // Worked example at density 1 with a first column of 3: a touch at x = 250 on a 700 px
            // wide view and y = 100 is column 2 and row (100 - 28) / 44 = 1, giving day 1*7 + 2 -
            // 3 + 1 = 7.
            int day = row * 7 + column - firstColumn() + 1;
            // Blank cells before day 1 or after the last day give 0, which onSingleTapUp ignores.
            return day >= 1 && day <= daysInMonth() ? day : 0;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            Paint.FontMetrics weekMetrics = mWeekPaint.getFontMetrics();
            // Font ascent is negative, so subtracting half of ascent + descent moves the baseline
            // down until the text is centred vertically in the header.
            float weekBaseline = mHeaderHeight / 2f - (weekMetrics.ascent + weekMetrics.descent) / 2f;
            for (int i = 0; i < 7; i++) {
                canvas.drawText(mWeekNames[i], cellWidth * i + cellWidth / 2f, weekBaseline, mWeekPaint);
            }

            boolean currentMonth = mYear == getCurYear() && mMonth == getCurMonth();
            int today = getCurDay();
            int firstColumn = firstColumn();
            int days = daysInMonth();
            Paint.FontMetrics dayMetrics = mDayPaint.getFontMetrics();
            // Fits the selection circle in the smaller of cell width and row height, with 4 dp
            // left free around it.
            float circleRadius = Math.min(cellWidth, mRowHeight) / 2f - 4 * mDensity;
            float dotRadius = 2 * mDensity;
            // One key object is reused and only its day changes; lookups still work because
            // Calendar.equals and toString use the date fields alone.
            Calendar key = new Calendar();
            key.setYear(mYear);
            key.setMonth(mMonth);
            for (int day = 1; day <= days; day++) {
                int cell = firstColumn + day - 1;
                float cx = cellWidth * (cell % 7) + cellWidth / 2f;
                float cy = mHeaderHeight + mRowHeight * (cell / 7) + mRowHeight / 2f;
                key.setDay(day);
                boolean selected = mSelected.contains(key);
                if (selected) {
                    canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
                }
                boolean isToday = currentMonth && day == today;
                // The selected style wins over the today style, which wins over the normal text
                // colour.
                mDayPaint.setColor(selected ? mSelectedTextColor : isToday ? mTodayColor : mTextColor);
                mDayPaint.setTypeface(isToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                float baseline = cy - (dayMetrics.ascent + dayMetrics.descent) / 2f;
                canvas.drawText(String.valueOf(day), cx, baseline, mDayPaint);

                Calendar scheme = mSchemes.get(key.toString());
                if (scheme != null && scheme.getScheme() != null && !scheme.getScheme().isEmpty()) {
                    // One dot per scheme character, capped at three and centred under the number:
                    // "ab" gives 2 dots, with the first starting 3 dp left of the cell centre.
                    int dots = Math.min(3, scheme.getScheme().length());
                    // On a selected day the dots take the selected text colour so they stay
                    // visible on the filled circle.
                    mSchemePaint.setColor(selected ? mSelectedTextColor : scheme.getSchemeColor());
                    float gap = 6 * mDensity;
                    float startX = cx - gap * (dots - 1) / 2f;
                    float dotY = baseline + dayMetrics.descent + dotRadius + 2 * mDensity;
                    for (int d = 0; d < dots; d++) {
                        canvas.drawCircle(startX + gap * d, dotY, dotRadius, mSchemePaint);
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The gesture detector gets first say; an event it does not consume falls back to the
            // default View handling.
            return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
        }
    }
}
