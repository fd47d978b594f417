/*
 * Lets the user choose how a repeating lesson ends (never, after a number of occurrences, or on a
 * date) and returns that choice to the caller as an activity result. onCreate restores the earlier
 * choice from the launching intent's extras. Clicks on the three rows switch between modes, and
 * the count picker and date dialog callbacks fill in the value. The fields countData, mStartDate,
 * mNever and rCount carry the choice between these callbacks. onBackPressed packs them with
 * submitData under the same keys the intent was read with.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RepeatEndActivity extends BaseActivity implements View.OnClickListener, DateTimePickerDialog.DatePickerListener {

    /**
     * True once the Never row is picked; onBackPressed also forces it to true when nothing else
     * was chosen.
     */
    private Boolean mNever = false;
    /**
     * Mode code sent back under RTYPE: onClick sets 1 for Count, 2 for Time and 0 for Never, and
     * onCreate seeds it from the incoming extra.
     */
    private int rCount = 0;
    /**
     * Chosen end date as text in the sdf format. It is the form shown in the Time row and the form
     * parsed back when the date dialog reopens.
     */
    private String mStartDate = "";
    private RelativeLayout rlNever, rlTime, rlcount;
    /**
     * Chosen occurrence count, 1 to 99 from the picker; 0 means no count is set, which the dismiss
     * listeners and onBackPressed test for.
     */
    private int countData = 0;
    /**
     * sdf is the stored and displayed date format; sdff is the format the date dialog hands to
     * getDataTime, which converts from one to the other.
     */
    private SimpleDateFormat sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
    private SimpleDateFormat sdff = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
    private DateTimePickerDialog mDateDialog;
    private static final String TAG = RepeatEndActivity.class.getSimpleName();
    public static final String INTENT_DATA_KEY_COUNT = "COUNT";
    public static final String INTENT_DATA_KEY_DATE = "DATE";
    public static final String INTENT_DATA_KEY_NEVER = "NEVER";
    public static final String INTENT_DATA_KEY_REC_TYPE = "RTYPE";
    private CustomTextView neverText, timeText, countText;
    /**
     * Arrow markers: sym1 flags the Never row, sym2 the Count row and sym3 the Time row; each
     * onClick branch shows one and hides the other two.
     */
    AppCompatImageView sym1, sym2, sym3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_repeat_end, null, true);
        addLayoutToContainer(view);
        initView(view);

        Intent intent = getIntent();
        // The launching intent must carry an extras bundle, since getExtras() is dereferenced
        // directly; a missing int key reads as 0 and a missing boolean as false.
        int i = intent.getExtras().getInt(INTENT_DATA_KEY_COUNT);
        rCount = intent.getExtras().getInt(INTENT_DATA_KEY_REC_TYPE);
        String s = intent.getExtras().getString(INTENT_DATA_KEY_DATE);
        Boolean never = intent.getExtras().getBoolean(INTENT_DATA_KEY_NEVER);

        // A stored count restores the Count row, e.g. i = 3 gives "Count (3 times)" and i = 1
        // gives "Count (1 time)", and the picker is prepared with that value preselected.
        if (i != 0) {
            sym2.setVisibility(View.VISIBLE);
            countText.setText("Count (" + i + " time" + (i > 1 ? "s" : "") + ")");
            countText.setTextColor(getResources().getColor(R.color.light_green));
            countData = i;
            showSinglePickerDialog(i);
        }
        if (ValidationUtils.isValidString(s)) {
            sym3.setVisibility(View.VISIBLE);
            timeText.setText("Time " + "(" + s + ")");
            timeText.setTextColor(getResources().getColor(R.color.light_green));
            mStartDate = s;
        }
        if (never) {
            sym1.setVisibility(View.VISIBLE);
            neverText.setTextColor(getResources().getColor(R.color.light_green));
        }

        // With neither a count nor a date passed in, Never is highlighted as the default.
        if (i == 0 && s == null) {
            neverText.setTextColor(getResources().getColor(R.color.light_green));
            sym3.setVisibility(View.INVISIBLE);
            sym2.setVisibility(View.INVISIBLE);
            sym1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Count row: clears the date and the Never flag, but countData keeps its old value until
        // the picker reports a new selection.
        if (i == R.id.rlcount) {
            showSinglePickerDialog();
            countText.setTextColor(getResources().getColor(R.color.light_green));
            timeText.setTextColor(getResources().getColor(R.color.black));
            neverText.setTextColor(getResources().getColor(R.color.black));
            timeText.setText("Time");
            mStartDate = null;
            mNever = false;
            rCount = 1;
            sym2.setVisibility(View.VISIBLE);
            sym1.setVisibility(View.INVISIBLE);
            sym3.setVisibility(View.INVISIBLE);

        } else if (i == R.id.rlTime) {

            // With no valid stored date the dialog opens on today; otherwise it opens on the
            // stored date parsed back with sdf.
            if (!ValidationUtils.isValidString(mStartDate)) {
                mDateDialog = new DateTimePickerDialog(this);
                Date date = new Date();
                mDateDialog.setDateInMDYFromDate(this, this, date);
            } else {
                try {
                    mDateDialog = new DateTimePickerDialog(this);
                    Date date = sdf.parse(mStartDate);
                    mDateDialog.setDateInMDYFromDate(this, this, date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // The row is highlighted before the user picks anything; getDismiss hands the
            // highlight back to Never if no date ends up stored.
            timeText.setTextColor(getResources().getColor(R.color.light_green));
            countText.setTextColor(getResources().getColor(R.color.black));
            neverText.setTextColor(getResources().getColor(R.color.black));
            sym1.setVisibility(View.INVISIBLE);
            sym2.setVisibility(View.INVISIBLE);
            sym3.setVisibility(View.VISIBLE);
            mNever = false;
            countText.setText("Count");
            // Switching to Time drops any count, so onBackPressed reports only the date.
            countData = 0;
            rCount = 2;
            DateFormat df = DateFormat.getDateTimeInstance();
            String currentDate = df.format(new Date());
        } else if (i == R.id.rlNever) {
            // Never clears both the date and the count.
            mNever = true;
            mStartDate = null;
            countData = 0;
            timeText.setTextColor(getResources().getColor(R.color.black));
            countText.setTextColor(getResources().getColor(R.color.black));
            neverText.setTextColor(getResources().getColor(R.color.light_green));
            countText.setText("Count");
            timeText.setText("Time");
            rCount = 0;
            sym3.setVisibility(View.INVISIBLE);
            sym2.setVisibility(View.INVISIBLE);
            sym1.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Binds the three text rows and their arrow markers, tints one arrow drawable green and shares
     * it among all three, and routes the row clicks to onClick.
     */
    public void initView(View view) {
        countText = view.findViewById(R.id.countText);
        timeText = view.findViewById(R.id.timetext);
        neverText = view.findViewById(R.id.neverText);

        sym1 = view.findViewById(R.id.symbol_next1);
        sym2 = view.findViewById(R.id.symbol_next2);
        sym3 = view.findViewById(R.id.symbol_next3);
        Drawable drawable = ImageUtils.changeIconColor(this, ContextCompat.getColor(this, R.color.light_green), R.drawable.ic_next_arrow);
        sym1.setImageDrawable(drawable);
        sym2.setImageDrawable(drawable);
        sym3.setImageDrawable(drawable);

        rlcount = view.findViewById(R.id.rlcount);
        rlcount.setOnClickListener(this);
        rlTime = view.findViewById(R.id.rlTime);
        rlTime.setOnClickListener(this);
        rlNever = view.findViewById(R.id.rlNever);
        rlNever.setOnClickListener(this);
    }

    /**
     * Builds a count picker over 1..99 with value i preselected; index i - 1 holds value i because
     * the list starts at 1, so i = 5 selects index 4. Choosing an entry stores items.get(options1)
     * in countData and relabels the Count row.
     */
    private void showSinglePickerDialog(int i) {
        final ArrayList<Integer> items = new ArrayList<>();
        for (int j = 1; j < 100; j++) {
            items.add(j);
        }
        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                countData = items.get(options1);
                countText.setText("Count (" + countData + " time" + (countData > 1 ? "s" : "") + ")");
            }
        }).setSubmitText("Done")
                .setCancelColor(ContextCompat.getColor(this, R.color.red))
                .setContentTextSize(18)
                .setCyclic(false, false, false)
                .build();
        pvOptions.setPicker(items);
        pvOptions.setSelectOptions(i - 1);

        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

                // Closing the picker while no count is set hands the highlight back to the Never
                // row.
                if (countData == 0) {
                    neverText.setTextColor(getResources().getColor(R.color.light_green));
                    countText.setTextColor(getResources().getColor(R.color.black));
                    sym1.setVisibility(View.VISIBLE);
                    sym2.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Same picker as above, but starting on the first entry (value 1) and shown at once.
     */
    private void showSinglePickerDialog() {
        final ArrayList<Integer> items = new ArrayList<>();
        for (int j = 1; j < 100; j++)
            items.add(j);

        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                countData = items.get(options1);
                countText.setText("Count (" + countData + " time" + (countData > 1 ? "s" : "") + ")");
            }
        }).setSubmitText("Done")
                .setCancelColor(ContextCompat.getColor(this, R.color.red))
                .setContentTextSize(18)
                .setCyclic(false, false, false)
                .setSelectOptions(0)
                .build();
        pvOptions.setPicker(items);//add items to the picker
        pvOptions.show();

        // The dismiss listener is attached right after show(); it runs when the picker closes and
        // reverts to Never if countData is still 0.
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (countData == 0) {
                    neverText.setTextColor(getResources().getColor(R.color.light_green));
                    countText.setTextColor(getResources().getColor(R.color.black));
                    sym1.setVisibility(View.VISIBLE);
                    sym2.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Stores the choice as the activity result under the same keys onCreate reads, so the caller
     * can pass it straight back in later; it only sets the result and leaves closing to the
     * caller.
     */
    public void submitData(int i, String s, Boolean never, int rType) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_DATA_KEY_COUNT, i);
        intent.putExtra(INTENT_DATA_KEY_DATE, s);
        intent.putExtra(INTENT_DATA_KEY_NEVER, never);
        intent.putExtra(INTENT_DATA_KEY_REC_TYPE, rType);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public void onBackPressed() {

        // Nothing chosen means no count, no valid date and Never not set, for example after the
        // count picker was dismissed unused; in that case the result defaults to Never with mode
        // 0.
        if (countData == 0 && !ValidationUtils.isValidString(mStartDate) && !mNever) {
            mNever = true;
            rCount = 0;
            submitData(countData, mStartDate, mNever, rCount);
        } else {
            submitData(countData, mStartDate, mNever, rCount);
        }
        ImageUtils.changeIconColor(this, ContextCompat.getColor(this, R.color.card_gray_bg), R.drawable.ic_next_arrow);
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Because hasDrawer() returns false, the Up button goes through onBackPressed and so also
        // returns the result.
        if (item.getItemId() == android.R.id.home) {
            if (hasDrawer()) {
                toggle();
            } else {
                onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public String getActionTitle() {
        return "Repetition Ends";
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    /**
     * Called by the date dialog with the picked date in the sdff format; it is reformatted to sdf
     * for storage and display, and a string that fails to parse leaves mStartDate unchanged.
     */
    @Override
    public void getDataTime(String date) {
        try {
            Date d = sdff.parse(date);
            mStartDate = sdf.format(d);
            timeText.setText("Time (" + mStartDate + ")");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDismiss() {
        if (!ValidationUtils.isValidString(mStartDate)) {
            neverText.setTextColor(getResources().getColor(R.color.light_green));
            timeText.setTextColor(getResources().getColor(R.color.black));
            sym1.setVisibility(View.VISIBLE);
            sym3.setVisibility(View.INVISIBLE);
        }

    }
}
