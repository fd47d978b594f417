/*
 * Shows one row per student grade for an assignment inside ViewLessonPlanActivity, and lets each
 * row record a grade either from a spinner of preset gradings or by typing a percentage, a decimal
 * or a score such as 45/50. Every row holder reads and changes one CalenderMetaData taken from the
 * CalenderDao. STUDENT users and non-group items keep the grade on that metadata itself, while
 * group items keep it on the EntityId at the row's position. Changes are reported through the
 * Special_interface callback, are usually written back with setMetaData, and are sent or deleted
 * through the activity's view model. The user's role, its permissions and the activity's edit
 * switch decide which controls a row shows and whether its entry can be changed.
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
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CalenderMetaData;
import com.selmelia.app.model.Grading;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.StudentGrade;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Special_interface;
import com.selmelia.app.utils.Utils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StudentGradeAdapter extends RecyclerView.Adapter {
    View old;
    /**
     * Rows come from this list. It stays null when the first constructor gets no ViewAssignment,
     * and getItemCount then reports 0 rows.
     */
    private List<StudentGrade> StudentsGradeList;
    Context context;
    /**
     * Spinner labels: the range text of each preset grading, with the select-grade prompt at index
     * 0, so label i matches gradingList entry i - 1.
     */
    private ArrayList<String> gradings = new ArrayList<>();
    /**
     * Preset gradings from PreferenceHelper. A spinner position pos picks entry pos - 1, and a
     * numeric grade code c from the typed-entry path picks entry c - 1, so code 14 needs at least
     * 14 entries.
     */
    private ArrayList<Grading> gradingList;
    /**
     * Told about each change: code -1 after a grade is set, -8 after a grade is deleted, and the
     * row position after a status change, each time together with the CalenderDao so the host can
     * act on its metadata.
     */
    Special_interface onAdapterClickListner;
    /**
     * Host screen whose public fields (show_more_students, checkbox_for_student, switch_enable,
     * nested_view, recyclerView, Keybord_Access, mViewModel) the rows read and change directly.
     */
    ViewLessonPlanActivity viewLessonPlanActivity;

    /**
     * Single metadata object shared by every row. Rows mutate it in place and hand it back through
     * calenderDao.setMetaData.
     */
    CalenderMetaData calenderMetaData;
    CalenderDao calenderDao;

    /**
     * Reads calenderDao.getMetaData() at once, so calenderDao must not be null. The student list
     * is taken from the ViewAssignment only when one is given.
     */
    public StudentGradeAdapter(ViewLessonPlanActivity viewLessonPlanActivity, Context context, ViewAssignment viewAssignment, CalenderDao calenderDao, Special_interface onAdapterClickListner) {
        if (viewAssignment != null) {
            StudentsGradeList = viewAssignment.getStudents();
        }
        this.calenderDao = calenderDao;
        calenderMetaData = calenderDao.getMetaData();
        gradings.clear();
        this.context = context;
        this.viewLessonPlanActivity = viewLessonPlanActivity;
        this.onAdapterClickListner = onAdapterClickListner;
        gradingList = PreferenceHelper.getInstance().getGrades();
        for (Grading grading : gradingList) {
            gradings.add(grading.getRange());

        }
        // The prompt is inserted after the loop, so it shifts every range up by one. The spinner
        // listener undoes that offset with pos - 1.
        gradings.add(0, context.getResources().getString(R.string.select_grade));


    }

    /**
     * Same setup as the other constructor, but the student list is passed in directly. It may be
     * null, which getItemCount treats as empty.
     */
    public StudentGradeAdapter(ViewLessonPlanActivity viewLessonPlanActivity, Context context, List<StudentGrade> studentGrades, CalenderDao calenderDao, Special_interface onAdapterClickListner) {
        StudentsGradeList = studentGrades;
        this.calenderDao = calenderDao;
        calenderMetaData = calenderDao.getMetaData();
        gradings.clear();
        this.context = context;
        this.viewLessonPlanActivity = viewLessonPlanActivity;
        this.onAdapterClickListner = onAdapterClickListner;
        gradingList = PreferenceHelper.getInstance().getGrades();
        for (Grading grading : gradingList) {
            gradings.add(grading.getRange());

        }
        gradings.add(0, context.getResources().getString(R.string.select_grade));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from row_layout_student_grade and wrapped in a StudentListHolder,
        // whose constructor wires the spinner and dropdown arrow once per view.
        View v = LayoutInflater.from(context).inflate(R.layout.row_layout_student_grade, parent, false);
        return new StudentListHolder(v);
    }

    /**
     * The adapter is a raw RecyclerView.Adapter, so each holder is cast to StudentListHolder, the
     * only holder type onCreateViewHolder makes.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StudentListHolder) holder).onBind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        // While the host has not asked for more students, the count is capped at 2. For example, 5
        // students show 2 rows until show_more_students is true.
        if (viewLessonPlanActivity.show_more_students) {
            return StudentsGradeList != null ? StudentsGradeList.size() : 0;
        } else {
            if (StudentsGradeList != null && StudentsGradeList.size() > 2) {
                return 2;
            } else {
                return StudentsGradeList != null ? StudentsGradeList.size() : 0;
            }
        }
    }


    /**
     * Holds one row's views and binds one StudentGrade to them. onBind reattaches its listeners on
     * each bind, so a recycled view acts on its current student and position.
     */
    public class StudentListHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_name;
        CustomEditText tv_grade;
        AppCompatSpinner spn_grades;
        RoundedImageView imageView;
        CheckBox checkbox;
        AppCompatImageView iv_dropdown;
        LinearLayout main_ll, li_header;
        CustomTextView tv_Grade, tv_persentage;
        AppCompatImageView iv_bsd_delete;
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
            iv_bsd_delete = itemView.findViewById(R.id.iv_bsd_delete);
            tv_persentage = itemView.findViewById(R.id.tv_persentage);
            // Each holder gets its own ArrayAdapter over the shared gradings list, so spinner
            // positions line up with gradingList as described on that field.
            ArrayAdapter aa = new ArrayAdapter(context, R.layout.row_layout_spinner, gradings);
            spn_grades.setAdapter(aa);
            // Shrinks the dropdown popup before it is ever shown.
            SpinnerHeight(spn_grades);
            // The arrow opens the preset list only while the typed entry is empty. The keyboard is
            // hidden first so it does not cover the popup.
            iv_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv_grade.getText().toString().trim().isEmpty()) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        spn_grades.performClick();
                    }
                }
            });
        }

        /**
         * Reads Spinner's private mPopup field by reflection and, when it holds a ListPopupWindow,
         * sets its height to 50 pixels. If the field is missing, inaccessible or of another type,
         * the exception is swallowed and the spinner keeps its default popup.
         */
        public void SpinnerHeight(Spinner spn_grades) {
            try {
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);

                // Get private mPopup member variable and try cast to ListPopupWindow
                ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spn_grades);
                popupWindow.setHeight(50);
            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                // silently fail...
            }
        }

        /**
         * Fills the row in three steps: first the grade entry, percentage, letter and status; then
         * name and photo; then the listeners and the edit rules. A STUDENT user sees the single
         * metadata grade. Other users see either the metadata grade or, for group items, the
         * EntityId at this row's position.
         */
        public void onBind(StudentGrade studentGrade, int position) {
            // The lookup must return a Student, because its image URL is read below for every
            // role.
            Student student = getStudentData(studentGrade.getStudentId());

            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                if (calenderDao != null) {
                    // The entry shows the metadata's custom value only when this StudentGrade
                    // already holds a Grading.
                    if (studentGrade.getGrade() != null) {
                        tv_grade.setText(calenderMetaData.getCustomValue());
                    } else {
                        tv_grade.setText("");
                    }
                    // Status also sets the activity's shared checkbox, so the row bound last
                    // decides that checkbox's state.
                    if (calenderMetaData.getStatus().equals("complete")) {
                        checkbox.setChecked(true);
                        viewLessonPlanActivity.checkbox_for_student.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                        viewLessonPlanActivity.checkbox_for_student.setChecked(false);
                    }

                    // A percentage whose text, including the sign, is longer than 4 characters is
                    // reformatted with at most two decimals. Shorter text is shown as it is.
                    if ((calenderMetaData.getPercentage() + "%").length() > 4) {
                        tv_persentage.setText(new DecimalFormat("##.##").format(calenderMetaData.getPercentage()) + "%");
                    } else {
                        tv_persentage.setText(calenderMetaData.getPercentage() + "%");
                    }
                    String grade = "";
                    if (calenderMetaData.getGrade() != null) {
                        // The stored grade is read as a numeric code and rounded, so 3.0 gives 3
                        // and shows "A-". Codes 0 and 14 show "-", and any other code leaves the
                        // letter empty.
                        switch (Math.round(Float.parseFloat(calenderMetaData.getGrade().toString()))) {
                            case 1:
                                grade = "A+";
                                break;
                            case 2:
                                grade = "A";
                                break;
                            case 3:
                                grade = "A-";
                                break;
                            case 4:
                                grade = "B+";
                                break;
                            case 5:
                                grade = "B";
                                break;
                            case 6:
                                grade = "B-";
                                break;
                            case 7:
                                grade = "C+";
                                break;
                            case 8:
                                grade = "C";
                                break;
                            case 9:
                                grade = "C-";
                                break;
                            case 10:
                                grade = "D+";
                                break;
                            case 11:
                                grade = "D";
                                break;
                            case 12:
                                grade = "D-";
                                break;
                            case 13:
                                grade = "F";
                                break;
                            case 0:
                            case 14:
                                grade = "-";
                                break;
                        }
                    } else {
                        grade = "-";
                    }
                    // A custom value of "-" marks an entry outside every band, which the
                    // typed-entry paths store with code 14. It is shown as F, overriding the
                    // code's letter.
                    if (calenderMetaData.getCustomValue() != null && calenderMetaData.getCustomValue().equals("-")) {
                        tv_Grade.setText("F");
                    } else {
                        tv_Grade.setText(grade);
                    }
                    // Students get no header row and use the activity-level checkbox instead.
                    li_header.setVisibility(View.GONE);
                    viewLessonPlanActivity.checkbox_for_student.setVisibility(View.VISIBLE);
                }
            } else {
                li_header.setVisibility(View.VISIBLE);
                viewLessonPlanActivity.checkbox_for_student.setVisibility(View.GONE);
                // Group items keep one EntityId per student, read by row position. entityIds must
                // follow the student list's order and have an entry for every shown row.
                if (calenderDao.getIsGroup() == 1) {
                    if (calenderMetaData.getEntityIds() != null) {
                        EntityId entityId = calenderMetaData.getEntityIds().get(position);
                        tv_grade.setText(entityId.getCustomValue());
                        EntityId.Grade grade = entityId.getGrade();
                        if ((entityId.getPercentage() + "%").length() > 4) {
                            tv_persentage.setText(new DecimalFormat("##.##").format(entityId.getPercentage()) + "%");
                        } else {
                            tv_persentage.setText(entityId.getPercentage() + "%");
                        }
                    } else {
                        tv_grade.setText("");
                    }


                } else {
                    // Non-group items share the single metadata grade, so every row shows the same
                    // entry and percentage.
                    if (calenderMetaData.getCustomValue() != null) {
                        tv_grade.setText(calenderMetaData.getCustomValue());
                        if ((calenderMetaData.getPercentage() + "%").length() > 4) {
                            tv_persentage.setText(new DecimalFormat("##.##").format(calenderMetaData.getPercentage()) + "%");
                        } else {
                            tv_persentage.setText(calenderDao.getMetaData().getPercentage() + "%");
                        }


                    } else {
                        tv_grade.setText("");
                    }
                }
                // Resolves the structured grade object that decides the letter below: from the
                // row's EntityId for groups, otherwise from the metadata.
                EntityId.Grade grade = null;
                if (calenderDao.getIsGroup() == 1) {
                    EntityId entityId = calenderMetaData.getEntityIds() != null ? calenderMetaData.getEntityIds().get(position) : null;
                    grade = entityId != null ? entityId.getGrade() : null;
                    // Group status comes from the row's own EntityId. A missing EntityId counts as
                    // not complete.
                    if (entityId != null && entityId.getStatus().equals("complete")) {
                        checkbox.setChecked(true);
                        viewLessonPlanActivity.checkbox_for_student.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                        viewLessonPlanActivity.checkbox_for_student.setChecked(false);
                    }
                    // The F set here for a "-" custom value stands only if the grade object below
                    // is null. A grade with a title replaces it.
                    if (entityId != null && entityId.getCustomValue() != null && entityId.getCustomValue().equals("-")) {
                        tv_Grade.setText("F");
                    }


                } else {
                    if (calenderMetaData.getStatus().equals("complete")) {
                        checkbox.setChecked(true);
                        viewLessonPlanActivity.checkbox_for_student.setChecked(true);

                    } else {
                        checkbox.setChecked(false);
                        viewLessonPlanActivity.checkbox_for_student.setChecked(false);
                    }
                    if (calenderMetaData != null && calenderMetaData.getCustomValue() != null && calenderMetaData.getCustomValue().equals("-")) {
                        tv_Grade.setText("F");
                    }
                    // The metadata grade can hold either a number or a Grade object, since the
                    // setters in this class store both. It is turned into EntityId.Grade by
                    // writing it to JSON and reading it back with Gson.
                    Gson gson = new Gson();
                    String json = gson.toJson(calenderMetaData.getGrade());
                    grade = gson.fromJson(json, EntityId.Grade.class);
                }


                // A title of "-" is shown as F, and a grade without a title as "-".
                if (grade != null) {
                    if (grade.getTitle() != null) {
                        if (grade.getTitle().equals("-")) {
                            tv_Grade.setText("F");
                        } else {
                            tv_Grade.setText(grade.getTitle());
                        }

                    } else {
                        tv_Grade.setText("-");
                    }
                } else {
                    // Without a grade object the letter becomes "-", unless the custom-value check
                    // above already set F. The percentage is reset to "0%".
                    if (tv_Grade.getText() == null || !tv_Grade.getText().toString().equals("F")) {
                        tv_Grade.setText("-");
                    }
                    tv_persentage.setText("0%");
                }
            }


            // A STUDENT user sees their own stored name rather than the looked-up student's.
            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                tv_name.setText(PreferenceHelper.getInstance().getUser().getName());
            } else {
                tv_name.setText(student.getName());
            }
            ImageUtils.displayRoundedImage(context, student.getImageUrl(), imageView);
            // Writes the shared metadata back after reading it. The same object is written again
            // after the listeners are set.
            calenderDao.setMetaData(calenderMetaData);
            // Replaced on each bind, so it captures this row's StudentGrade and position.
            spn_grades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Position 0 is the select-grade prompt. Skipping it means neither the
                    // spinner's initial selection nor the delete button's reset to 0 records a
                    // grade.
                    if (pos != 0) {
                        Grading grading = gradingList.get(pos - 1);
                        studentGrade.setGrade(grading);
                        tv_grade.setText(grading.getTitle());
                        tv_grade.setEnabled(false);
                        // Starts as the integer 0 and stays that way for a title outside the table
                        // below. Each listed title maps to a fixed percentage; for example, "B+"
                        // gives 89.0.
                        Number finalPercentage = 0;

                        switch (grading.getTitle()) {
                            case "A+":
                                finalPercentage = 100.0;
                                break;
                            case "A":
                                finalPercentage = 96.0;
                                break;
                            case "A-":
                                finalPercentage = 92.0;
                                break;
                            case "B+":
                                finalPercentage = 89.0;
                                break;
                            case "B":
                                finalPercentage = 86.0;
                                break;
                            case "B-":
                                finalPercentage = 82.0;
                                break;
                            case "C+":
                                finalPercentage = 79.0;
                                break;
                            case "C":
                                finalPercentage = 76.0;
                                break;
                            case "C-":
                                finalPercentage = 72.0;
                                break;
                            case "D+":
                                finalPercentage = 69.0;
                                break;
                            case "D":
                                finalPercentage = 66.0;
                                break;
                            case "D-":
                                finalPercentage = 62.0;
                                break;
                            case "F":
                                finalPercentage = 59.0;
                                break;
                            case "-":
                                finalPercentage = 0.0;
                                break;
                        }

                        // 89.0 gives "89.0%", which has 5 characters, so the DecimalFormat form
                        // "89%" is shown. The integer 0 gives "0%" and is shown as it is.
                        if ((finalPercentage + "%").length() > 4) {
                            tv_persentage.setText(new DecimalFormat("##.##").format(finalPercentage) + "%");
                        } else {
                            tv_persentage.setText(finalPercentage + "%");
                        }
                        // A grading titled "-" is displayed as F.
                        if (grading.getTitle().equals("-")) {
                            tv_Grade.setText("F");
                        } else {
                            tv_Grade.setText(grading.getTitle());
                        }

                        // For a STUDENT user the grade goes onto the metadata, the status becomes
                        // complete, and the spinner position itself is stored as the numeric grade
                        // code.
                        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                            calenderMetaData.setCustomValue(grading.getTitle());
                            calenderMetaData.setStatus("complete");
                            calenderMetaData.setPercentage(finalPercentage);
                            // onBind decodes this code with its fixed table of 1 to 13, so the
                            // order of the preset gradings decides which letter comes back after
                            // rebinding. Picking position 3 stores 3.0, which is shown as "A-".
                            calenderMetaData.setGrade((float) pos);
                            onAdapterClickListner.OnClickListner(-1, position, calenderDao, spn_grades);
                            setStudentGrade(studentGrade.getAssignmentId(), pos, finalPercentage, grading.getTitle());
                            checkbox.setChecked(true);
                            viewLessonPlanActivity.checkbox_for_student.setChecked(true);
                        } else if (calenderDao.getIsGroup() == 1) {
                            // For groups the grade goes onto this row's EntityId. A null entry at
                            // the position leaves the row unsaved and the callback uncalled.
                            if (calenderMetaData.getEntityIds().get(position) != null) {
                                EntityId entityId = calenderMetaData.getEntityIds().get(position);
                                if (entityId.getGrade() != null) {
                                    // Position 14 stores the title F, matching code 14 of the
                                    // typed-entry paths, and stores the custom value "-", which
                                    // onBind shows as F.
                                    if (pos == 14) {
                                        entityId.getGrade().setTitle("F");
                                        entityId.getGrade().setPercentage(finalPercentage);
                                    } else {
                                        entityId.getGrade().setTitle(grading.getTitle());
                                        entityId.getGrade().setPercentage(finalPercentage);
                                    }
                                    setStudentGrade(studentGrade.getAssignmentId(), pos, finalPercentage, grading.getTitle());
                                } else {
                                    // An EntityId without a grade gets a fresh Grade from
                                    // getgradeObject, which is attached once it is filled.
                                    EntityId.Grade grade = entityId.getgradeObject();
                                    if (pos == 14) {
                                        grade.setTitle("F");
                                        grade.setPercentage(finalPercentage);
                                    } else {
                                        grade.setTitle(grading.getTitle());
                                        grade.setPercentage(finalPercentage);
                                    }
                                    entityId.setGrade(grade);
                                    setStudentGrade(studentGrade.getAssignmentId(), pos, finalPercentage, grading.getTitle());
                                }
                                if (pos == 14) {
                                    entityId.setCustomValue("-");
                                } else {
                                    entityId.setCustomValue(grading.getTitle());
                                }
                                entityId.setPercentage((Double) finalPercentage);
                                checkbox.setChecked(true);
                                viewLessonPlanActivity.checkbox_for_student.setChecked(true);
                                onAdapterClickListner.OnClickListner(-1, position, calenderDao, spn_grades);
                            }
                        } else {
                            // Non-group items replace the metadata grade with a typed Grade copy
                            // carrying the new title and percentage, or with a new Grade when none
                            // was set.
                            if (calenderMetaData.getGrade() != null) {
                                Gson gson = new Gson();
                                String json = gson.toJson(calenderMetaData.getGrade());
                                EntityId.Grade grade = gson.fromJson(json, EntityId.Grade.class);
                                grade.setTitle(grading.getTitle());
                                grade.setPercentage(finalPercentage);
                                calenderMetaData.setGrade(grade);

                            } else {
                                EntityId.Grade grade = new EntityId().getgradeObject();
                                grade.setTitle(grading.getTitle());
                                grade.setPercentage(finalPercentage);
                                calenderMetaData.setGrade(grade);
                            }
                            if (pos == 14) {
                                calenderMetaData.setCustomValue("-");
                            } else {
                                calenderMetaData.setCustomValue(grading.getTitle());
                            }
                            calenderMetaData.setPercentage(finalPercentage);
                            checkbox.setChecked(true);
                            viewLessonPlanActivity.checkbox_for_student.setChecked(true);
                            onAdapterClickListner.OnClickListner(-1, position, calenderDao, spn_grades);
                            setStudentGrade(studentGrade.getAssignmentId(), pos, finalPercentage, grading.getTitle());
                        }
                        // Written back once, after whichever branch ran.
                        calenderDao.setMetaData(calenderMetaData);
                    }

                }


                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The slash toolbar starts hidden and appears only while a grade entry has focus.
            viewLessonPlanActivity.findViewById(R.id.slash_layout).setVisibility(View.GONE);
            // Typed grades are submitted when the entry loses focus, not on each keystroke.
            tv_grade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {

                        // An empty entry is not submitted, so clearing the text and leaving the
                        // field stores nothing.
                        if (!tv_grade.getText().toString().isEmpty()) {
                            submitGrade(studentGrade, position);
                        }
                        viewLessonPlanActivity.findViewById(R.id.crd_editor).setVisibility(View.GONE);
                        viewLessonPlanActivity.findViewById(R.id.slash_layout).setVisibility(View.GONE);

                    } else {

                        // The scroll waits 300 ms so the keyboard can appear first. With more than
                        // 3 rows, a row in the first half scrolls to the field's height plus 800;
                        // for example, row 2 of 6 qualifies because 2 <= 3. Other rows scroll to
                        // the list's height.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getItemCount() > 3 && position <= (getItemCount() / 2)) {
                                    viewLessonPlanActivity.nested_view.smoothScrollTo(0, v.getHeight() + 800);
                                } else {

                                    viewLessonPlanActivity.nested_view.smoothScrollTo(0, viewLessonPlanActivity.recyclerView.getHeight());
                                }
                            }
                        }, 300);


                        // The activity's slash toolbar is shown and its editor card hidden.
                        // Keybord_Access records that the keyboard now belongs to this adapter.
                        viewLessonPlanActivity.findViewById(R.id.slash_layout).setVisibility(View.VISIBLE);
                        viewLessonPlanActivity.findViewById(R.id.crd_editor).setVisibility(View.GONE);
                        viewLessonPlanActivity.Keybord_Access = "Student_adater";
                        // These activity buttons are rebound each time an entry gains focus, so
                        // they act on the entry focused last. The slash button appends "/" for
                        // score input such as 45/50 and moves the cursor to the end.
                        viewLessonPlanActivity.findViewById(R.id.tv_slash).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String str = tv_grade.getText().toString();
                                if (str != null) {
                                    tv_grade.setText(str + "/");
                                    tv_grade.setSelection(tv_grade.getText().length());
                                } else {
                                    tv_grade.setText("/");
                                    tv_grade.setSelection(tv_grade.getText().length());
                                }
                            }
                        });
                        // Done clears focus, which runs the submit path above, then hides the
                        // keyboard and the toolbar.
                        viewLessonPlanActivity.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_grade.clearFocus();
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                viewLessonPlanActivity.findViewById(R.id.slash_layout).setVisibility(View.GONE);

                            }
                        });
                    }
                }
            });


            // Deleting clears the grade for the current scope: the metadata for a STUDENT user or
            // a non-group item, or the row's EntityId for a group.
            iv_bsd_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // There is nothing to delete when the letter is "-", the percentage is "0%"
                    // and the entry is empty, so the user is told to grade first.
                    if ((tv_Grade.getText().toString().trim().equals("-")) && (tv_persentage.getText().toString().trim().equals("0%")) && tv_grade.getText().toString().isEmpty()) {
                        Toast.makeText(context, "Please first grade assignment", Toast.LENGTH_SHORT).show();

                    } else {
                        tv_grade.setEnabled(true);
                        iv_dropdown.setVisibility(View.VISIBLE);
                        // Resetting to the prompt position records no grade, because the spinner
                        // listener skips position 0.
                        spn_grades.setSelection(0);
                        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                            tv_persentage.setText("0%");
                            tv_Grade.setText("-");
                            tv_grade.setText("");
                            tv_grade.setHint("Enter Grade");
                            // A student's grade, percentage and custom value are cleared on the
                            // metadata. The grade is then deleted through the view model using the
                            // CalenderDao's entity id.
                            calenderMetaData.setGrade(0.0);
                            calenderMetaData.setPercentage(0.0);
                            calenderMetaData.setCustomValue(null);
                            ((ViewLessonPlanActivity) context).mViewModel.deleteGRADE(calenderDao.getEntityId());
                        } else if (calenderDao.getIsGroup() == 1) {
                            // An empty entityIds list skips the whole group reset, including the
                            // on-screen fields.
                            if (calenderMetaData.getEntityIds().size() > 0) {
                                EntityId entityId = calenderMetaData.getEntityIds().get(position);
                                EntityId.Grade grade = entityId.getGrade();
                                // The EntityId at this position ends with a null grade and a null
                                // custom value. The delete request then uses that EntityId's own
                                // id.
                                if (grade != null) {
                                    entityId.getGrade().setPercentage(0);
                                    entityId.getGrade().setTitle("-");
                                    entityId.setCustomValue(null);
                                    EntityId _entityId = calenderMetaData.getEntityIds().get(position);
                                    _entityId.getGrade().setPercentage(0);
                                    _entityId.getGrade().setTitle("-");
                                    _entityId.setCustomValue(null);
                                    _entityId.setGrade(null);
                                    entityId.setGrade(null);
                                    entityId.setCustomValue(null);
                                    _entityId.setCustomValue(null);
                                }
                                ((ViewLessonPlanActivity) context).mViewModel.deleteGRADE(entityId.getEntityId());
                                tv_persentage.setText("0%");
                                tv_Grade.setText("-");
                                tv_grade.setText("");
                                tv_grade.setHint("Enter Grade");
                            }
                        } else {
                            // For non-group items the reset runs only when a grade or a custom
                            // value exists. The metadata grade and custom value are then set to
                            // null, and the delete uses the CalenderDao's entity id.
                            if (calenderMetaData.getGrade() != null || calenderMetaData.getCustomValue() != null) {
                                Gson gson = new Gson();
                                String json = gson.toJson(calenderMetaData.getGrade());
                                EntityId.Grade grade = gson.fromJson(json, EntityId.Grade.class);
                                tv_persentage.setText("0%");
                                tv_Grade.setText("-");
                                tv_grade.setText("");
                                tv_grade.setHint("Enter Grade");
                                if (grade != null) {
                                    grade.setPercentage(0);
                                    grade.setTitle("-");
                                }
                                String json_cal = new Gson().toJson(calenderMetaData.getGrade());
                                EntityId.Grade grade_cal = new Gson().fromJson(json_cal, EntityId.Grade.class);
                                if (grade_cal != null) {
                                    grade_cal.setPercentage(0);
                                    grade_cal.setTitle("-");
                                }
                                calenderMetaData.setGrade(null);
                                calenderMetaData.setCustomValue(null);
                                ((ViewLessonPlanActivity) context).mViewModel.deleteGRADE(calenderDao.getEntityId());
                            }
                        }
                        // Code -8 tells the host that a grade was deleted; it gets position 0 and
                        // no view.
                        calenderDao.setMetaData(calenderMetaData);
                        onAdapterClickListner.OnClickListner(-8, 0, calenderDao, null);
                    }
                }
            });
            // Ticking the box switches the shared status between "complete" and "not started" and
            // mirrors it to the activity checkbox. The callback gets this row's position twice.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkbox.isChecked()) {
                        viewLessonPlanActivity.checkbox_for_student.setChecked(true);
                        calenderMetaData.setStatus("complete");
                    } else {
                        viewLessonPlanActivity.checkbox_for_student.setChecked(false);
                        calenderMetaData.setStatus("not started");
                    }
                    calenderDao.setMetaData(calenderMetaData);
                    onAdapterClickListner.OnClickListner(position, position, calenderDao, checkbox);
                }
            });
            // setOnClickListener replaces the previous listener, so the activity checkbox controls
            // only the row bound last.
            viewLessonPlanActivity.checkbox_for_student.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewLessonPlanActivity.checkbox_for_student.isChecked()) {
                        checkbox.setChecked(true);
                        calenderMetaData.setStatus("complete");
                        Toast.makeText(context, "Assignment Completed", Toast.LENGTH_SHORT).show();
                    } else {
                        checkbox.setChecked(false);
                        calenderMetaData.setStatus("not started");
                        Toast.makeText(context, "Status Updated", Toast.LENGTH_SHORT).show();
                    }
                    calenderDao.setMetaData(calenderMetaData);
                    onAdapterClickListner.OnClickListner(position, position, calenderDao, checkbox);
                }
            });
            calenderDao.setMetaData(calenderMetaData);
            // With the activity's edit switch on, every grade control is shown first and then
            // narrowed by role. The common rule is that the entry and the arrow stay usable only
            // while the entry is empty, so a graded row must be deleted before it can be graded
            // again.
            if (viewLessonPlanActivity.switch_enable.isChecked()) {
                tv_grade.setEnabled(true);
                tv_grade.setVisibility(View.VISIBLE);
                spn_grades.setVisibility(View.VISIBLE);
                iv_dropdown.setVisibility(View.VISIBLE);
                iv_bsd_delete.setVisibility(View.VISIBLE);
                tv_Grade.setVisibility(View.VISIBLE);
                tv_persentage.setVisibility(View.VISIBLE);
                ll_layoutStrEnd.setVisibility(View.VISIBLE);
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    // A STUDENT can edit only with the grade permission "edit". Otherwise the
                    // delete button and the arrow are hidden and the entry is locked.
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getGrade() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getGrade().equals("edit")) {
                        tv_grade.setEnabled(true);
                        tv_grade.setVisibility(View.VISIBLE);
                        spn_grades.setVisibility(View.VISIBLE);
                        iv_dropdown.setVisibility(View.VISIBLE);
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
                    // A HELPER with calendar permission "VIEW" gets a locked entry with no arrow
                    // or delete button. Any other HELPER follows the editable rule.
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
                    // Any other role is treated as able to edit.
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

                // With the switch off, rows are read-only, and the result block is hidden when the
                // entry is empty.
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

        /**
         * Sorts the typed text by shape and routes it. Plain digits and single-dot decimals go to
         * for_integer_data as a percentage, and text with one slash goes to for_fload_data as a
         * score. Malformed input sets an error on the entry, while a few shapes fall through with
         * neither an error nor a grade.
         */
        private void submitGrade(StudentGrade studentGrade, int pos) {
            String gptxt = tv_grade.getText().toString().trim();
            double percentage = 0;
            // Digits only: "85" becomes 85.0, which for_integer_data treats as a percentage.
            if ((gptxt.length() > 0) && gptxt.matches("[0-9]+")) {
                double percntg = Double.parseDouble(gptxt);
                percentage = Double.parseDouble("" + percntg);
                for_integer_data(tv_persentage, tv_Grade, percentage, tv_grade, studentGrade, pos, spn_grades, checkbox);
            } else if ((gptxt.length() - gptxt.replaceAll("/", "").length() <= 1) && !gptxt.equals("/")) {
                // Slash with a dot, such as "4.5/5". Each side may hold one dot, neither side may
                // be a bare dot, and both must be non-empty and parse as doubles. Here that gives
                // 4.5 and 5.0, which is 90%.
                if (gptxt.contains("/") && gptxt.contains(".")) {
                    int in_dex = gptxt.indexOf("/");
                    if (in_dex != -1) {
                        String first_digt = gptxt.substring(0, in_dex);
                        // Removing every non-dot character leaves only the dots, so the remaining
                        // length is the dot count; "4..5" counts 2.
                        int count_dot = first_digt.replaceAll("[^.]", "").length();
                        if (count_dot > 1) {
                            tv_grade.setError("Input is invalid");
                            return;
                        } else {
                            // This test always holds because the slash index is below the length.
                            // An empty part after the slash is caught by the length test further
                            // down.
                            if (gptxt.length() > (in_dex)) {
                                String sec_digt = gptxt.substring(in_dex + 1, gptxt.length());
                                int count_dot_sec = sec_digt.replaceAll("[^.]", "").length();
                                if (count_dot_sec > 1) {
                                    tv_grade.setError("Input is invalid");
                                    return;
                                } else {
                                    if (first_digt.equals(".")) {
                                        tv_grade.setError("Input is invalid");
                                        return;
                                    } else if (sec_digt.equals(".")) {
                                        tv_grade.setError("Input is invalid");
                                        return;
                                    } else if ((first_digt.length() >= 1) && (sec_digt.length() >= 1)) {
                                        Double first_interger;
                                        Double second_interger;
                                        try {
                                            first_interger = Double.parseDouble(first_digt);
                                            second_interger = Double.parseDouble(sec_digt);
                                        } catch (NumberFormatException e) {
                                            tv_grade.setError("Input is invalid");
                                            return;
                                        }
                                        for_fload_data(tv_persentage, tv_Grade, first_interger, second_interger, tv_grade, studentGrade, pos, spn_grades, checkbox);
                                        return;
                                    } else {
                                        tv_grade.setError("Input is invalid");
                                        return;
                                    }
                                }
                            }

                        }
                    }
                } else if (gptxt.contains("/")) {
                    // Slash without a dot, such as "45/50". Both parts are parsed as ints, so a
                    // letter on either side gives an error. A trailing slash such as "45/" fails
                    // the length test, and the method returns with no error and no grade.
                    int in_dex = gptxt.indexOf("/");
                    if (in_dex != -1) {
                        String first_digt = gptxt.substring(0, in_dex);
                        int count_dot = first_digt.replaceAll("[^.]", "").length();
                        if (count_dot > 1) {
                            tv_grade.setError("Input is invalid");
                            return;
                        } else {
                            if ((gptxt.length() > (in_dex + 1))) {
                                String sec_digt = gptxt.substring(in_dex + 1, gptxt.length());
                                int count_dot_sec = sec_digt.replaceAll("[^.]", "").length();
                                if (count_dot_sec > 1) {
                                    tv_grade.setError("Input is invalid");
                                    return;
                                } else {
                                    if ((first_digt.length() >= 1) && (sec_digt.length() >= 1)) {
                                        double first_interger = 0;
                                        double second_interger = 0;
                                        try {
                                            // Integer.parseInt accepts a sign, so "-3/5" passes
                                            // here and yields -60%.
                                            int percntg_first = Integer.parseInt(first_digt);
                                            first_interger = Double.parseDouble("" + percntg_first);
                                            int percntg = Integer.parseInt(sec_digt);
                                            second_interger = Double.parseDouble("" + percntg);
                                        } catch (NumberFormatException e) {
                                            tv_grade.setError("Input is invalid");
                                            return;
                                        }
                                        for_fload_data(tv_persentage, tv_Grade, first_interger, second_interger, tv_grade, studentGrade, pos, spn_grades, checkbox);
                                        return;
                                    } else {
                                        tv_grade.setError("Input is invalid");
                                        return;
                                    }
                                }
                            }

                        }
                    }
                } else {
                    // No slash: text with exactly one dot and something besides it, such as
                    // "87.5", is parsed as a double, and more dots give an error. Text with no dot
                    // that is not all digits, such as "A" or "-5", matches no branch and is left
                    // as typed, while "-5.5" reaches for_integer_data and gets code 14.
                    int count_dot = gptxt.replaceAll("[^.]", "").length();
                    if (gptxt.contains(".") && !gptxt.equals(".") && count_dot == 1) {
                        double percntg;
                        try {
                            percntg = Double.parseDouble(gptxt);
                        } catch (NumberFormatException e) {
                            tv_grade.setError("Input is invalid");
                            return;
                        }
                        for_integer_data(tv_persentage, tv_Grade, percntg, tv_grade, studentGrade, pos, spn_grades, checkbox);
                    } else if (count_dot > 1) {
                        tv_grade.setError("Input is invalid");
                    }
                }
            } else {
                // Two or more slashes, or a lone "/", are invalid.
                tv_grade.setError("Input is invalid");
            }
        }
    }

    /**
     * Band edges: exactly 92 lands in A-, because the A band excludes its lower end, and 0 through
     * 59 is F (code 13). Anything outside these ranges, such as a negative decimal, becomes code
     * 14 with the percentage reset to 0.
     */
    private void for_integer_data(CustomTextView tv_persentage, CustomTextView tv_Grade, double percentage, CustomEditText tv_grade, StudentGrade studentGrade, int pos, Spinner spn_grades, CheckBox checkbox) {

        // Turns a typed percentage into a letter and a code, updates the screen and the stored
        // grade for the current scope, then records the matching Grading and sends it.
        String gradeLetter = "";
        // 14 is the fallback code for values outside every band.
        int grade = 14;
        // The entry is locked once a grade is set. The delete button unlocks it again.
        tv_grade.setEnabled(false);
        // The entered value is kept as typed, even when the percentage is reset below
        String customValue = "" + percentage;
        // Bands run from high to low, with each upper end inclusive: 96.5 is A+, 89 is B+ (code 4)
        // and 60 is D- (code 12).
        if (percentage > 96) {
            gradeLetter = "A+";
            grade = 1;
        } else if (percentage > 92 && percentage <= 96) {
            gradeLetter = "A";
            grade = 2;
        } else if (percentage > 89 && percentage <= 92) {
            gradeLetter = "A-";
            grade = 3;
        } else if (percentage > 86 && percentage <= 89) {
            gradeLetter = "B+";
            grade = 4;
        } else if (percentage > 82 && percentage <= 86) {
            gradeLetter = "B";
            grade = 5;
        } else if (percentage > 79 && percentage <= 82) {
            gradeLetter = "B-";
            grade = 6;
        } else if (percentage > 76 && percentage <= 79) {
            gradeLetter = "C+";
            grade = 7;
        } else if (percentage > 72 && percentage <= 76) {
            gradeLetter = "C";
            grade = 8;
        } else if (percentage > 69 && percentage <= 72) {
            gradeLetter = "C-";
            grade = 9;
        } else if (percentage > 66 && percentage <= 69) {
            gradeLetter = "D+";
            grade = 10;
        } else if (percentage > 62 && percentage <= 66) {
            gradeLetter = "D";
            grade = 11;
        } else if (percentage > 59 && percentage <= 62) {
            gradeLetter = "D-";
            grade = 12;
        } else if ((percentage >= 0 && percentage <= 59)) {
            gradeLetter = "F";
            grade = 13;
        } else {
            gradeLetter = "F";
            grade = 14;
            percentage = 0;
        }
        // customValue is the text of a double, so a typed "85" is shown back as "85.0".
        tv_grade.setText(customValue);
        String sf_str_pt = percentage + "%";
        // 85.0 gives "85.0%", which has 5 characters, so DecimalFormat "##.##" shows "85%". 87.25
        // shows "87.25%". The reset 0.0 gives "0.0%", which has 4 characters and is shown
        // unchanged.
        if (sf_str_pt.length() > 4) {
            tv_persentage.setText(new DecimalFormat("##.##").format(percentage) + "%");
        } else {
            tv_persentage.setText(percentage + "%");
        }
        tv_Grade.setText(gradeLetter);
        // A STUDENT user's grade goes onto the metadata as in the spinner path, with the band code
        // as the numeric grade. Here the typed value is kept as the custom value even for code 14.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
            calenderMetaData.setCustomValue(customValue);
            calenderMetaData.setStatus("complete");
            calenderMetaData.setPercentage(percentage);
            calenderMetaData.setGrade((float) grade);
            onAdapterClickListner.OnClickListner(-1, pos, calenderDao, spn_grades);
            checkbox.setChecked(true);

        } else if (calenderDao.getIsGroup() == 1) {
            // For groups, the EntityId at this position gets the letter and percentage, and its
            // custom value is replaced by "-" for code 14.
            if (calenderMetaData.getEntityIds().get(pos) != null) {
                EntityId entityId = calenderMetaData.getEntityIds().get(pos);
                if (entityId.getGrade() != null) {
                    entityId.getGrade().setTitle(gradeLetter);
                    entityId.getGrade().setPercentage(percentage);
                    entityId.setCustomValue(customValue);

                } else {
                    EntityId.Grade grade_object = entityId.getgradeObject();
                    grade_object.setTitle(gradeLetter);
                    grade_object.setPercentage(percentage);
                    entityId.setGrade(grade_object);
                    entityId.setCustomValue(customValue);
                }
                if (grade == 14) {
                    entityId.setCustomValue("-");
                } else {
                    entityId.setCustomValue(customValue);
                }
                entityId.setPercentage(percentage);
                checkbox.setChecked(true);
                onAdapterClickListner.OnClickListner(-1, pos, calenderDao, spn_grades);
            }

        } else {
            // Non-group items get a Grade copy of the metadata grade, or a new Grade, holding the
            // letter and percentage. Code 14 stores "-" as the custom value, so onBind shows F.
            if (calenderMetaData.getGrade() != null) {
                Gson gson = new Gson();
                String json = gson.toJson(calenderMetaData.getGrade());
                EntityId.Grade grade_entity = gson.fromJson(json, EntityId.Grade.class);
                grade_entity.setTitle(gradeLetter);
                grade_entity.setPercentage(percentage);
                calenderMetaData.setCustomValue(customValue);
                calenderMetaData.setGrade(grade_entity);
            } else {
                EntityId.Grade grade_object = new EntityId().getgradeObject();
                grade_object.setTitle(gradeLetter);
                grade_object.setPercentage(percentage);
                calenderMetaData.setCustomValue(customValue);
                calenderMetaData.setGrade(grade_object);
            }
            if (grade == 14) {
                calenderMetaData.setCustomValue("-");
            } else {
                calenderMetaData.setCustomValue(customValue);
            }
            checkbox.setChecked(true);
            calenderMetaData.setPercentage(percentage);
            calenderDao.setMetaData(calenderMetaData);
            onAdapterClickListner.OnClickListner(-1, pos, calenderDao, spn_grades);
        }

        // Code c selects gradingList entry c - 1, so 85.0 (code 5) records the fifth preset
        // grading, and code 14 needs a fourteenth entry.
        studentGrade.setGrade(gradingList.get(grade - 1));
        tv_grade.setEnabled(false);
        // The band code goes to the API in the slot that the spinner path fills with the spinner
        // position, and the typed value goes in as the title.
        setStudentGrade(studentGrade.getAssignmentId(), grade, percentage, customValue);
    }

    /**
     * Turns a score into a percentage as numerator / denominator * 100. It then follows the same
     * band table and storage steps as for_integer_data, but stores the score text rather than the
     * percentage as the custom value.
     */
    private void for_fload_data(CustomTextView tv_persentage, CustomTextView tv_Grade, double first_interger, double second_interger, CustomEditText tv_grade, StudentGrade studentGrade, int pos, Spinner spn_grades, CheckBox checkbox) {
        String gradeLetter = "";
        int grade = 0;
        // A zero denominator is rejected before anything changes, so "5/0" leaves the entry
        // editable and shows an error.
        if (second_interger == 0) {
            tv_grade.setError("Input is invalid");
            return;
        }
        tv_grade.setEnabled(false);
        // Worked example: "45/50" gives 90.0, code 3 "A-". Exactly 92 (46/50) falls in A- here,
        // since the A band excludes its lower end. Zero, as in "0/5", is F with code 13.
        double percentage = (first_interger / second_interger) * 100;
        // Both parts are doubles, so "45/50" is stored and shown as "45.0/50.0".
        String ful_percentage = first_interger + "/" + second_interger;

        // submitGrade reaches this method only with non-empty text, so the band step runs.
        if (tv_grade.getText().length() > 0) {
            if (percentage > 96) {
                gradeLetter = "A+";
                grade = 1;
            } else if (percentage > 92 && percentage <= 96) {
                gradeLetter = "A";
                grade = 2;
            } else if (percentage > 89 && percentage <= 92) {
                gradeLetter = "A-";
                grade = 3;
            } else if (percentage > 86 && percentage <= 89) {
                gradeLetter = "B+";
                grade = 4;
            } else if (percentage > 82 && percentage <= 86) {
                gradeLetter = "B";
                grade = 5;
            } else if (percentage > 79 && percentage <= 82) {
                gradeLetter = "B-";
                grade = 6;
            } else if (percentage > 76 && percentage <= 79) {
                gradeLetter = "C+";
                grade = 7;
            } else if (percentage > 72 && percentage <= 76) {
                gradeLetter = "C";
                grade = 8;
            } else if (percentage > 69 && percentage <= 72) {
                gradeLetter = "C-";
                grade = 9;
            } else if (percentage > 66 && percentage <= 69) {
                gradeLetter = "D+";
                grade = 10;
            } else if (percentage > 62 && percentage <= 66) {
                gradeLetter = "D";
                grade = 11;
            } else if (percentage > 59 && percentage <= 62) {
                gradeLetter = "D-";
                grade = 12;
            } else if ((percentage >= 0 && percentage <= 59)) {
                gradeLetter = "F";
                grade = 13;
            } else {
                // Only negative ratios reach this branch, because F covers 0 through 59 and
                // anything above 96 is A+. Unlike for_integer_data, the percentage is not reset
                // here, so "-3/5" keeps -60.
                grade = 14;
                gradeLetter = "F";
            }

            tv_grade.setText(ful_percentage);
            String sf_str_pt = percentage + "%";
            // 2/3 gives about 66.67, which is D+ (code 10) and is shown as "66.67%". 60/50 gives
            // 120.0, which is A+ and is shown as "120%".
            if (sf_str_pt.length() > 4) {
                tv_persentage.setText(new DecimalFormat("##.##").format(percentage) + "%");
            } else {
                tv_persentage.setText(percentage + "%");
            }
            tv_Grade.setText(gradeLetter);
            // A STUDENT user's grade goes onto the metadata, with "-" as the custom value for code
            // 14 and the score text otherwise.
            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                if (grade == 14) {
                    calenderMetaData.setCustomValue("-");
                } else {
                    calenderMetaData.setCustomValue(ful_percentage);
                }
                calenderMetaData.setStatus("complete");
                calenderMetaData.setPercentage(percentage);
                calenderMetaData.setGrade((float) grade);
                onAdapterClickListner.OnClickListner(-1, pos, calenderDao, spn_grades);
                checkbox.setChecked(true);
            } else if (calenderDao.getIsGroup() == 1) {
                // Group rows update the EntityId at this position as in for_integer_data, storing
                // the score text, and then write the metadata back.
                if (calenderMetaData.getEntityIds().get(pos) != null) {

                    EntityId entityId = calenderMetaData.getEntityIds().get(pos);
                    if (entityId.getGrade() != null) {
                        entityId.getGrade().setTitle(gradeLetter);
                        entityId.getGrade().setPercentage(percentage);
                        entityId.setCustomValue(ful_percentage);

                    } else {
                        EntityId.Grade grade_object = entityId.getgradeObject();
                        grade_object.setTitle(gradeLetter);
                        grade_object.setPercentage(percentage);
                        entityId.setGrade(grade_object);
                        entityId.setCustomValue(ful_percentage);
                    }

                    if (grade == 14) {
                        entityId.setCustomValue("-");
                    } else {
                        entityId.setCustomValue(ful_percentage);
                    }

                    entityId.setPercentage(percentage);
                    checkbox.setChecked(true);
                    calenderDao.setMetaData(calenderMetaData);
                    onAdapterClickListner.OnClickListner(-1, pos, calenderDao, spn_grades);
                }

            } else {
                if (calenderMetaData.getGrade() != null) {
                    Gson gson = new Gson();
                    // Reads the grade through calenderDao.getMetaData() instead of the field, then
                    // stores the converted copy on the field's metadata.
                    String json = gson.toJson(calenderDao.getMetaData().getGrade());
                    EntityId.Grade grade_entity = gson.fromJson(json, EntityId.Grade.class);
                    grade_entity.setTitle(gradeLetter);
                    grade_entity.setPercentage(percentage);
                    calenderMetaData.setGrade(grade_entity);
                    calenderMetaData.setCustomValue(ful_percentage);
                } else {
                    EntityId.Grade grade_object = new EntityId().getgradeObject();
                    grade_object.setTitle(gradeLetter);
                    grade_object.setPercentage(percentage);
                    calenderMetaData.setCustomValue(ful_percentage);
                    calenderMetaData.setGrade(grade_object);

                }
                checkbox.setChecked(true);
                calenderMetaData.setPercentage(percentage);
                if (grade == 14) {
                    calenderMetaData.setCustomValue("-");
                } else {
                    calenderMetaData.setCustomValue(ful_percentage);

                }
                calenderDao.setMetaData(calenderMetaData);
                onAdapterClickListner.OnClickListner(-1, pos, calenderDao, spn_grades);
            }
        }

        // Same code-to-entry lookup as for_integer_data: "45/50" (code 3) records the third preset
        // grading.
        studentGrade.setGrade(gradingList.get(grade - 1));
        tv_grade.setEnabled(false);
        // The score text, such as "45.0/50.0", goes to the API as the title.
        setStudentGrade(studentGrade.getAssignmentId(), grade, percentage, ful_percentage);
    }

    private StudentGrade getItem(int pos) {
        // Positions come from onBindViewHolder and stay below getItemCount, so the list is
        // non-null whenever rows exist.
        return StudentsGradeList.get(pos);
    }


    private Student getStudentData(int studentId) {
        // Resolves the row's student by id through Utils.getAssignedStudent.
        return Utils.getAssignedStudent(studentId);
    }

    private void setStudentGrade(int associationId, int selPos, Object data, String title) {
        // Every caller passes the assignment id as associationId. The title is joined to an empty
        // string, so a null title is sent as the text "null".
        viewLessonPlanActivity.mViewModel.GradesCallAPI(selPos, associationId, data, "" + title);
    }

}
