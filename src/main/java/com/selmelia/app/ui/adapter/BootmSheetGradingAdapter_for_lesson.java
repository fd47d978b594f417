/*
 * Backs a RecyclerView of per-student grading rows inside EditLessonPlanActivity. Each row shows a
 * name, a completion checkbox, a grade title and a percentage, and the user can grade by picking
 * from a spinner (non-student roles only) or by typing a mark. Rows are bound by position against
 * two lists in ViewGrade, the student assignments and the students, so both must keep the same
 * order and length. A typed mark is parsed when the text field loses focus, turned into a
 * percentage and a letter band, and sent through the activity's view model with GradesCallAPI, and
 * then the row switches from its input layout to its graded layout. The grade list read from
 * PreferenceHelper feeds both the spinner labels and the band lookups, and spinner position p
 * stands for gradingList entry p - 1 because a prompt label sits at position 0.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.Grading;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.ViewGrade;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BootmSheetGradingAdapter_for_lesson extends RecyclerView.Adapter<BootmSheetGradingAdapter_for_lesson.MediaViewHoler> {

    /**
     * Source of both per-row lists; onBindViewHolder and every row listener index it by adapter
     * position.
     */
    ViewGrade viewGrade;
    OnAdapterClickListner onClickListener;
    Context context;
    /**
     * Grade entries loaded once in the constructor; for_integer_data and for_fload_data look them
     * up by band index minus one, so those paths need at least 14 entries.
     */
    private ArrayList<Grading> gradingList;
    /**
     * Spinner labels: each grade's range in gradingList order, with the select-grade prompt
     * inserted at index 0, shared by every row's spinner adapter.
     */
    private ArrayList<String> gradings = new ArrayList<>();
    boolean click_on_item = false;

    /**
     * context must be an EditLessonPlanActivity, because it is cast to one here and in the row
     * listeners; any other Context throws ClassCastException.
     */
    public BootmSheetGradingAdapter_for_lesson(Context context, ViewGrade viewGrade, OnAdapterClickListner onClickListener) {
        this.context = context;
        this.viewGrade = viewGrade;
        this.onClickListener = onClickListener;

        gradings.clear();
        gradingList = PreferenceHelper.getInstance().getGrades();
        gradingList = PreferenceHelper.getInstance().getGrades();
        for (Grading grade : gradingList
        ) {
            gradings.add(grade.getRange());
        }
        // The prompt is inserted after the loop so that it lands at position 0 and each grade
        // moves up by one, which is why spinner position p maps to gradingList.get(p - 1).
        gradings.add(0, ((EditLessonPlanActivity) context).getResources().getString(R.string.select_grade));


    }

    @NonNull
    @Override
    public MediaViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the root's XML layout_ parameters are dropped;
        // the next line sets full-width, wrap-height parameters in their place.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_grading_bottom_sheet_view, null, false);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // For a view with no parent, getRootView returns the view itself, so the holder gets the
        // inflated row.
        return new BootmSheetGradingAdapter_for_lesson.MediaViewHoler(layout.getRootView());
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHoler holder, int position) {
        // The same position indexes getStudentAssignment() here and getStudents() below, so the
        // two lists must match one-to-one.
        CalenderDao calenderDao = viewGrade.getStudentAssignment().get(position);

        // Students get no checkbox state from the assignment; for other roles the checkbox mirrors
        // whether the status equals "complete".
        if(!(PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT"))) {
            if (calenderDao.getStatus().equals("complete")) {
                holder.bsd_checkbox.setChecked(true);
            } else {
                holder.bsd_checkbox.setChecked(false);
            }
        }
       if(calenderDao.getGrade() != null){
           // The stored grade is written back to JSON and read as EntityId.Grade, which turns the
           // assignment's grade object into one whose title can be read, whatever its declared
           // type.
           String jsonElement = new Gson().toJson(calenderDao.getGrade());
           EntityId.Grade grade = new Gson().fromJson(jsonElement, EntityId.Grade.class);
           holder.bsd_tv_grade.setText(grade.getTitle());
           holder.gradesMarks.setEnabled(false);
           holder.iv_bsd_delete.setVisibility(View.VISIBLE);
           holder.iv_dropdown.setVisibility(View.GONE);
           holder.li_grade_number.setVisibility(View.VISIBLE);
           holder.li_custom_grading.setVisibility(View.GONE);
        }
        else {
           // Both branches set the same five views, so a recycled holder never keeps the layout or
           // typed text of the row it showed before.
           holder.gradesMarks.setText("");
           holder.gradesMarks.setEnabled(true);
           holder.iv_bsd_delete.setVisibility(View.GONE);
           holder.iv_dropdown.setVisibility(View.VISIBLE);
           holder.li_grade_number.setVisibility(View.GONE);
           holder.li_custom_grading.setVisibility(View.VISIBLE);
        }
        // A missing percentage shows as 0%; otherwise the stored value is shown unchanged,
        // followed by a percent sign.
        if(calenderDao.getPercentage() != null) {
            holder.bsd_tv_persentage.setText(calenderDao.getPercentage() + "%");
        }
        else {
            holder.bsd_tv_persentage.setText("0" + "%");
        }

        holder.bsd_tv_user_name.setText(viewGrade.getStudents().get(position).getName());
        // bind attaches every listener again with this position, replacing the ones set for the
        // row this holder showed before.
        holder.bind(position, viewGrade, onClickListener);
    }

    /**
     * Parses the typed mark into one of two shapes and passes it on: a plain number goes to
     * for_integer_data as a percentage, and a fraction a/b goes to for_fload_data as a ratio.
     * Malformed input sets an error on the field instead. For example, "85" becomes 85.0, and
     * "7.5/10" and "3/4" both become 75%. Integer.parseInt and Double.parseDouble can throw
     * NumberFormatException for sides such as "x" or an int out of range, and the caller in the
     * focus listener catches it.
     */
    private void submitGrade(CheckBox bsd_checkbox, CustomTextView bsd_tv_persentage, CustomTextView bsd_tv_grade, CustomEditText gradesMarks, RelativeLayout li_custom_grading, AppCompatImageView iv_bsd_delete, AppCompatImageView iv_dropdown, LinearLayout li_grade_number, int position, CalenderDao calenderDao) {

        String inputString = gradesMarks.getText().toString().trim();
        // Digits only, e.g. "85": the whole value is taken as a percentage.
        if (inputString.length() > 0 && inputString.matches("[0-9]+")) {
            double value = Double.parseDouble(inputString);
            for_integer_data(bsd_checkbox, bsd_tv_persentage, bsd_tv_grade, gradesMarks, li_custom_grading, iv_bsd_delete, iv_dropdown, li_grade_number, value, gradesMarks, calenderDao, position);
        } else {
            // Counts slashes by comparing lengths before and after removing them; "1/2/3" gives 2.
            int counter = inputString.length() - inputString.replaceAll("/", "").length();
            // More than one slash, or a lone "/", falls to the final else and is flagged.
            if (counter <= 1 && !inputString.equals("/")) {
                // float pattern value = float / float
                if (inputString.contains("/") && inputString.contains(".")) {
                    int firstIndex = inputString.indexOf("/");
                    if (firstIndex != -1) {
                        String firstValue = inputString.substring(0, firstIndex);
                        // Counts dots in the numerator by deleting every other character; "1.2.3"
                        // gives 2 and is rejected.
                        int counter1 = firstValue.replaceAll("[^.]", "").length();
                        if (counter1 > 1) {
                            gradesMarks.setError("Input is invalid");
                        } else {
                            if (inputString.length() > firstIndex) {
                                String secondValue = inputString.substring(firstIndex + 1, inputString.length());
                                int counter2 = secondValue.replaceAll("[^.]", "").length();
                                if (counter2 > 1) {
                                    gradesMarks.setError("Input is invalid");
                                } else if (firstValue.equals(".") || secondValue.equals(".")) {
                                    gradesMarks.setError("Input is invalid");

                                } else if (firstValue.length() < 1 || secondValue.length() < 1) {
                                    gradesMarks.setError("Input is invalid");
                                } else {
                                    // Both sides are parsed as doubles; "7.5/10" gives 7.5 and
                                    // 10.0.
                                    Double value1 = Double.parseDouble(firstValue);
                                    Double value2 = Double.parseDouble(secondValue);
                                    for_fload_data(bsd_checkbox, bsd_tv_persentage, bsd_tv_grade, gradesMarks, li_custom_grading, iv_bsd_delete, iv_dropdown, li_grade_number, value1, value2, gradesMarks, calenderDao, position);
                                }
                            }
                        }

                    }
                } else if (inputString.contains("/")) {
                    //int value1 / int value2
                    int endIndex = inputString.indexOf("/");
                    if (endIndex != -1) {
                        String firstValue = inputString.substring(0, endIndex);
                        int counter1 = firstValue.replaceAll("[^.]", "").length();
                        if (counter1 > 1) {
                            gradesMarks.setError("Input is invalid");
                        } else {
                            // When the slash is the last character, e.g. "3/", nothing below runs:
                            // no error is set and no grade is sent.
                            if (inputString.length() > endIndex + 1) {
                                String secondValue1 = inputString.substring(endIndex + 1, inputString.length());
                                int counter2 = secondValue1.replaceAll("[^.]", "").length();
                                if (counter2 > 1) {
                                    gradesMarks.setError("Input is invalid");
                                } else if (firstValue.length() < 1 || secondValue1.length() < 1) {
                                    gradesMarks.setError("Input is invalid");
                                } else {
                                    // Integer.parseInt accepts only whole numbers with an optional
                                    // sign, so "3/4" gives 3.0 and 4.0 and "-1/2" gives -1.0 and
                                    // 2.0, while "1 7/20" throws and the focus listener catches
                                    // it.
                                    Double value1 = Double.parseDouble("" + Integer.parseInt(firstValue));
                                    Double value2 = Double.parseDouble("" + Integer.parseInt(secondValue1));
                                    for_fload_data(bsd_checkbox, bsd_tv_persentage, bsd_tv_grade, gradesMarks, li_custom_grading, iv_bsd_delete, iv_dropdown, li_grade_number, value1, value2, gradesMarks, calenderDao, position);
                                }
                            }
                        }

                    }
                } else {
                    // With no slash, exactly one dot, as in "8.5" or "-5.5", is parsed as a
                    // percentage, and more than one dot sets an error. Text with no dot, such as
                    // "-5", matches neither branch, so it sets no error and sends nothing.
                    int counter1 = inputString.replaceAll("[^.]", "").length();
                    if (inputString.contains(".") && !inputString.equals(".") && counter1 == 1) {
                        // float value
                        double doubleDataValue = Double.parseDouble(inputString);
                        for_integer_data(bsd_checkbox, bsd_tv_persentage, bsd_tv_grade, gradesMarks, li_custom_grading, iv_bsd_delete, iv_dropdown, li_grade_number, doubleDataValue, gradesMarks, calenderDao, position);
                    } else if (counter1 > 1) {

                        gradesMarks.setError("Input is invalid");
                    }
                }
            } else {
                gradesMarks.setError("Input is invalid");
            }
        }


    }

    private Student getStudentData(int position) {

        return Utils.getAssignedStudent(position);
    }

    @Override
    public int getItemCount() {

        // A student sees a single row, position 0, whatever the list sizes; other roles get one
        // row per student.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) return 1;

        return viewGrade.getStudents().size();
    }

    /**
     * Gson builds a T[] from the JSON array, and Arrays.asList wraps it, so the list has a fixed
     * size and writes go through to the array.
     */
    public static <T> List<T> parseGsonArray(String json, Class<T[]> clazz) {
        T[] array = new Gson().fromJson(json, clazz);
        return Arrays.asList(array);
    }

    /**
     * Holds one row's views and, through bind, the listeners that grade it; it reads the outer
     * adapter's context, gradings and gradingList.
     */
    public class MediaViewHoler extends RecyclerView.ViewHolder {
        CustomTextView bsd_tv_user_name, bsd_tv_persentage, bsd_tv_grade;
        AppCompatImageView iv_bsd_delete, iv_dropdown;
        CheckBox bsd_checkbox;
        LinearLayout li_grade_number;
        RelativeLayout li_custom_grading;
        Spinner spn_grades;
        CustomEditText gradesMarks;

        public MediaViewHoler(@NonNull View itemView) {
            super(itemView);
            bsd_tv_user_name = itemView.findViewById(R.id.bsd_tv_user_name);
            iv_bsd_delete = itemView.findViewById(R.id.iv_bsd_delete);
            bsd_tv_persentage = itemView.findViewById(R.id.bsd_tv_persentage);
            bsd_tv_grade = itemView.findViewById(R.id.bsd_tv_grade);
            bsd_checkbox = itemView.findViewById(R.id.bsd_checkbox);
            li_grade_number = itemView.findViewById(R.id.li_grade_number);

            li_custom_grading = itemView.findViewById(R.id.li_custom_grading);
            spn_grades = itemView.findViewById(R.id.spn_grades);
            gradesMarks = itemView.findViewById(R.id.gradesMarks);
            iv_dropdown = itemView.findViewById(R.id.iv_dropdown);

            // Each holder builds its own ArrayAdapter over the shared gradings list, so every
            // spinner shows the prompt followed by the grade ranges.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(((EditLessonPlanActivity) context), R.layout.row_layout_spinner, gradings);

            spn_grades.setAdapter(spinnerArrayAdapter);

            // Sets the first delete-icon visibility by role: a student sees it only with grade
            // permission "edit", a helper loses it when calendar permission is "VIEW", and any
            // other role sees it. onBindViewHolder then sets the icon's visibility again from the
            // row's grade on every bind.
            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getGrade() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getGrade().equals("edit")) {
                    iv_bsd_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_bsd_delete.setVisibility(View.GONE);
                }

            } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {

                if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("VIEW")) {

                    iv_bsd_delete.setVisibility(View.GONE);

                } else {
                    iv_bsd_delete.setVisibility(View.VISIBLE);
                }
            } else {
                iv_bsd_delete.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hides the soft keyboard for the window that holds the given view; the listeners below
         * make the same two calls inline.
         */
        public void hideKeyboard(View view) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        /**
         * Called from onBindViewHolder on every bind. Each set...Listener call replaces the one
         * before, so the pos and obj captured here match the row currently shown.
         */
        public void bind(int pos, ViewGrade obj, OnAdapterClickListner onAdapterClickListner) {
            // The row, the delete icon and the checkbox all report to the same callback with the
            // same position and data; the receiver tells them apart by the view v.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickListner.OnClickListner(pos, obj, v);
                }

            });
            iv_bsd_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickListner.OnClickListner(pos, obj, v);
                }

            });
            bsd_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickListner.OnClickListner(pos, obj, v);
                }

            });



            iv_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner opens only while the text field is empty, and the keyboard is
                    // hidden before performClick opens the spinner's list.
                    if (gradesMarks.getText().toString().trim().isEmpty()) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        spn_grades.performClick();
                    }
                }
            });

            gradesMarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus, the activity's shared slash bar is shown and its two buttons are
                    // bound again to this row's field, so the row focused last owns them.
                    if (hasFocus) {
                        ((EditLessonPlanActivity) context).slash_layout.setVisibility(View.VISIBLE);
                        ((EditLessonPlanActivity) context).tv_slash.setOnClickListener((new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Appends "/" to whatever is typed, so "3" becomes "3/", and puts
                                // the cursor after it so typing continues with the denominator.
                                String text = gradesMarks.getText().toString();
                                if (text != null) {
                                    gradesMarks.setText(text + "/");
                                    gradesMarks.setSelection(gradesMarks.getText().length());
                                } else {
                                    gradesMarks.setText("/");
                                    gradesMarks.setSelection(gradesMarks.getText().length());
                                }
                            }
                        }));
                        ((EditLessonPlanActivity) context).tv_done.setOnClickListener((new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing focus fires this same listener with hasFocus false, and
                                // that call submits the mark below before the keyboard and the bar
                                // are hidden.
                                gradesMarks.clearFocus();
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                ((EditLessonPlanActivity) context).slash_layout.setVisibility(View.GONE);

                            }
                        }));

                    } else {
                        // Empty text is ignored, so leaving a blank field sends nothing.
                        if (!gradesMarks.getText().toString().isEmpty()) {
                            // The field takes any text, so a side that is not a number (or an int
                            // too large) is flagged instead of crashing.
                            try {
                                submitGrade(bsd_checkbox, bsd_tv_persentage, bsd_tv_grade, gradesMarks, li_custom_grading, iv_bsd_delete, iv_dropdown, li_grade_number, pos, viewGrade.getStudentAssignment().get(pos));
                            } catch (NumberFormatException e) {
                                gradesMarks.setError("Input is invalid");
                            }
                        }
                    }
                }

            });


            // The spinner is reset to the prompt before the listener is attached, so a recycled
            // holder does not show another row's choice.
            spn_grades.setSelection(0);
            spn_grades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                    // Position 0 is the prompt; Spinner can report it when first laid out, and
                    // that report must not send a grade.
                    if (position != 0) {

                        // Spinner position p is gradingList entry p - 1 because of the prompt at
                        // index 0 of gradings.
                        Grading grade = gradingList.get(position - 1);
                        gradesMarks.setText(gradingList.get(position - 1).getTitle());
                        gradesMarks.setEnabled(false);
                        Number percentage = 0;
                        // Each listed title maps to a fixed percentage at the top of its band in
                        // for_integer_data; "B" gives 86.0, the upper bound of 82 < x <= 86. A
                        // title not listed keeps 0.
                        switch (grade.getTitle()) {
                            case "A+":
                                percentage = 100.0;
                                break;
                            case "A":
                                percentage = 96.0;
                                break;
                            case "A-":
                                percentage = 92.0;
                                break;
                            case "B+":
                                percentage = 89.0;
                                break;
                            case "B":
                                percentage = 86.0;
                                break;
                            case "B-":
                                percentage = 82.0;
                                break;
                            case "C+":
                                percentage = 79.0;
                                break;
                            case "C":
                                percentage = 76.0;
                                break;
                            case "C-":
                                percentage = 72.0;
                                break;
                            case "D+":
                                percentage = 69.0;
                                break;
                            case "D":
                                percentage = 66.0;
                                break;
                            case "D-":
                                percentage = 62.0;
                                break;
                            case "F":
                                percentage = 59.0;
                                break;
                            case "-":
                                percentage = 0.0;
                                break;
                        }
                        // Only non-student roles save a spinner choice; for a student the title
                        // stays in a disabled field and nothing is sent.
                        if(! (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT"))) {
                            bsd_checkbox.setChecked(true);
                            final CalenderDao calenderDao = viewGrade.getStudentAssignment().get(pos);
                            ((EditLessonPlanActivity) context).mViewModel.GradesCallAPI(position, calenderDao.getId(), percentage, grade.getTitle());
                            li_custom_grading.setVisibility(View.GONE);
                            iv_bsd_delete.setVisibility(View.VISIBLE);
                            iv_dropdown.setVisibility(View.GONE);
                            li_grade_number.setVisibility(View.VISIBLE);

                            bsd_tv_grade.setText(grade.getTitle());
                            // percentage holds a Double here, so the text reads like "86.0%".
                            bsd_tv_persentage.setText(percentage + "%");
                            gradesMarks.setEnabled(true);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }


    }


    /**
     * Maps a percentage to a letter band, from index 1 for A+ to 13 for F. Each band takes values
     * above its lower bound up to and including its upper bound. For example, 89 is not above 89,
     * so it lands in (86, 89] as B+ with index 4, and 92.5 is A with index 2. Any value above 96
     * is A+ and keeps its own value, so 150 stays 150%. A negative value becomes F with index 14,
     * and its percentage is reset to 0.
     */
    private void for_integer_data(CheckBox bsd_checkbox, CustomTextView bsd_tv_persentage, CustomTextView bsd_tv_grade, CustomEditText gradesMarks, RelativeLayout li_custom_grading, AppCompatImageView iv_bsd_delete, AppCompatImageView iv_dropdown, LinearLayout li_grade_number, double inpuDoubletString, CustomEditText et_enter_grades, CalenderDao calenderDao, int position) {
        et_enter_grades.setEnabled(false);
        // The text form of the double, so a typed "85" is written back as "85.0" and sent as the
        // grade text.
        String sentInt = "" + inpuDoubletString;
        double persentage = inpuDoubletString;
        int index = 0;
        String range = "";
        if (inpuDoubletString > 96.0) {
            index = 1;
            range = "A+";

        } else if (inpuDoubletString > 92 && inpuDoubletString <= 96) {
            index = 2;
            range = "A";

        } else if (inpuDoubletString > 89 && inpuDoubletString <= 92) {
            index = 3;
            range = "A-";

        } else if (inpuDoubletString > 86 && inpuDoubletString <= 89) {
            index = 4;
            range = "B+";

        } else if (inpuDoubletString > 82 && inpuDoubletString <= 86) {
            index = 5;
            range = "B";

        } else if (inpuDoubletString > 79 && inpuDoubletString <= 82) {
            index = 6;
            range = "B-";

        } else if (inpuDoubletString > 76 && inpuDoubletString <= 79) {
            index = 7;
            range = "C+";

        } else if (inpuDoubletString > 72 && inpuDoubletString <= 76) {
            index = 8;
            range = "C";

        } else if (inpuDoubletString > 69 && inpuDoubletString <= 72) {
            index = 9;
            range = "C-";

        } else if (inpuDoubletString > 66 && inpuDoubletString <= 69) {
            index = 10;
            range = "D+";

        } else if (inpuDoubletString > 62 && inpuDoubletString <= 66) {
            index = 11;
            range = "D";

        } else if (inpuDoubletString > 59 && inpuDoubletString <= 62) {
            index = 12;
            range = "D-";

        } else if (inpuDoubletString >= 0 && inpuDoubletString <= 59) {
            index = 13;
            range = "F";

        } else {
            persentage = 0;
            index = 14;
            range = "F";
        }
        et_enter_grades.setText(sentInt);
        // gradingList must hold at least index entries, 14 for the last case, or this throws
        // IndexOutOfBoundsException.
        Grading grade = gradingList.get(index - 1);
        et_enter_grades.setEnabled(false);
        ((EditLessonPlanActivity) context).mViewModel.GradesCallAPI(index, calenderDao.getId(), persentage, sentInt);
        // Switches the row to the same graded layout that onBindViewHolder shows for a stored
        // grade, and ticks the checkbox without a role check.
        li_custom_grading.setVisibility(View.GONE);
        iv_bsd_delete.setVisibility(View.VISIBLE);
        iv_dropdown.setVisibility(View.GONE);
        li_grade_number.setVisibility(View.VISIBLE);

        bsd_tv_grade.setText(range);
        bsd_tv_persentage.setText(persentage + "%");
        gradesMarks.setEnabled(true);
        bsd_checkbox.setChecked(true);
    }

    /**
     * Turns a fraction into a percentage and grades it with the same bands as for_integer_data.
     * For example, 3/4 gives 0.75 * 100 = 75.0, which lies in (72, 76] and becomes C with index 8;
     * 7.5/10 gives the same. A denominator of 0 is rejected before any state changes. Unlike
     * for_integer_data, a negative result such as -1/2 keeps its value, -50.0, while taking the
     * last F band, index 14, and values above 100 also stay as computed.
     */
    private void for_fload_data(CheckBox bsd_checkbox, CustomTextView bsd_tv_persentage, CustomTextView bsd_tv_grade, CustomEditText gradesMarks, RelativeLayout li_custom_grading, AppCompatImageView iv_bsd_delete, AppCompatImageView iv_dropdown, LinearLayout li_grade_number, double firstvalue, double secondvalue, CustomEditText et_enter_grades, CalenderDao calenderDao, int position) {

        if (secondvalue == 0) {
            gradesMarks.setError("Input is invalid");
            return;
        }
        et_enter_grades.setEnabled(false);
        double persentage = (firstvalue / secondvalue) * 100;
        // The saved and shown text uses doubles on both sides, so "3/4" is written back as
        // "3.0/4.0".
        String string_value_fraction = ("" + firstvalue + "/" + secondvalue);
        int index = 0;
        String range = null;
        // Both field parameters receive gradesMarks from submitGrade, which runs only on non-empty
        // text. A band must be chosen here, because index 0 would make the lookup below ask for
        // entry -1.
        if (et_enter_grades.getText().length() > 0) {
            if (persentage > 96.0) {
                index = 1;
                range = "A+";

            } else if (persentage > 92 && persentage <= 96) {
                index = 2;
                range = "A";

            } else if (persentage > 89 && persentage <= 92) {
                index = 3;
                range = "A-";

            } else if (persentage > 86 && persentage <= 89) {
                index = 4;
                range = "B+";

            } else if (persentage > 82 && persentage <= 86) {
                index = 5;
                range = "B";

            } else if (persentage > 79 && persentage <= 82) {
                index = 6;
                range = "B-";

            } else if (persentage > 76 && persentage <= 79) {
                index = 7;
                range = "C+";

            } else if (persentage > 72 && persentage <= 76) {
                index = 8;
                range = "C";

            } else if (persentage > 69 && persentage <= 72) {
                index = 9;
                range = "C-";

            } else if (persentage > 66 && persentage <= 69) {
                index = 10;
                range = "D+";

            } else if (persentage > 62 && persentage <= 66) {
                index = 11;
                range = "D";

            } else if (persentage > 59 && persentage <= 62) {
                index = 12;
                range = "D-";

            } else if (persentage >= 0 && persentage <= 59) {
                index = 13;
                range = "F";

            } else {
                index = 14;
                range = "F";
            }
            et_enter_grades.setText(string_value_fraction);
        }
        // Same rule as in for_integer_data: gradingList needs at least index entries.
        Grading grade = gradingList.get(index - 1);
        et_enter_grades.setEnabled(false);

        ((EditLessonPlanActivity) context).mViewModel.GradesCallAPI(index, calenderDao.getId(), persentage, string_value_fraction);
        li_custom_grading.setVisibility(View.GONE);
        iv_bsd_delete.setVisibility(View.VISIBLE);
        iv_dropdown.setVisibility(View.GONE);
        li_grade_number.setVisibility(View.VISIBLE);

        bsd_tv_grade.setText(range);
        bsd_tv_persentage.setText(persentage + "%");
        gradesMarks.setEnabled(true);
        bsd_checkbox.setChecked(true);

    }


}
