/*
 * Lets the user edit how a chore repeats and writes the result into the shared ChoreDetailModel.
 * onCreateView fills four interval lists and wires two radio groups. The first group picks the
 * repeat kind, swaps the spinner's adapter and shows or hides the interval, weekday and end rows;
 * the second picks how the rule ends. It then replays the model's saved rule by clicking the
 * matching buttons, so those listeners set up the controls. Listeners and day chips keep the
 * choice in fields such as Type, position_of_spinner_selected and mDays. get_repeat has
 * GetRepeatData copy these into the model and build a summary for the listener, while the Back key
 * hands the model back with its opening separation count and the text Never.
 */
package com.selmelia.app.ui.activity.chores;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.controller.EventController;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.Recurrence;
import com.selmelia.app.model.chores.ChoreDetailModel;
import com.selmelia.app.model.params.RepeatArray;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.OnAdapterClickListnerWithString;
import com.selmelia.app.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as click listener for the seven weekday chips, as item listener for the interval spinner,
 * and as callback for the date picker that fills the until field.
 */
public class RepeatChores extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener , DateTimePickerDialog.DatePickerListener{
    View mRootView;
    Spinner tv_spinner;
    LinearLayout llRepeat_Spinner, ll_week_days;
    /**
     * Zero-based index in the spinner's current interval list, -1 until the spinner reports a
     * selection. GetRepeatData uses it both as the list index for the summary and as the stored
     * separation count, so picking "3 Week" (index 2) saves a count of 2.
     */
    int position_of_spinner_selected = -1;


    CustomEditText edtStartDate_until;

    RadioGroup rg;
    RadioGroup radioGroup2;
    RadioButton radio_never;
    RadioButton radio_daily;
    RadioButton radio_weekly;
    RadioButton radio_bi_weekly;
    RadioButton radio_ever_monthly;
    RadioButton radio_quaterly;
    RadioButton radio_half_year;
    RadioButton radio_year;
    RadioButton radio_undefined;
    RadioButton occurence_after_times;
    RadioButton occurence_untill;

    CustomEditText et_occurrence;
    SpinnerAdapter spinnerAdapter;

    OnAdapterClickListnerWithString onAdapterClickListner;
    CreateChoresActivity createChoresActivity;
    ChoreDetailModel choreDetailModel;
    /**
     * Repeat kind from the last radio pick. GetRepeatData writes it into the model at its end,
     * over whatever type its switch set. Weekly and bi-weekly both give "week"; monthly,
     * quarterly, half year and undefined all give "month".
     */
    String Type;

    //Repeat On
    LinearLayout rlRepeatOn;


    /**
     * Used only by the bottom-sheet path in showRepeatSheet and setRepetitionView, not by the
     * radio groups.
     */
    private EventController.RecurrenceType currentRecurrence = EventController.RecurrenceType.never;
    /**
     * Starts as the first entry of EventController's repeat array and is replaced when an option
     * is picked in showRepeatSheet.
     */
    private RepeatArray selectRepeatArray = EventController.getRepeatArray().get(0);
    /**
     * Lowercased texts of the selected day chips, in the order they were picked. addSelectedItems
     * toggles entries and setSelectedWeekDays only adds. GetRepeatData hands this list to the
     * model as its week days and joins it into the summary text.
     */
    private List<String> mDays = new ArrayList<>();
    RelativeLayout rlWeekDay;
    int maxOccurrences;
    private String mStartDate = "";
    String endsWith;
    int separationCount;
    LinearLayout llrepeatEndsOn;

    /**
     * Interval choices for the spinner. papulate_lists gives each list 30 entries, "1 Day" to "30
     * Day" and so on, so index n stands for n+1 units.
     */
    List<String> Days_List = new ArrayList<>();
    List<String> Week_List = new ArrayList<>();
    List<String> Year_List = new ArrayList<>();
    List<String> Month_List = new ArrayList<>();

    /**
     * Created on the first tap of the until field and reused for later taps.
     */
    private DateTimePickerDialog mDateDialog;
    /**
     * The rule's separation count when the page opened.
     */
    private int openSeparationCount;

    private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
    /**
     * Reads the stored end of recurrence back in getDateinformofApi.
     */
    private SimpleDateFormat Api_formate = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);
    /**
     * Produces the date part of the end of recurrence that GetRepeatData stores.
     */
    private SimpleDateFormat Api_formate2 = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
    /**
     * Format of the text in the until field. It is used to prefill today, to show the saved end
     * date, to seed the picker and to parse the field when saving.
     */
    private SimpleDateFormat coming_date_formate = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);



    /**
     * Day chips are kept as fields so the weekly and bi-weekly replay can performClick them; each
     * click goes through onClick to addSelectedItems.
     */
    CustomTextView txtMonSelectDays,txtTueSelectDays,txtWedSelectDays,txtThuSelectDays,txtFriSelectDays,txtSatSelectDays,txtSunSelectDays;
    /**
     * The activity, model and listener come only through this constructor. The model also goes
     * into the arguments, from which the host opens the page again after the system recreated it.
     */
    public RepeatChores(CreateChoresActivity createChoresActivity, ChoreDetailModel choreDetailModel, OnAdapterClickListnerWithString onAdapterClickListner) {
        this.onAdapterClickListner = onAdapterClickListner;
        this.createChoresActivity = createChoresActivity;
        this.choreDetailModel = choreDetailModel;
        Bundle args = new Bundle();
        // Gson serializes the model at construction, so the argument string is a snapshot; changes
        // made to the model on this page do not reach it.
        args.putString("choreDetailModel", new Gson().toJson(choreDetailModel));
        setArguments(args);
    }

    /**
     * Used by the system when it recreates the page.
     */
    public RepeatChores() {
    }



    /**
     * Dereferences choreDetailModel throughout, so the view can only be built after the
     * three-argument constructor has set the model.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager attaches the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.repeat_chore_layout, container, false);


        // Must run before the replay further down, because the radio listeners build spinner
        // adapters from these lists as soon as a button is clicked.
        papulate_lists();

        rg = mRootView.findViewById(R.id.radioGroup1);
        radioGroup2 = mRootView.findViewById(R.id.radioGroup2);
        et_occurrence = mRootView.findViewById(R.id.et_occurrence);
        edtStartDate_until = mRootView.findViewById(R.id.edtStartDate_until);
        radio_never = mRootView.findViewById(R.id.radio_never);
        radio_daily = mRootView.findViewById(R.id.radio_daily);
        radio_weekly = mRootView.findViewById(R.id.radio_weekly);
        radio_bi_weekly = mRootView.findViewById(R.id.radio_bi_weekly);
        radio_ever_monthly = mRootView.findViewById(R.id.radio_ever_monthly);
        radio_quaterly = mRootView.findViewById(R.id.radio_quaterly);
        radio_half_year = mRootView.findViewById(R.id.radio_half_year);
        radio_year = mRootView.findViewById(R.id.radio_year);
        radio_undefined = mRootView.findViewById(R.id.radio_undefined);
        occurence_after_times = mRootView.findViewById(R.id.occurence_after_times);
        occurence_untill = mRootView.findViewById(R.id.occurence_untill);

        txtMonSelectDays = mRootView.findViewById(R.id.txtMonSelectDays);
        txtTueSelectDays = mRootView.findViewById(R.id.txtTueSelectDays);
        txtWedSelectDays = mRootView.findViewById(R.id.txtWedSelectDays);
        txtThuSelectDays = mRootView.findViewById(R.id.txtThuSelectDays);
        txtFriSelectDays = mRootView.findViewById(R.id.txtFriSelectDays);
        txtSatSelectDays = mRootView.findViewById(R.id.txtSatSelectDays);
        txtSunSelectDays = mRootView.findViewById(R.id.txtSunSelectDays);

        rg.setSelected(true);
        radioGroup2.dispatchSetSelected(true);
        llRepeat_Spinner = mRootView.findViewById(R.id.llRepeat_Spinner);
        ll_week_days = mRootView.findViewById(R.id.ll_week_days);
        llrepeatEndsOn = mRootView.findViewById(R.id.llrepeatEndsOn);

        tv_spinner = mRootView.findViewById(R.id.tv_spinner);

        // Limit the spinner's dropdown height through its private popup field
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            // The spinner holds a ListPopupWindow here only in dropdown mode. In dialog mode the
            // cast throws ClassCastException, the catch below swallows it and the default height
            // stays.
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(tv_spinner);
            // ListPopupWindow.setHeight takes pixels, so the list is capped at 500 pixels whatever
            // the screen density.
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e){
            // silently fail...
        }



        // Each branch records Type and sets which of the interval spinner, weekday row and end row
        // are visible. Branches with an interval give the spinner a fresh 30-item adapter for that
        // unit and select the saved separation count, so a saved count of 2 shows "3 Day", "3
        // Week" and so on. The spinner then reports the selection through onItemSelected.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.radio_never:
                        Type = "never";
                        llRepeat_Spinner.setVisibility(View.GONE);
                        ll_week_days.setVisibility(View.GONE);
                        llrepeatEndsOn.setVisibility(View.GONE);
                        break;

                    case R.id.radio_daily:
                        Type = "day";
                        // A new adapter each time keeps the spinner listing the unit of the
                        // current kind; the item listener is attached again with it.
                        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.row_layout_spinner, Days_List);
                        adapter.setDropDownViewResource(R.layout.row_layout_spinner);
                        tv_spinner.setAdapter(adapter);
                        tv_spinner.setOnItemSelectedListener(RepeatChores.this);
                        llRepeat_Spinner.setVisibility(View.VISIBLE);
                        ll_week_days.setVisibility(View.GONE);
                        llrepeatEndsOn.setVisibility(View.VISIBLE);
                        // Without a saved recurrence no selection is made here and the spinner
                        // keeps its first item.
                        if(choreDetailModel.getRecurrence()!=null) {
                            tv_spinner.setSelection(choreDetailModel.getRecurrence().getSeparationCount());
                        }
                        break;

                    case R.id.radio_weekly:
                        Type = "week";

                         adapter = new ArrayAdapter(getContext(), R.layout.row_layout_spinner, Week_List);
                        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        tv_spinner.setAdapter(adapter);
                        tv_spinner.setOnItemSelectedListener(RepeatChores.this);
                        llRepeat_Spinner.setVisibility(View.VISIBLE);
                        ll_week_days.setVisibility(View.VISIBLE);
                        llrepeatEndsOn.setVisibility(View.VISIBLE);
                        if(choreDetailModel.getRecurrence()!=null) {
                            if (choreDetailModel.getRecurrence().getWeekDay() != null) {
                                // A count of -1 marks a saved bi-weekly rule, which the load code
                                // sends to the bi-weekly button, so the weekly branch replays days
                                // only for other counts.
                                if (choreDetailModel.getRecurrence().getSeparationCount() != -1) {
                                    tv_spinner.setSelection(choreDetailModel.getRecurrence().getSeparationCount());
                                    // Each click toggles a day, so a day mDays already holds is
                                    // skipped and stays selected when this option is picked again.
                                    for(int i=0;i<choreDetailModel.getRecurrence().getWeekDay().size();i++){
                                         String  day= choreDetailModel.getRecurrence().getWeekDay().get(i);
                                         if (mDays.contains(day)) continue;
                                         // Matches the lowercase chip texts that mDays stores. A
                                         // saved day that is none of these seven strings selects
                                         // no chip.
                                         switch (day){
                                             case "mon":
                                                 txtMonSelectDays.performClick();
                                                 break;
                                             case "tue":
                                                 txtTueSelectDays.performClick();
                                                 break;
                                             case "wed":
                                                 txtWedSelectDays.performClick();
                                                 break;
                                             case "thu":
                                                 txtThuSelectDays.performClick();
                                                 break;
                                             case "fri":
                                                 txtFriSelectDays.performClick();
                                                 break;
                                             case "sat":
                                                 txtSatSelectDays.performClick();
                                                 break;
                                             case "sun":
                                                 txtSunSelectDays.performClick();
                                                 break;
                                         }

                                    }


                                }
                            }
                        }
                        break;

                    // Shares Type "week" with weekly but shows no interval spinner. GetRepeatData
                    // stores separation count -1 for it, which the load code uses to tell the two
                    // apart.
                    case R.id.radio_bi_weekly:
                        Type = "week";
                        llRepeat_Spinner.setVisibility(View.GONE);
                        ll_week_days.setVisibility(View.VISIBLE);
                        llrepeatEndsOn.setVisibility(View.VISIBLE);
                        // Same day replay as the weekly branch, but without the -1 count check.
                        if(choreDetailModel.getRecurrence()!=null) {
                            if (choreDetailModel.getRecurrence().getWeekDay() != null) {
                                choreDetailModel.getRecurrence().setSeparationCount(choreDetailModel.getRecurrence().getSeparationCount());
                                for(int i=0;i<choreDetailModel.getRecurrence().getWeekDay().size();i++){
                                    String  day= choreDetailModel.getRecurrence().getWeekDay().get(i);
                                    if (mDays.contains(day)) continue;
                                    switch (day){
                                        case "mon":
                                            txtMonSelectDays.performClick();
                                            break;
                                        case "tue":
                                            txtTueSelectDays.performClick();
                                            break;
                                        case "wed":
                                            txtWedSelectDays.performClick();
                                            break;
                                        case "thu":
                                            txtThuSelectDays.performClick();
                                            break;
                                        case "fri":
                                            txtFriSelectDays.performClick();
                                            break;
                                        case "sat":
                                            txtSatSelectDays.performClick();
                                            break;
                                        case "sun":
                                            txtSunSelectDays.performClick();
                                            break;

                                    }

                                }
                            }
                        }
                        break;

                    case R.id.radio_ever_monthly:
                        Type = "month";
                         adapter = new ArrayAdapter(getContext(), R.layout.row_layout_spinner, Month_List);
                        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        tv_spinner.setAdapter(adapter);
                        tv_spinner.setOnItemSelectedListener(RepeatChores.this);
                        llRepeat_Spinner.setVisibility(View.VISIBLE);
                        ll_week_days.setVisibility(View.GONE);
                        llrepeatEndsOn.setVisibility(View.VISIBLE);
                        if(choreDetailModel.getRecurrence()!=null) {
                            tv_spinner.setSelection(choreDetailModel.getRecurrence().getSeparationCount());
                        }
                        break;
                    // Quarterly has a fixed count and no spinner. Its count is written into the
                    // model as soon as the button is checked, before any save, which is why
                    // getBack restores the opening count.
                    case R.id.radio_quaterly:
                        Type = "month";
                        llRepeat_Spinner.setVisibility(View.GONE);
                        ll_week_days.setVisibility(View.GONE);
                        llrepeatEndsOn.setVisibility(View.VISIBLE);
                        if(choreDetailModel.getRecurrence()!=null) {
                            choreDetailModel.getRecurrence().setSeparationCount(3);
                        }
                        break;
                    // Same as quarterly with the fixed count 5, which the load code matches to
                    // reopen this option.
                    case R.id.radio_half_year:
                        Type = "month";
                        llRepeat_Spinner.setVisibility(View.GONE);
                        ll_week_days.setVisibility(View.GONE);
                        llrepeatEndsOn.setVisibility(View.VISIBLE);

                        if(choreDetailModel.getRecurrence()!=null) {
                            choreDetailModel.getRecurrence().setSeparationCount(5);
                        }
                        break;
                    // Only sets Type and visibility; its count of -1 is written in GetRepeatData.
                    case R.id.radio_undefined:
                        Type = "month";
                        llRepeat_Spinner.setVisibility(View.GONE);
                        ll_week_days.setVisibility(View.GONE);
                        llrepeatEndsOn.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_year:

                        Type = "year";
                        adapter = new ArrayAdapter(getContext(),R.layout.row_layout_spinner, Year_List);
                        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        tv_spinner.setAdapter(adapter);
                        tv_spinner.setOnItemSelectedListener(RepeatChores.this);
                        llRepeat_Spinner.setVisibility(View.VISIBLE);
                        ll_week_days.setVisibility(View.GONE);
                        llrepeatEndsOn.setVisibility(View.VISIBLE);
                        if(choreDetailModel.getRecurrence()!=null) {
                            tv_spinner.setSelection(choreDetailModel.getRecurrence().getSeparationCount());
                        }
                        break;

                }
            }
        });

        // Chooses how the rule ends. Each branch enables its own input and disables the other, so
        // only one is editable at a time.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.occurence_after_times:

                        et_occurrence.setEnabled(true);
                        edtStartDate_until.setEnabled(false);
                        if(choreDetailModel.getRecurrence()!=null){
                            // A saved maximum above zero is shown; zero or below falls back to 10.
                            // Without a recurrence the field keeps whatever text it had.
                            if(choreDetailModel.getRecurrence().getMaxOccurrences()>0){
                                et_occurrence.setText(""+choreDetailModel.getRecurrence().getMaxOccurrences());
                            }else{
                                et_occurrence.setText("10");
                            }


                        }
                        break;

                    case R.id.occurence_untill:
                        edtStartDate_until.setEnabled(true);
                        et_occurrence.setEnabled(false);

                        // Prefills today's date when the field is empty. A saved end of recurrence
                        // then replaces it; if that string does not parse, today's date stays and
                        // the stack trace is printed.
                        if(edtStartDate_until.getText().toString()==null || edtStartDate_until.getText().toString().isEmpty()){
                            Calendar c = Calendar.getInstance();
                            String s = coming_date_formate.format(c.getTime());
                            edtStartDate_until.setText(s);

                        }
                        if(choreDetailModel.getRecurrence()!=null) {
                            if (choreDetailModel.getRecurrence().getEndOfRecurrence() != null) {
                                try {
                                    edtStartDate_until.setText(getDateinformofApi("" + choreDetailModel.getRecurrence().getEndOfRecurrence()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
        });

        // Opens the picker on the date currently in the field; the chosen date comes back through
        // getDataTime.
        edtStartDate_until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDateDialog == null) {
                    mDateDialog = new DateTimePickerDialog(getContext());
                }
                // If the field text does not parse, date stays null and the picker is called with
                // null.
                Date date = null;
                try {
                    date =coming_date_formate.parse(edtStartDate_until.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mDateDialog.setDateInMDYFromDate(getContext(), RepeatChores.this, date);
            }
        });


        rlWeekDay = mRootView.findViewById(R.id.rlWeekDay);
        // These listeners must be attached before the replay below, because the weekly and
        // bi-weekly branches select saved days by calling performClick on these chips.
        mRootView.findViewById(R.id.txtMonSelectDays).setOnClickListener(this);
        mRootView.findViewById(R.id.txtTueSelectDays).setOnClickListener(this);
        mRootView.findViewById(R.id.txtThuSelectDays).setOnClickListener(this);
        mRootView.findViewById(R.id.txtWedSelectDays).setOnClickListener(this);
        mRootView.findViewById(R.id.txtFriSelectDays).setOnClickListener(this);
        mRootView.findViewById(R.id.txtSatSelectDays).setOnClickListener(this);
        mRootView.findViewById(R.id.txtSunSelectDays).setOnClickListener(this);
        // Stays disabled until the until option is checked; the end-mode listener then enables it.
        edtStartDate_until.setEnabled(false);

        // RadioGroup.check fires the group listener when the checked button changes. These calls
        // therefore give the same visibility and Type as a user tap: never hides all rows, and
        // after times enables the count field.
        if (choreDetailModel.getRecurrence()==null) {
            rg.check(R.id.radio_never);
            radioGroup2.check(R.id.occurence_after_times);
            Calendar c = Calendar.getInstance();
            String s = coming_date_formate.format(c.getTime());
            edtStartDate_until.setText(s);

        } else {
            // The radio listener below may change the count; Back puts this one back.
            openSeparationCount = choreDetailModel.getRecurrence().getSeparationCount();
            // The special cases go first, since they share a type with the plain options and
            // differ only in count. Example: type "month" with count 3 opens quarterly, while
            // "month" with count 1 falls through to the switch and opens monthly showing "2
            // Month".
            if (choreDetailModel.getRecurrence().getType() != null) {
                if (choreDetailModel.getRecurrence().getType().equalsIgnoreCase("week") && choreDetailModel.getRecurrence().getSeparationCount() == -1) {
                    radio_bi_weekly.performClick();
                } else if (choreDetailModel.getRecurrence().getType().equalsIgnoreCase("month") && choreDetailModel.getRecurrence().getSeparationCount() == 3) {
                    radio_quaterly.performClick();
                } else if (choreDetailModel.getRecurrence().getType().equalsIgnoreCase("month") && choreDetailModel.getRecurrence().getSeparationCount() == 5) {
                    radio_half_year.performClick();
                } else if (choreDetailModel.getRecurrence().getType().equalsIgnoreCase("month") && choreDetailModel.getRecurrence().getSeparationCount() == -1) {
                    // Undefined is saved as "month" with separation count -1.
                    radio_undefined.performClick();
                } else {
                    // performClick checks the radio button, which fires the group listener above.
                    switch (choreDetailModel.getRecurrence().getType()) {
                        case "never":
                            radio_never.performClick();
                            break;
                        case "day":

                            radio_daily.performClick();

                            break;
                        case "week":

                            radio_weekly.performClick();

                            break;
                        case "month":
                            radio_ever_monthly.performClick();
                            break;
                        case "undefined":

                            radio_undefined.performClick();
                            break;


                        case "year":
                            radio_year.performClick();
                            break;


                    }
                }


                // Runs after the repeat kind is set. A null endsWith, or a value other than these
                // two, clicks no end option.
                if (choreDetailModel.getRecurrence().getEndsWith() != null) {
                    switch (choreDetailModel.getRecurrence().getEndsWith()) {
                        case "maxOccurrences":
                            occurence_after_times.performClick();
                            break;
                        case "endOfRecurrence":
                            occurence_untill.performClick();
                            break;
                    }
                }


            } else {

                // Without a type the defaults match a new chore, but the until field is not
                // prefilled with today here.
                rg.check(R.id.radio_never);
                radioGroup2.check(R.id.occurence_after_times);
            }

        }
        // The root view must be focusable and focused to receive key events, so the Back key
        // reaches the listener below.
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View views, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    getBack();
                    // Returning true consumes the key, so the activity's own back handling does
                    // not run for it.
                    return true;
                }
                return false;
            }
        } );

        return mRootView;
    }

    /**
     * Converts the stored end of recurrence to the field's display format. It throws
     * ParseException when s does not match Api_formate, and the caller then keeps the field's
     * current text.
     */
    public String getDateinformofApi(String s) throws ParseException {
        Date date = Api_formate.parse(s);
        return coming_date_formate.format(date);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Called when the user picks an item and when setSelection changes it, so the field also
        // follows a replayed count.
        position_of_spinner_selected = position;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    private void papulate_lists() {

        // k runs from 1 to 30, so each list gets 30 entries and entry k-1 holds k.
        for (int k = 1; k < 31; k++) {
            Days_List.add(k + " Day");
            Week_List.add(k + " Week");
            Month_List.add(k + " Month");
            Year_List.add(k + " Year");
        }


    }




    /**
     * Shows EventController's repeat options in a bottom sheet. The picked index selects the
     * RepeatArray, whose type string must name a RecurrenceType constant because Enum.valueOf
     * throws IllegalArgumentException otherwise. Choosing weekly clears chip backgrounds and mDays
     * before the view is refreshed.
     */
    void showRepeatSheet() {
        ArrayList<String> list = new ArrayList<>();
        for (RepeatArray repeatArray : EventController.getRepeatArray()) {
            list.add(repeatArray.getText());
        }
        EventController.showBottomSheet(getContext(), list, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectRepeatArray = EventController.getRepeatArray().get(options1);
                currentRecurrence = EventController.RecurrenceType.valueOf(selectRepeatArray.getType());
                if (currentRecurrence == EventController.RecurrenceType.week) {
                    setAllDaysUnselected();
                    mDays.clear();
                }
                setRepetitionView();
            }
        });
    }

    /**
     * Resets every child of llDays to the unselected drawable; each child must be a CustomTextView
     * or the cast throws. mDays is left as it is, so callers clear it.
     */
    private void setAllDaysUnselected() {
        LinearLayout llDays = mRootView.findViewById(R.id.llDays);
        for (int i = 0; i < llDays.getChildCount(); i++) {
            CustomTextView tvDay = (CustomTextView) llDays.getChildAt(i);
            tvDay.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.selector_unselected_day_icon));
        }
    }
    /**
     * For weekly it reselects the stored days, or with none the weekday of mStartDate.
     * View.VISIBLE is 0, INVISIBLE 4 and GONE 8, so a visibility above 0 means rlRepeatOn is
     * hidden, and then a click is sent to it.
     */
    private void setRepetitionView() {
        if (currentRecurrence == EventController.RecurrenceType.week) {
            if (mDays.size() == 0) {
                setSelectedWeekDays(DateTimeUtils.getWeekDayName(mStartDate));
            } else {
                for (String day : mDays) {
                    setSelectedWeekDays(day);
                }
            }

            if (rlRepeatOn.getVisibility() > 0) {
                rlRepeatOn.performClick();
            }
        } else {
            rlRepeatOn.setVisibility(View.GONE);
        }
    }
    /**
     * Selects the chip whose text equals dayName ignoring case and adds the lowercased name to
     * mDays once. Unlike addSelectedItems it never deselects: a chip already in mDays just gets
     * the selected drawable again. Example: dayName "MON" matches a chip reading "Mon" and adds
     * "mon".
     */
    private void setSelectedWeekDays(String dayName) {
        LinearLayout llDays = mRootView.findViewById(R.id.llDays);
        for (int i = 0; i < llDays.getChildCount(); i++) {
            CustomTextView tvDay = (CustomTextView) llDays.getChildAt(i);
            String day = (String) tvDay.getText();
            if (day.toLowerCase().equals(dayName.toLowerCase())) {
                if (!mDays.contains(dayName.toLowerCase())) {
                    mDays.add(dayName.toLowerCase());
                    tvDay.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.selector_selected_day_icon));
                }
                else
                    tvDay.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.selector_selected_day_icon));
            }
        }
    }

    /**
     * Day chips pass their own id so addSelectedItems can find the chip among the children of
     * llDays.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.repeatOn:
                // A visibility above 0 means hidden. If either view is hidden both are shown; only
                // when both are visible is the weekday view hidden.
                if (rlRepeatOn.getVisibility() > 0 || rlWeekDay.getVisibility() > 0) {
                    rlRepeatOn.setVisibility(View.VISIBLE);
                    rlWeekDay.setVisibility(View.VISIBLE);
                } else
                    rlWeekDay.setVisibility(View.GONE);
                break;

            case R.id.txtFriSelectDays:
                addSelectedItems(R.id.txtFriSelectDays);
                break;

            case R.id.txtMonSelectDays:
                addSelectedItems(R.id.txtMonSelectDays);
                break;

            case R.id.txtSatSelectDays:
                addSelectedItems(R.id.txtSatSelectDays);
                break;

            case R.id.txtSunSelectDays:
                addSelectedItems(R.id.txtSunSelectDays);
                break;

            case R.id.txtThuSelectDays:
                addSelectedItems(R.id.txtThuSelectDays);
                break;

            case R.id.txtTueSelectDays:
                addSelectedItems(R.id.txtTueSelectDays);
                break;

            case R.id.txtWedSelectDays:
                addSelectedItems(R.id.txtWedSelectDays);
                break;

        }
    }


    /**
     * Toggles one day. It finds the child of llDays with this id, removes that chip's lowercased
     * text from mDays if present or adds it otherwise, and sets the matching drawable. Example:
     * tapping a chip reading "Tue" adds "tue", and a second tap removes it. Only children of
     * llDays are searched. Any exception ends the loop and is dropped, leaving mDays as it was at
     * that point.
     */
    public void addSelectedItems(int viewId) {
        try {
            LinearLayout llDays = mRootView.findViewById(R.id.llDays);
            for (int i = 0; i < llDays.getChildCount(); i++) {
                CustomTextView tvDay = (CustomTextView) llDays.getChildAt(i);
                String day = (String) tvDay.getText();
                if (tvDay.getId() == (viewId)) {
                    if (mDays.contains(day.toLowerCase())) {
                        if (mDays.contains(day.toLowerCase()))
                            mDays.remove(day.toLowerCase());
                        tvDay.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.selector_unselected_day_icon));


                    } else {
                        if (!mDays.contains(day.toLowerCase()))
                            mDays.add(day.toLowerCase());
                        tvDay.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.selector_selected_day_icon));
                    }
                }
            }

        } catch (Exception e) {
        }
    }


    /**
     * The picker's chosen text goes straight into the field; GetRepeatData parses it with
     * coming_date_formate when saving.
     */
    @Override
    public void getDataTime(String SelectedDate) throws ParseException {
        edtStartDate_until.setText(SelectedDate);
    }

    /**
     * Closing the picker needs no action; the field changes only through getDataTime.
     */
    @Override
    public void getDismiss() {

    }

    /**
     * Writes the on-screen choice into the model and returns a summary for the host. A missing
     * Recurrence is created first, so the null checks below always pass. The end mode is read
     * first because untilDate, either the maximum count or the date text, goes into every summary.
     */
    public String GetRepeatData()  {
        Boolean isMaxOccurence = false;
        String untilDate = "";
        if(choreDetailModel.getRecurrence()==null){
            choreDetailModel.setRecurrence(new Recurrence());
        }

        switch (radioGroup2.getCheckedRadioButtonId()){
            case R.id.occurence_after_times:
                choreDetailModel.getRecurrence().setEndsWith("maxOccurrences");
                isMaxOccurence=true;
                // Only a non-empty run of digits is accepted. Other text shows an error on the
                // field, leaves the saved maximum unchanged and untilDate empty, and the method
                // still goes on.
                if(et_occurrence.getText().toString().isEmpty() || !et_occurrence.getText().toString().matches("[0-9]+") ) {
                    et_occurrence.setError("Invalid Input");
                }else {
                    untilDate=et_occurrence.getText().toString();
                    choreDetailModel.getRecurrence().setMaxOccurrences(Integer.parseInt(untilDate));
                }
                break;
            case R.id.occurence_untill:
                untilDate=edtStartDate_until.getText().toString();
                choreDetailModel.getRecurrence().setEndsWith("endOfRecurrence");
                break;
        }
        String format = null;
        switch (rg.getCheckedRadioButtonId()){
            case R.id.radio_never:
                if(choreDetailModel.getRecurrence()!=null){
                    choreDetailModel.getRecurrence().setType("never");
                    choreDetailModel.getRecurrence().setSeparationCount(-1);
                    choreDetailModel.getRecurrence().setType("never");
                }
                llRepeat_Spinner.setVisibility(View.GONE);
                ll_week_days.setVisibility(View.GONE);
                llrepeatEndsOn.setVisibility(View.GONE);
                break;

            case R.id.radio_daily:
                if(choreDetailModel.getRecurrence()!=null) {
                    choreDetailModel.getRecurrence().setType("day");
                    choreDetailModel.getRecurrence().setSeparationCount(position_of_spinner_selected);
                }
                // Example: index 2 with 12 occurrences gives "3 Day(12 Times )"; with the until
                // option it gives "3 Day( Untill ", then the field text, then ")".
                format= Days_List.get(position_of_spinner_selected);
                if (isMaxOccurence) {
                    format += "(" + untilDate + " Times )";
                } else {
                    format += "( Untill " + untilDate + ")";
                }
              break;


            case R.id.radio_weekly:
                if(choreDetailModel.getRecurrence()!=null){
                    choreDetailModel.getRecurrence().setType("week");
                    choreDetailModel.getRecurrence().setSeparationCount(position_of_spinner_selected);
                }
                format = Week_List.get(position_of_spinner_selected);
                // The list's text form without brackets, so ["mon", "wed"] gives "mon, wed". Index
                // 0 with 12 occurrences then yields "1 Week ( mon, wed , 12 Times )".
                String dates = mDays.toString().replace("[", "").replace("]", "");
                if (isMaxOccurence) {
                        format += " ( "+dates + " , " + untilDate+ " Times )";
                } else {
                        format += "( "+dates + ", Untill " + untilDate + " )";
                }
            break;

            // Bi-weekly saves count -1, and its summary has no interval, only the day list and the
            // end.
            case R.id.radio_bi_weekly:
                if(choreDetailModel.getRecurrence()!=null) {
                    choreDetailModel.getRecurrence().setType("week");
                    choreDetailModel.getRecurrence().setSeparationCount(-1);
                }
                String dates_biweekly = mDays.toString().replace("[", "").replace("]", "");
                if (isMaxOccurence) {
                    format = "Every Week on " + "(" + dates_biweekly + " , " + untilDate + " Times )";
                } else {
                    format = "Every Week on " + "(" + dates_biweekly + " , Untill " + untilDate + " )";
                }
            break;
            case R.id.radio_ever_monthly:
                if(choreDetailModel.getRecurrence()!=null){
                    choreDetailModel.getRecurrence().setType("month");
                    choreDetailModel.getRecurrence().setSeparationCount(position_of_spinner_selected);
                }
                format = Month_List.get(position_of_spinner_selected);
                if (isMaxOccurence) {
                        format += "(" + untilDate + " Times )";
                } else {
                        format += "( Untill " + untilDate + ")";
                }
            break;
            // Quarterly gets the fixed count 3 and a fixed summary text; the load code reads month
            // with 3 back as quarterly.
            case R.id.radio_quaterly:
                if (choreDetailModel.getRecurrence() != null) {
                    choreDetailModel.getRecurrence().setType("month");
                    choreDetailModel.getRecurrence().setSeparationCount(3);
                }
                if (isMaxOccurence) {
                    format="4 Months (" + untilDate + " Times )";
                } else {
                    format="4 Months( Untill " + untilDate + ")";
                }
            break;

            // Half year gets the fixed count 5, which the load code reads back as this option.
            case R.id.radio_half_year:
                if (choreDetailModel.getRecurrence() != null) {
                    choreDetailModel.getRecurrence().setType("month");
                    choreDetailModel.getRecurrence().setSeparationCount(5);
                }
                if (isMaxOccurence) {
                    format="6 Months (" + untilDate + " Times )";
                } else {
                    format = "6 Months( Untill " + untilDate + ")";
                }
            break;
            case R.id.radio_year:
                if(choreDetailModel.getRecurrence()!=null) {
                    choreDetailModel.getRecurrence().setType("year");
                    choreDetailModel.getRecurrence().setSeparationCount(position_of_spinner_selected);
                }
                format = Year_List.get(position_of_spinner_selected);
                if (isMaxOccurence) {
                    format += "(" + untilDate + " Times )";
                } else {
                    format += "( Untill " + untilDate + ")";
                }

                break;

            // The type "day" set here is replaced by Type, which is "month" for this option. The
            // rule is thus saved as month with count -1, the pair the load code maps back to
            // undefined.
            case R.id.radio_undefined:
                if(choreDetailModel.getRecurrence()!=null) {
                    choreDetailModel.getRecurrence().setType("day");
                    choreDetailModel.getRecurrence().setSeparationCount(-1);
                }
                if (isMaxOccurence) {
                    format = untilDate + " Times ";
                } else {
                    format = "Untill " + untilDate;
                }

                break;



        }

        // The end date comes from the until field whichever end mode is checked; with after times
        // the field holds today's date or the last date shown.
        String recurrence_enddate = null;
        try {
            // The field text is parsed with the display format and written with Api_formate2. If
            // parsing fails, recurrence_enddate stays null and the stored end becomes the text
            // null followed by the fixed time.
            Date date = coming_date_formate.parse(edtStartDate_until.getText().toString().trim());
            Api_formate.format(date);
            recurrence_enddate = Api_formate2.format(date);
        } catch (ParseException e) {
        }


        // Type comes from the last radio pick and overrides the type written in the switch above.
        choreDetailModel.getRecurrence().setType(Type);
        choreDetailModel.getRecurrence().setEndOfRecurrence(recurrence_enddate+" "+"18:59:59");
        // mDays goes in even for kinds without week days, where it may be empty or hold days
        // picked earlier.
        choreDetailModel.getRecurrence().setWeekDay(mDays);
        choreDetailModel.getRecurrence().setModel("appointment");

return format;
    }
    /**
     * popBackStack only queues the removal, so GetRepeatData below still reads the live views
     * before the page goes. The listener then receives the updated model and the summary.
     */
    public void get_repeat() {
        getFragmentManager().popBackStack();
        String getdata=GetRepeatData();
        onAdapterClickListner.OnClickListner(0, choreDetailModel, getdata, null);
    }


    public void  getBack() {
        // The model goes back without GetRepeatData, with the separation count it came with.
        if (choreDetailModel.getRecurrence() != null) {
            choreDetailModel.getRecurrence().setSeparationCount(openSeparationCount);
        }
        // The separation count is the only model field the radio listeners write, so restoring it
        // above undoes their changes. The host gets the text Never whatever rule the model holds.
        onAdapterClickListner.OnClickListner(0,choreDetailModel,"Never",null );
        getFragmentManager().popBackStack();
    }

}
