/*
 * Shows one row per gradebook entry, where a grade can be typed as a number or fraction or picked
 * from a spinner, and pushes each change to the hosting screen. Typed text goes from the focus
 * listener to submitGrade, which parses it and hands a percentage or fraction to for_integer_data
 * or for_fload_data; these pick a band, refresh the row and send the grade through
 * setStudentGrade. Rows are read as Gson copies, changed, then written back into this adapter's
 * list and, via set_list_data, into the host's list at the same index. The Context is cast to
 * DashBoardActivity, GradeBookActivity or ViewLessonPlanActivity to reach view models, lists and a
 * shared slash/done keyboard bar.
 */
package com.selmelia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.GradeBookModelClass;
import com.selmelia.app.model.Grading;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is declared without a holder type, so onBindViewHolder casts to StudentListHolder;
 * onCreateViewHolder only ever returns that holder, with one layout for every row.
 */
public class GradeBookAdapter extends RecyclerView.Adapter {

    /**
     * Must be DashBoardActivity, GradeBookActivity or ViewLessonPlanActivity for most paths below,
     * which cast it to reach the host's view model, row list and views; it also inflates rows and
     * reads string resources.
     */
    Context context;
    /**
     * Row data shown by position. Entries are replaced with edited copies through set rather than
     * changed in place, and every replacement is then mirrored into the host's list by
     * set_list_data.
     */
    private List<GradeBookModelClass> gradeBookModelClassList;
    /**
     * Spinner labels: the select-grade placeholder at index 0, then each Grading's range in
     * gradingList order, so spinner position p stands for gradingList entry p - 1. This one list
     * backs every holder's ArrayAdapter.
     */
    private ArrayList<String> gradings = new ArrayList<String>();
    /**
     * Both the typed path (gradeID - 1) and the spinner (position - 1) index this list, so it
     * needs an entry for every band number used, 14 for the fallback band, and for the saved
     * Grading to agree with the letter shown, entry n - 1 must be band n.
     */
    private ArrayList<Grading> gradingList;

    /**
     * With gradings holding ranges r1 to rn, the labels end up as placeholder, r1, ..., rn.
     * getGrades must return a non-null list, since the for-each loop throws on null.
     */
    public GradeBookAdapter(Context context, List<GradeBookModelClass> gradeBookModelClassList) {
        this.gradeBookModelClassList = gradeBookModelClassList;
        this.context = context;
        gradingList = PreferenceHelper.getInstance().getGrades();
        for (Grading grading : gradingList) {
            gradings.add(grading.getRange());
        }
        // Inserted after the loop so every range shifts up by one; the position - 1 lookup in the
        // spinner listener undoes exactly this offset.
        gradings.add(0, context.getResources().getString(R.string.select_grade));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's own layout parameters are applied.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_gradebook_dashbord, parent, false);
        return new StudentListHolder(v);
    }

    /**
     * Binds a Gson copy of the row, not the list entry, so listener edits reach the list only
     * through the explicit set calls.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StudentListHolder) holder).onBind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        // Reads the list's current size, so the list must not be null.
        return gradeBookModelClassList.size();
    }

    /**
     * Serializes the entry to JSON and parses it back, which yields a new object on every call.
     * Two calls for one row return two distinct copies, and changes to either leave the list
     * untouched until one is written back with set.
     */
    private GradeBookModelClass getItem(int adapterPosition) {
        String jsonInString = new Gson().toJson(gradeBookModelClassList.get(adapterPosition)).toString();
        return new Gson().fromJson(jsonInString, GradeBookModelClass.class);
    }

    private Student getStudentData(int adapterPosition) {
        return Utils.getAssignedStudent(adapterPosition);
    }

    /**
     * Sends a grade to the host's view model, then hides the host's slash bar. Callers pass a band
     * number as the second argument: gradeID from the typed path, or the spinner position, which
     * follows the same entry-plus-one rule. The third argument is the numeric percentage and the
     * fourth a text form: the typed value such as 85.0 or 3.0/4.0, or the grading title from the
     * spinner.
     */
    private void setStudentGrade(int id, int adapterPosition, Object per, String persentage) {
        if (context instanceof DashBoardActivity) {
            ((DashBoardActivity) context).mViewModel.GradesCallAPI(adapterPosition, id, per, "" + persentage);
            ((DashBoardActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
        } else if (context instanceof GradeBookActivity) {
            ((GradeBookActivity) context).mViewModel.GradesCallAPI(adapterPosition, id, per, "" + persentage);
            ((GradeBookActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
        }
        // A separate if rather than an else-if; with none of the three hosts, nothing is sent and
        // the bar is left alone.
        if (context instanceof ViewLessonPlanActivity) {
            ((ViewLessonPlanActivity) context).mViewModel.GradesCallAPI(adapterPosition, id, per, "" + persentage);
            ((ViewLessonPlanActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Parses the entry field and routes it. Accepted forms are digits only such as 85, one dot
     * such as 85.5, or one slash with a number on each side such as 3/4 or 1.5/2. Plain and
     * single-dot numbers go to for_integer_data as a percentage and fractions go to
     * for_fload_data. Most malformed text sets an error on the field and sends nothing.
     */
    private void submitGrade(GradeBookModelClass student, int adapterPosition, CustomEditText gradesMarks, CustomTextView tvPersentage, CustomTextView tvGrade, Spinner spnGrades, CheckBox checkbox) {
        String data_int_grade = gradesMarks.getText().toString().trim();
        // Only ASCII digits get here, so Double.parseDouble accepts a digit string of any length.
        if (data_int_grade.length() > 0 && data_int_grade.matches("[0-9]+")) {
            // Example: 85 parses to 85.0, which lands in band B because 82 < 85 <= 86.
            double value = Double.parseDouble(data_int_grade);
            double percentage = Double.parseDouble("" + value);
            for_integer_data(tvPersentage, tvGrade, percentage, gradesMarks, student, adapterPosition, spnGrades, checkbox);
        } else if (((data_int_grade.length() - data_int_grade.replaceAll("/", "").length()) <= 1) && !(data_int_grade.equals("/"))) {
            // A fraction with a dot somewhere, such as 1.5/2; each side is parsed as a double.
            if (data_int_grade.contains("/") && data_int_grade.contains(".")) {
                int index = data_int_grade.indexOf("/");
                if (index != -1) {
                    String firstListString = data_int_grade.substring(0, index);
                    // Counts dots by deleting every other character; 1.2.3/4 leaves two dots on
                    // the left and is flagged.
                    if ((firstListString.replaceAll("[^.]", "").length() > 1)) {
                        gradesMarks.setError("Input is invalid");
                    } else {
                        if (data_int_grade.length() > index) {
                            // Everything after the slash; for 2./ this is empty and the length
                            // check below flags it.
                            String secondListString = data_int_grade.substring(index + 1, data_int_grade.length());
                            if (secondListString.replaceAll("[^.]", "").length() > 1) {
                                gradesMarks.setError("Input is invalid");
                            } else {
                                // A side that is only a dot cannot be parsed as a number, so ./2
                                // and .5/. are refused here.
                                if (!firstListString.equals(".") && !secondListString.equals(".")) {
                                    if (firstListString.length() >= 1 && secondListString.length() >= 1) {
                                        // Example: 1.5/2 gives 1.5 and 2.0, which for_fload_data
                                        // turns into 75.0 percent, band C.
                                        Double value1 = Double.parseDouble(firstListString);
                                        Double value2 = Double.parseDouble(secondListString);
                                        for_fload_data(tvPersentage, tvGrade, value1, value2, gradesMarks, student, adapterPosition, spnGrades, checkbox);
                                    } else {
                                        gradesMarks.setError("Input is invalid");
                                    }
                                } else {
                                    gradesMarks.setError("Input is invalid");
                                }
                            }
                        }
                    }
                }
            } else if (data_int_grade.contains("/")) {
                // A fraction with no dot. Both sides go through Integer.parseInt, so a non-digit
                // side such as "a/5" is flagged as invalid.
                int index = data_int_grade.indexOf("/");
                if (index != -1) {
                    String firstListString = data_int_grade.substring(0, index);
                    if ((firstListString.replaceAll("[^.]", "").length() > 1)) {
                        gradesMarks.setError("Input is invalid");
                    } else {
                        // A trailing slash, as in 5/, fails this test; nothing else runs, so the
                        // field keeps its text and no error is shown.
                        if (data_int_grade.length() > (index + 1)) {
                            String secondListString = data_int_grade.substring((index + 1), data_int_grade.length());
                            if (secondListString.replaceAll("[^.]", "").length() > 1) {
                                gradesMarks.setError("Input is invalid");
                            } else {
                                // An empty left side, as in /5, is flagged here.
                                if (firstListString.length() >= 1 && secondListString.length() >= 1) {
                                    Double value1;
                                    Double value2;
                                    try {
                                        // Integer.parseInt also takes a leading sign and fails
                                        // past the int range, so -1/4 parses to -1.0 while a side
                                        // above 2147483647 lands in the catch.
                                        value1 = Double.parseDouble("" + Integer.parseInt(firstListString));
                                        value2 = Double.parseDouble("" + Integer.parseInt(secondListString));
                                    } catch (NumberFormatException e) {
                                        gradesMarks.setError("Input is invalid");
                                        return;
                                    }
                                    // Example: 3/4 reaches for_fload_data as 3.0 and 4.0.
                                    for_fload_data(tvPersentage, tvGrade, value1, value2, gradesMarks, student, adapterPosition, spnGrades, checkbox);
                                } else {
                                    gradesMarks.setError("Input is invalid");
                                }
                            }
                        }
                    }
                }
            } else {
                // Number of dots in the text, found by deleting every other character.
                int dot_check = data_int_grade.replaceAll("[^.]", "").length();
                // A single dot, as in 85.5, is read as a percentage, here band B. Text with
                // neither slash nor dot that is not all digits, such as abc, or whitespace that
                // trims to empty, matches neither branch and is left as typed with no error.
                if (data_int_grade.contains(".") && !data_int_grade.equals(".") && dot_check == 1) {
                    double percentage = Double.parseDouble(data_int_grade);
                    for_integer_data(tvPersentage, tvGrade, percentage, gradesMarks, student, adapterPosition, spnGrades, checkbox);
                } else if (dot_check > 1) {
                    gradesMarks.setError("Input is invalid");
                }
            }
        } else {
            // Reached only for more than one slash or a lone slash.
            gradesMarks.setError("Input is invalid");
        }
    }

    /**
     * Maps a percentage to a band, shows it and saves it. The bands' upper ends are 96, 92, 89,
     * 86, 82, 79, 76, 72, 69, 66, 62 and 59, and anything above 96 is A+, so 150 is A+.
     */
    private void for_integer_data(CustomTextView tvPersentage, CustomTextView tvGrade, double percentage, CustomEditText gradesMarks, GradeBookModelClass student, int adapterPosition, Spinner spnGrades, CheckBox checkbox) {
        // The field is locked once a grade is accepted; the delete button, or a rebind on
        // ViewLessonPlanActivity with an empty field, turns it back on.
        gradesMarks.setEnabled(false);
        String custom_value = "F";
        // Text form taken before any reset, so -5.5 is shown in the field and sent as text even
        // though the percentage becomes 0.
        String per = "" + percentage;
        int gradeID = 0;
        // The bands are inclusive at their top. 96 is A, 92 is A-, 89 is B+, and 59 is F.
        if (percentage > 96) {
            custom_value = "A+";
            gradeID = 1;
        } else if (percentage > 92 && percentage <= 96) {
            custom_value = "A";
            gradeID = 2;
        } else if (percentage > 89 && percentage <= 92) {
            custom_value = "A-";
            gradeID = 3;
        } else if (percentage > 86 && percentage <= 89) {
            custom_value = "B+";
            gradeID = 4;
        } else if (percentage > 82 && percentage <= 86) {
            custom_value = "B";
            gradeID = 5;
        } else if (percentage > 79 && percentage <= 82) {
            custom_value = "B-";
            gradeID = 6;
        } else if (percentage > 76 && percentage <= 79) {
            custom_value = "C+";
            gradeID = 7;
        } else if (percentage > 72 && percentage <= 76) {
            custom_value = "C";
            gradeID = 8;
        } else if (percentage > 69 && percentage <= 72) {
            custom_value = "C-";
            gradeID = 9;
        } else if (percentage > 66 && percentage <= 69) {
            custom_value = "D+";
            gradeID = 10;
        } else if (percentage > 62 && percentage <= 66) {
            custom_value = "D";
            gradeID = 11;
        } else if (percentage > 59 && percentage <= 62) {
            custom_value = "D-";
            gradeID = 12;
        } else if (percentage >= 0 && percentage <= 59) {
            custom_value = "F";
            gradeID = 13;
        } else {
            // A value below zero, such as -5.5, reaches here; the row takes gradingList's
            // fourteenth entry, the letter F, and a percentage of 0, shown as 0.0%.
            gradeID = 14;
            percentage = 0;
            custom_value = "F";
        }

        // For typed 85 the field shows 85.0, the double's text form.
        gradesMarks.setText(per);

        // Shortens long text: 85.0 gives 85.0%, five characters, and ##.## reformats it to 85%,
        // while 33.3333 becomes 33.33%; 0.0% is four characters and is shown as is. DecimalFormat
        // rounds half-even and uses the default locale's separator.
        if (("" + percentage + "%").length() > 4) {
            tvPersentage.setText(new DecimalFormat("##.##").format(percentage) + "%");
        } else {
            tvPersentage.setText(percentage + "%");
        }

        tvGrade.setText(custom_value);
        checkbox.setChecked(true);
        // Band numbers start at 1, so band 5, B, reads index 4.
        Grading grade = gradingList.get(gradeID - 1);
        // student is a detached copy; only its grade is set here and later only its id is read.
        student.setGrade(grade);
        gradesMarks.setEnabled(false);
        // A fresh copy of the row takes the grade. Its custom value becomes the grading's title
        // rather than the typed number, so after a rebind the field shows a title such as B.
        GradeBookModelClass model = getItem(adapterPosition);
        model.setGrade(grade);
        model.setCustomValue(grade.getTitle());
        model.setPercentage(percentage);
        gradeBookModelClassList.set(adapterPosition, model);
        // Stores the copy in this list, then puts the same object into the host's list.
        set_list_data(adapterPosition, gradeBookModelClassList);
        setStudentGrade(student.getId(), gradeID, percentage, per);
        // call_check_api only acts on an unchecked box. checkbox was ticked above, so the status
        // call is not reached from this path; the grade request itself carries status "complete".
        call_check_api(student.getId(), checkbox);
        gradesMarks.clearFocus();
    }

    /**
     * Turns a fraction into a percentage and saves it the same way for_integer_data does. A zero
     * denominator is refused before the field is locked, so 3/0 leaves the field editable with an
     * error shown.
     */
    private void for_fload_data(CustomTextView tvPersentage, CustomTextView tvGrade, double value1, double value2, CustomEditText gradesMarks, GradeBookModelClass student, int adapterPosition, Spinner spnGrades, CheckBox checkbox) {
        if (value2 == 0) {
            gradesMarks.setError("Input is invalid");
            return;
        }
        gradesMarks.setEnabled(false);
        // A zero denominator is rejected above, so the division below stays finite.
        double percentage = (value1 / value2) * 100;
        String custom_value = "";
        // Built from the two doubles, so 3/4 becomes 3.0/4.0; this text is both shown in the field
        // and sent as the grade's text form.
        String per = value1 + "/" + value2;
        if (gradesMarks.getText().length() > 0) {
            int gradeID = 0;
            String fracationValue = per;
            // The same bands as for_integer_data. 92/100 gives A-, and 0/5 gives F.
            if (percentage > 96) {
                custom_value = "A+";
                gradeID = 1;
            } else if (percentage > 92 && percentage <= 96) {
                custom_value = "A";
                gradeID = 2;
            } else if (percentage > 89 && percentage <= 92) {
                custom_value = "A-";
                gradeID = 3;
            } else if (percentage > 86 && percentage <= 89) {
                custom_value = "B+";
                gradeID = 4;
            } else if (percentage > 82 && percentage <= 86) {
                custom_value = "B";
                gradeID = 5;
            } else if (percentage > 79 && percentage <= 82) {
                custom_value = "B-";
                gradeID = 6;
            } else if (percentage > 76 && percentage <= 79) {
                custom_value = "C+";
                gradeID = 7;
            } else if (percentage > 72 && percentage <= 76) {
                custom_value = "C";
                gradeID = 8;
            } else if (percentage > 69 && percentage <= 72) {
                custom_value = "C-";
                gradeID = 9;
            } else if (percentage > 66 && percentage <= 69) {
                custom_value = "D+";
                gradeID = 10;
            } else if (percentage > 62 && percentage <= 66) {
                custom_value = "D";
                gradeID = 11;
            } else if (percentage > 59 && percentage <= 62) {
                custom_value = "D-";
                gradeID = 12;
            } else if (percentage >= 0 && percentage <= 59) {
                custom_value = "F";
                gradeID = 13;
            } else {
                // A negative ratio, such as -1/4 giving -25.0, reaches here. Unlike
                // for_integer_data the percentage is not reset, so -25% is shown and saved with
                // band 14.
                gradeID = 14;
                custom_value = "F";
            }

            gradesMarks.setText(fracationValue);

            // Example: 2/3 gives 66.666..., shown as 66.67% and graded D+ since 66 < 66.67 <= 69.
            if (("" + percentage + "%").length() > 4) {
                tvPersentage.setText(new DecimalFormat("##.##").format(percentage) + "%");
            } else {
                tvPersentage.setText(percentage + "%");
            }

            tvGrade.setText(custom_value);
            checkbox.setChecked(true);
            // Same write-back as for_integer_data: the grade goes on the detached copy, then a
            // fresh row copy with title and percentage replaces the list entry, is mirrored to the
            // host and the grade request is sent.
            Grading grade = gradingList.get(gradeID - 1);
            student.setGrade(grade);
            gradesMarks.setEnabled(false);
            GradeBookModelClass model = getItem(adapterPosition);
            model.setGrade(grade);
            model.setCustomValue(grade.getTitle());
            model.setPercentage(percentage);
            gradeBookModelClassList.set(adapterPosition, model);
            set_list_data(adapterPosition, gradeBookModelClassList);
            setStudentGrade(student.getId(), gradeID, percentage, per);
            call_check_api(student.getId(), checkbox);
            gradesMarks.clearFocus();
        }
    }

    /**
     * Mirrors the row into the host's list. DashBoardActivity, GradeBookActivity and
     * ViewLessonPlanActivity replace one index. Any other context fails the final cast.
     */
    public void set_list_data(int adapterPosition, List<GradeBookModelClass> gradeBookModelClasses) {
        // Puts the very object held in this adapter's list into the host's list, so both lists
        // share that object at this index; the host's list must already have an entry there.
        if (context instanceof DashBoardActivity) {
            ((DashBoardActivity) context).gradeBookModelClasses.set(adapterPosition, gradeBookModelClasses.get(adapterPosition));
        } else if (context instanceof GradeBookActivity) {
            ((GradeBookActivity) context).gradeBookModelClasses.set(adapterPosition, gradeBookModelClasses.get(adapterPosition));
        } else
            ((ViewLessonPlanActivity) context).gradeBookModelClassList.set(adapterPosition, gradeBookModelClasses.get(adapterPosition));
    }

    /**
     * Only DashBoardActivity and GradeBookActivity build an intent. From any other host, nothing
     * is opened.
     */
    void open_detail(GradeBookModelClass model) {
        // Stays null for ViewLessonPlanActivity or any other host, which ends the method before
        // anything else is built.
        Intent intent = null;

        if (context instanceof DashBoardActivity) {
            intent = new Intent(((DashBoardActivity) context), ViewLessonPlanActivity.class);
        } else if (context instanceof GradeBookActivity) {
            intent = new Intent(((GradeBookActivity) context), ViewLessonPlanActivity.class);
        }
        if (intent == null) {
            return;
        }

        // The whole row travels as JSON, next to its id and an intent_type of 0.
        String jsonInString = new Gson().toJson(model);
        intent.putExtra("intent_data", model.getId());
        intent.putExtra("INTENT_DATA_Model", jsonInString);
        intent.putExtra("intent_type", 0);
        // With CLEAR_TOP, when ViewLessonPlanActivity is already in the task, the activities above
        // it are closed rather than another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The outcome comes back to the host's onActivityResult under request code 909.
        if (context instanceof DashBoardActivity) {
            ((DashBoardActivity) context).startActivityForResult(intent, 909);
        } else if (context instanceof GradeBookActivity) {
            ((GradeBookActivity) context).startActivityForResult(intent, 909);
        }
    }

    /**
     * Marks one student complete only while the box is still unchecked: it ticks the box and sends
     * a one-item id list. A ticked box makes the call do nothing.
     */
    private void call_check_api(int id, CheckBox checkbox) {
        if (!checkbox.isChecked()) {
            checkbox.setChecked(true);
            List<Integer> students = new ArrayList<>();
            students.add(id);
            if (context instanceof DashBoardActivity) {
                ((DashBoardActivity) context).mViewModel.changeAssignmentStatusFromApi("complete", students);
            } else if (context instanceof GradeBookActivity) {
                ((GradeBookActivity) context).mViewModel.changeAssignmentStatusFromApi("complete", students);
            } else if (context instanceof ViewLessonPlanActivity) {
                ((ViewLessonPlanActivity) context).mViewModel.changeAssignmentStatusFromApi("complete", students);
            }
        }
    }

    /**
     * Holds one row's views; the constructor wires the spinner and arrow once per holder, while
     * onBind rewires the per-row listeners each time the holder is reused.
     */
    public class StudentListHolder extends RecyclerView.ViewHolder {
        /**
         * tv_Grade is the letter label and tvPersentage the percentage label; the similarly named
         * tv_grade below is the editable entry field.
         */
        CustomTextView tv_name, tvPersentage, tv_Grade, tv_date_time_grade_book, tv_lesson_name_grade_book, tv_assignment_name_grade_book;
        CustomEditText tv_grade;
        RoundedImageView imageView;
        CustomCheckBox checkbox;
        LinearLayout li_header, main_ll;
        AppCompatSpinner spn_grades;
        AppCompatImageView iv_dropdown, iv_bsd_delete;
        RelativeLayout ll_layoutStrEnd;

        StudentListHolder(View itemView) {
            super(itemView);
            li_header = itemView.findViewById(R.id.li_header);
            tv_name = itemView.findViewById(R.id.tv_studentname);
            tv_grade = itemView.findViewById(R.id.gradesMarks);
            imageView = itemView.findViewById(R.id.img_user);
            checkbox = itemView.findViewById(R.id.checkbox);
            spn_grades = itemView.findViewById(R.id.spn_grades);
            iv_dropdown = itemView.findViewById(R.id.iv_dropdown);
            main_ll = itemView.findViewById(R.id.main_ll);
            tv_Grade = itemView.findViewById(R.id.tv_Grade);
            ll_layoutStrEnd = itemView.findViewById(R.id.ll_layoutStrEnd);
            tv_date_time_grade_book = itemView.findViewById(R.id.tv_date_time_grade_book);
            iv_bsd_delete = itemView.findViewById(R.id.iv_bsd_delete);
            tvPersentage = itemView.findViewById(R.id.tv_persentage);
            tv_assignment_name_grade_book = itemView.findViewById(R.id.tv_assignment_name_grade_book);
            tv_lesson_name_grade_book = itemView.findViewById(R.id.tv_lesson_name_grade_book);

            // Each holder gets its own ArrayAdapter, but all of them share the adapter's gradings
            // list.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                    R.layout.row_layout_spinner, gradings);

            // attaching data adapter to spinner
            spn_grades.setAdapter(dataAdapter);
            // Shortens the spinner's dropdown list before it is first opened.
            SpinnerHeight(spn_grades);

            // on clicking on Dropdown icon, Open Spinner when no grade is entered
            iv_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner opens only while the entry field is empty; once a grade is
                    // shown, tapping the arrow does nothing.
                    if (tv_grade.getText().toString().trim().isEmpty()) {
                        // Hide the keyboard
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the arrow's window token before the list opens.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // performClick on a Spinner opens its selection popup, as a tap would.
                        spn_grades.performClick();
                    }
                }
            });
        }


        // Method For Resize Spinner Height
        public void SpinnerHeight(Spinner spinner) {

            try {
                // Reads the framework Spinner's private mPopup field by reflection. If it holds a
                // ListPopupWindow, the popup's height is set to 50 pixels; if the field is
                // missing, inaccessible or of another type, the caught error leaves the default
                // height.
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);

                // Get private mPopup member variable and try cast to ListPopupWindow
                ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);

                // Set popupWindow height to 50px
                popupWindow.setHeight(50);
            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                // silently fail...
            }

        }


        @SuppressLint("SetTextI18n")
        public void onBind(final GradeBookModelClass studentGrade, final int adapterPosition) {
            // A second Gson copy, distinct from studentGrade. The listeners below edit and store
            // this copy, while studentGrade only passes an id and a detached grade along.
            final GradeBookModelClass gradeBookModelClass = getItem(adapterPosition);

            // Ticking sends complete and unticking sends not started, each for this row's id
            // alone; the status is also set on the copy, which then replaces the list entry. Any
            // host other than the first two is cast to ViewLessonPlanActivity.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> students = new ArrayList<>();
                    students.add(gradeBookModelClass.getId());
                    if (checkbox.isChecked()) {
                        gradeBookModelClass.setStatus("complete");
                        if (context instanceof DashBoardActivity) {
                            ((DashBoardActivity) context).mViewModel.changeAssignmentStatusFromApi("complete", students);
                        } else if (context instanceof GradeBookActivity)
                            ((GradeBookActivity) context).mViewModel.changeAssignmentStatusFromApi("complete", students);
                        else
                            ((ViewLessonPlanActivity) context).mViewModel.changeAssignmentStatusFromApi("complete", students);
                    } else {
                        gradeBookModelClass.setStatus("not started");
                        if (context instanceof DashBoardActivity) {
                            ((DashBoardActivity) context).mViewModel.changeAssignmentStatusFromApi("not started", students);
                        } else if (context instanceof GradeBookActivity)
                            ((GradeBookActivity) context).mViewModel.changeAssignmentStatusFromApi("not started", students);
                        else
                            ((ViewLessonPlanActivity) context).mViewModel.changeAssignmentStatusFromApi("not started", students);
                    }
                    gradeBookModelClassList.set(adapterPosition, gradeBookModelClass);
                    set_list_data(adapterPosition, gradeBookModelClassList);
                }
            });

            // Clearing focus first lets the entry field's lose-focus branch submit any typed grade
            // before the detail screen opens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_grade.clearFocus();
                    open_detail(gradeBookModelClass);
                }
            });

            // A STUDENT user sees their own name and photo on every row; other roles see the row's
            // student from getStudentId. The role check ignores case.
            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                tv_name.setText(PreferenceHelper.getInstance().getUser().getName());
                ImageUtils.displayRoundedImage(context, PreferenceHelper.getInstance().getUser().getImageUrl(), imageView);
            } else {
                tv_name.setText(gradeBookModelClass.getStudentId().getName());
                ImageUtils.displayRoundedImage(context, gradeBookModelClass.getStudentId().getImageUrl(), imageView);
            }

            // Only the exact status not started leaves the box unticked; any other value, such as
            // complete, ticks it. getStatus must not return null.
            if (gradeBookModelClass.getStatus().equals("not started")) {
                checkbox.setChecked(false);
            } else {
                checkbox.setChecked(true);
            }

            // Converts the stored start date from DB_FORMAT to MMM_DD_YYYY_HH_MM_A for display.
            tv_date_time_grade_book.setText(DateTimeUtils.changeDateFormate(gradeBookModelClass.getStartDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT,
                    Enums.DATE_TIME_FORMAT.MMM_DD_YYYY_HH_MM_A));


            // Same shortening as for typed grades: 86.0 shows as 86% and 0.0 stays 0.0%.
            if (("" + gradeBookModelClass.getPercentage()).length() > 4) {
                tvPersentage.setText(new DecimalFormat("##.##").format(gradeBookModelClass.getPercentage()) + "%");
            } else {
                tvPersentage.setText(gradeBookModelClass.getPercentage() + "%");
            }

            // A row without a Grading shows - as its letter.
            if (gradeBookModelClass.getGrade() != null) {
                tv_Grade.setText(gradeBookModelClass.getGrade().getTitle());
            } else {
                tv_Grade.setText("-");
            }

            // The entry field shows the saved custom value, which after any grade is the grading's
            // title, and is blank when none is set.
            if (gradeBookModelClass.getCustomValue() != null) {
                tv_grade.setText(gradeBookModelClass.getCustomValue());
            } else {
                tv_grade.setText("");
            }

            // The title is rendered as HTML, so tags in it become styling rather than text.
            if (gradeBookModelClass != null && gradeBookModelClass.getTitle() != null) {
                tv_assignment_name_grade_book.setText(Html.fromHtml(gradeBookModelClass.getTitle()));
            }

            if (gradeBookModelClass != null && gradeBookModelClass.getLessonName() != null) {
                tv_lesson_name_grade_book.setText("" + gradeBookModelClass.getLessonName());
            }

            // Picking from the list mirrors the typed path: it fills the field with the title,
            // locks it, sets a percentage, stores the row and sends the grade.
            spn_grades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the select-grade placeholder; choosing it, including through
                    // the setSelection(0) done by the delete button, sends nothing.
                    if (position != 0) {
                        // Undoes the placeholder offset: position 3 reads gradingList index 2.
                        Grading grading = gradingList.get((position - 1));
                        studentGrade.setGrade(grading);
                        tv_grade.setText(grading.getTitle());
                        // Locks the entry field, as the typed path does.
                        tv_grade.setEnabled(false);
                        Number values = 0;
                        // Each title maps to the upper end of its band in for_integer_data, so
                        // typing the value back gives the same letter: B maps to 86.0, which lies
                        // in the range above 82 up to 86. A+ maps to 100.0, and - or any unknown
                        // title maps to 0.0. Every case, default included, stores a Double, which
                        // the Double cast below relies on.
                        switch (grading.getTitle()) {
                            case "A+":
                                values = 100.0;
                                break;
                            case "A":
                                values = 96.0;
                                break;
                            case "A-":
                                values = 92.0;
                                break;
                            case "B+":
                                values = 89.0;
                                break;
                            case "B":
                                values = 86.0;
                                break;
                            case "B-":
                                values = 82.0;
                                break;
                            case "C+":
                                values = 79.0;
                                break;
                            case "C":
                                values = 76.0;
                                break;
                            case "C-":
                                values = 72.0;
                                break;
                            case "D+":
                                values = 69.0;
                                break;
                            case "D":
                                values = 66.0;
                                break;
                            case "D-":
                                values = 62.0;
                                break;
                            case "F":
                                values = 59.0;
                                break;
                            case "-":
                                values = 0.0;
                                break;
                            default:
                                values = 0.0;

                        }

                        // B's 86.0 gives 86.0%, five characters, shown as 86%; A+'s 100.0 shows as
                        // 100%.
                        if (("" + values + "%").length() > 4) {
                            tvPersentage.setText(new DecimalFormat("##.##").format(values) + "%");
                        } else {
                            tvPersentage.setText(values + "%");
                        }

                        // A grading titled - shows F in the letter label, with its percentage at
                        // 0.
                        if (grading.getTitle().equals("-")) {
                            tv_Grade.setText("F");
                        } else {
                            tv_Grade.setText(grading.getTitle());
                        }

                        // This copy, not studentGrade, is the one stored in both lists.
                        gradeBookModelClass.setGrade(grading);
                        gradeBookModelClass.setCustomValue(grading.getTitle());
                        gradeBookModelClass.setPercentage((Double) values);
                        gradeBookModelClassList.set(adapterPosition, gradeBookModelClass);
                        set_list_data(adapterPosition, gradeBookModelClassList);
                        // The spinner position is sent as the band number; position p names
                        // gradingList entry p - 1, the same rule gradeID follows on the typed
                        // path.
                        setStudentGrade(gradeBookModelClass.getId(), position, values, grading.getTitle());
                        // The box is not ticked beforehand on this path, so an unticked row is
                        // also marked complete here.
                        call_check_api(gradeBookModelClass.getId(), checkbox);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Each bind hides the slash bar on these two hosts.
            if (context instanceof GradeBookActivity) {
                ((GradeBookActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
            } else if (context instanceof DashBoardActivity) {
                ((DashBoardActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
            }

            // Losing focus submits any typed text and hides the bar; gaining focus shows the bar
            // and points its two buttons at this row's field.
            tv_grade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasfocus) {
                    if (!hasfocus) {
                        // Only text that is non-empty before trimming is submitted;
                        // whitespace-only text reaches submitGrade and is ignored there.
                        if (!tv_grade.getText().toString().isEmpty()) {
                            submitGrade(studentGrade, adapterPosition, tv_grade, tvPersentage, tv_Grade, spn_grades, checkbox);
                        }
                        // This adapter sets the host's focus_edit_Text flag when a field gains
                        // focus and clears it here. On ViewLessonPlanActivity the crd_editor card
                        // is hidden along with the bar.
                        if (context instanceof DashBoardActivity) {
                            ((DashBoardActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
                            ((DashBoardActivity) context).focus_edit_Text = false;
                        } else if (context instanceof GradeBookActivity) {
                            ((GradeBookActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
                            ((GradeBookActivity) context).focus_edit_Text = false;
                        } else {
                            ((ViewLessonPlanActivity) context).findViewById(R.id.crd_editor).setVisibility(View.GONE);
                            ((ViewLessonPlanActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
                        }

                    } else {
                        // ViewLessonPlanActivity's flag is not touched here; its branch below sets
                        // Keybord_Access instead.
                        if (context instanceof DashBoardActivity) {
                            ((DashBoardActivity) context).focus_edit_Text = true;
                        } else if (context instanceof GradeBookActivity) {
                            ((GradeBookActivity) context).focus_edit_Text = true;
                        }
                        //To Focused edit text on Bottom of the page
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 300 ms after focus arrives and only on DashBoardActivity:
                                // scrolls nsDashboard down by the field's bottom edge within its
                                // parent, in pixels.
                                if (context instanceof DashBoardActivity) {
                                    ((DashBoardActivity) context).nsDashboard.scrollBy(0, view.getBottom());
                                }
                            }
                        }, 300);
                        // The bar is shared by all rows, and setOnClickListener replaces the
                        // previous listener, so its buttons act on the row that gained focus last.
                        if (context instanceof DashBoardActivity) {
                            ((DashBoardActivity) context).findViewById(R.id.slash_layout).setVisibility(View.VISIBLE);
                            ((DashBoardActivity) context).findViewById(R.id.tv_slash).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Appends a slash and moves the cursor to the end, so 3
                                    // becomes 3/ ready for the denominator.
                                    String a = tv_grade.getText().toString();
                                    if (a != null) {
                                        tv_grade.setText(a + "/");
                                        tv_grade.setSelection(tv_grade.getText().length());
                                    } else {
                                        tv_grade.setText("/");
                                        tv_grade.setSelection(tv_grade.getText().length());
                                    }
                                }
                            });

                            ((DashBoardActivity) context).findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing focus runs the lose-focus branch above, which
                                    // submits the typed grade before the keyboard and bar are
                                    // hidden.
                                    tv_grade.clearFocus();
                                    // Hide the keyboard
                                    InputMethodManager imm = (InputMethodManager) v.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Hides the keyboard using the tapped button's window token.
                                    // The chained findViewById that follows returns the bar
                                    // itself, because View.findViewById matches the view's own id
                                    // first.
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    ((DashBoardActivity) context).findViewById(R.id.slash_layout).findViewById(R.id.slash_layout).setVisibility(View.GONE);
                                }
                            });

                        } else if (context instanceof GradeBookActivity) {
                            ((GradeBookActivity) context).findViewById(R.id.slash_layout).setVisibility(View.VISIBLE);
                            ((GradeBookActivity) context).findViewById(R.id.tv_slash).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String a = tv_grade.getText().toString();
                                    if (a != null) {
                                        tv_grade.setText(a + "/");
                                        tv_grade.setSelection(tv_grade.getText().length());
                                    } else {
                                        tv_grade.setText("/");
                                        tv_grade.setSelection(tv_grade.getText().length());
                                    }
                                }
                            });

                            ((GradeBookActivity) context).findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tv_grade.clearFocus();
                                    // Hide the keyboard
                                    InputMethodManager imm = (InputMethodManager) v.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    ((GradeBookActivity) context).findViewById(R.id.slash_layout).findViewById(R.id.slash_layout).setVisibility(View.GONE);
                                }
                            });

                        } else {
                            ((ViewLessonPlanActivity) context).findViewById(R.id.slash_layout).setVisibility(View.VISIBLE);
                            ((ViewLessonPlanActivity) context).findViewById(R.id.crd_editor).setVisibility(View.GONE);
                            ((ViewLessonPlanActivity) context).Keybord_Access = "Student_adater";
                            ((ViewLessonPlanActivity) context).findViewById(R.id.tv_slash).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String a = tv_grade.getText().toString();
                                    if (a != null) {
                                        tv_grade.setText(a + "/");
                                        tv_grade.setSelection(tv_grade.getText().length());
                                    } else {
                                        tv_grade.setText("/");
                                        tv_grade.setSelection(tv_grade.getText().length());
                                    }
                                }
                            });

                            ((ViewLessonPlanActivity) context).findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On this host tv_done hides only the bar; crd_editor was
                                    // already hidden when the field gained focus.
                                    tv_grade.clearFocus();
                                    // Hide the keyboard
                                    InputMethodManager imm = (InputMethodManager) v.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    ((ViewLessonPlanActivity) context).findViewById(R.id.slash_layout).setVisibility(View.GONE);
                                }
                            });
                        }

                    }
                }
            });

            // Only on ViewLessonPlanActivity are the lesson, assignment and date labels hidden and
            // the edit rules below applied; on other hosts these controls keep the layout's
            // visibility.
            if (context instanceof ViewLessonPlanActivity) {
                tv_lesson_name_grade_book.setVisibility(View.GONE);
                tv_assignment_name_grade_book.setVisibility(View.GONE);
                tv_date_time_grade_book.setVisibility(View.GONE);
                iv_bsd_delete.setVisibility(View.VISIBLE);

                // With the host's switch on, the grade controls are shown and the user's role and
                // permissions decide whether they can be used.
                if (((ViewLessonPlanActivity) context).switch_enable.isChecked()) {
                    tv_grade.setEnabled(true);
                    tv_grade.setVisibility(View.VISIBLE);
                    spn_grades.setVisibility(View.VISIBLE);
                    iv_dropdown.setVisibility(View.VISIBLE);
                    iv_bsd_delete.setVisibility(View.VISIBLE);
                    tv_Grade.setVisibility(View.VISIBLE);
                    tvPersentage.setVisibility(View.VISIBLE);
                    ll_layoutStrEnd.setVisibility(View.VISIBLE);

                    // Grade controls depend on the user's role and permissions
                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                        // A STUDENT may edit only when the grade permission is exactly edit; null
                        // or any other value locks the field and hides the arrow and delete
                        // button.
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getGrade() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getGrade().equals("edit")) {
                            tv_grade.setEnabled(true);
                            tv_grade.setVisibility(View.VISIBLE);
                            spn_grades.setVisibility(View.VISIBLE);
                            iv_dropdown.setVisibility(View.VISIBLE);

                            // Even with edit rights the field stays open only while it is empty; a
                            // saved grade locks it and hides the arrow until the grade is deleted.
                            if (tv_grade.getText().toString().trim().isEmpty()) {
                                tv_grade.setEnabled(true);
                                iv_dropdown.setVisibility(View.VISIBLE);
                            } else {
                                tv_grade.setEnabled(false);
                                iv_dropdown.setVisibility(View.GONE);
                            }
                            iv_bsd_delete.setVisibility(View.VISIBLE);
                        } else {
                            iv_bsd_delete.setVisibility(View.GONE);
                            iv_dropdown.setVisibility(View.GONE);
                            tv_grade.setEnabled(false);

                        }
                    } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                        // A HELPER whose calendar permission is exactly VIEW gets a read-only row;
                        // any other value, null included, may edit.
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("VIEW")) {
                            tv_grade.setEnabled(false);
                            iv_dropdown.setVisibility(View.GONE);
                            iv_bsd_delete.setVisibility(View.GONE);
                        } else {
                            tv_grade.setEnabled(true);
                            tv_grade.setVisibility(View.VISIBLE);
                            spn_grades.setVisibility(View.VISIBLE);
                            iv_dropdown.setVisibility(View.VISIBLE);
                            iv_bsd_delete.setVisibility(View.VISIBLE);

                            if (tv_grade.getText().toString().trim().isEmpty()) {
                                tv_grade.setEnabled(true);
                                iv_dropdown.setVisibility(View.VISIBLE);
                            } else {
                                tv_grade.setEnabled(false);
                                iv_dropdown.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Any other role may edit, under the same empty-field rule.
                        tv_grade.setEnabled(true);
                        tv_grade.setVisibility(View.VISIBLE);
                        spn_grades.setVisibility(View.VISIBLE);
                        iv_dropdown.setVisibility(View.VISIBLE);
                        iv_bsd_delete.setVisibility(View.VISIBLE);

                        if (tv_grade.getText().toString().trim().isEmpty()) {
                            tv_grade.setEnabled(true);
                            iv_dropdown.setVisibility(View.VISIBLE);
                        } else {
                            tv_grade.setEnabled(false);
                            iv_dropdown.setVisibility(View.GONE);
                        }
                    }

                } else {

                    // With the switch off every row is read-only: the score area is hidden when
                    // there is no grade text, and the delete button is hidden.
                    tv_grade.setEnabled(false);
                    iv_dropdown.setVisibility(View.GONE);

                    if (tv_grade.getText() != null && tv_grade.getText().toString().isEmpty()) {
                        ll_layoutStrEnd.setVisibility(View.GONE);
                        ll_layoutStrEnd.setVisibility(View.GONE);
                    } else {
                        ll_layoutStrEnd.setVisibility(View.VISIBLE);
                    }
                    iv_bsd_delete.setVisibility(View.GONE);
                }
            }

            // Clears a saved grade: resets the labels, field, spinner and stored row, then asks
            // ViewLessonPlanActivity's view model to delete by the row's id, so this button
            // expects that host. Both role branches do the same work, and the checkbox and status
            // are left unchanged.
            iv_bsd_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tv_grade.getText().toString().isEmpty()) {
                        tv_grade.setEnabled(true);
                        iv_dropdown.setVisibility(View.VISIBLE);
                        // Back to the placeholder, which the spinner listener ignores.
                        spn_grades.setSelection(0);

                        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                            tvPersentage.setText("0%");
                            tv_Grade.setText("-");
                            tv_grade.setText("");
                            tv_grade.setHint("Enter Grade");
                            gradeBookModelClass.setPercentage(0.0);
                            gradeBookModelClass.setGrade(null);
                            gradeBookModelClass.setCustomValue("");
                            // Storing the cleared copy makes a rebind show a blank field, 0.0% and
                            // - for the letter.
                            gradeBookModelClassList.set(adapterPosition, gradeBookModelClass);
                            set_list_data(adapterPosition, gradeBookModelClassList);
                            ((ViewLessonPlanActivity) context).mViewModel.deleteGRADE(gradeBookModelClass.getId());

                        } else {
                            tvPersentage.setText("0%");
                            tv_Grade.setText("-");
                            tv_grade.setText("");
                            tv_grade.setHint("Enter Grade");
                            gradeBookModelClass.setPercentage(0.0);
                            gradeBookModelClass.setGrade(null);
                            gradeBookModelClass.setCustomValue("");
                            gradeBookModelClassList.set(adapterPosition, gradeBookModelClass);
                            set_list_data(adapterPosition, gradeBookModelClassList);
                            ((ViewLessonPlanActivity) context).mViewModel.deleteGRADE(gradeBookModelClass.getId());
                        }
                    } else {
                        // An empty field means there is no grade to delete, so only a short toast
                        // is shown.
                        Toast.makeText(context, "Please first grade assignment", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
