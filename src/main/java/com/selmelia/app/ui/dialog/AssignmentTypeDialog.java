/*
 * Dialog for adding, renaming or deleting a custom assignment type. Both constructors set up the
 * same views, and the second also keeps a Spinner whose dropdown is closed after cancel, save or
 * delete. A non-zero assignmentTypeId means edit mode: the matching type from course_list fills
 * the name and the button reads update. Save rejects empty or duplicate names, then builds a
 * request map for addeditAssignmentType on whichever host activity the context is. Delete asks for
 * confirmation, then calls deleteAssignmentType on the lesson activities only. The radio choice
 * travels in status.
 */
package com.selmelia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.lesson.Course_List;
import com.selmelia.app.ui.activity.lesson_calendar.AssignmentEditActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAssignmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AssignmentTypeDialog extends Dialog implements View.OnClickListener {
    CustomEditText edtcategoryName;
    CustomTextView tv_cancel_dialog, tv_creaate_dialog, tv_delete_dialog;
    private Spinner spinner;
    /**
     * Sent with every save. EditLessonPlanActivity may replace it when status is "one".
     */
    private int lessonId = 0;
    /**
     * Zero means add mode, and any other value is the id of the type being edited or deleted.
     */
    private int assignmentTypeId = 0;
    private Context context;
    private Course_List.AssignmentType assignmentType;
    /**
     * "one" until the user picks the all option in the radio group.
     */
    private String status = "one";
    private Course_List course_list;
    private RadioGroup radioGroup;


    /**
     * Used where no Spinner dropdown needs closing, so spinner stays null.
     */
    public AssignmentTypeDialog(Context context, int lessonId, Course_List course_list, int assignmentTypeId) {
        super(context);
        this.context = context;
        this.lessonId = lessonId;
        this.course_list = course_list;
        this.assignmentTypeId = assignmentTypeId;

        setContentView(R.layout.dialog_for_custom_assignment_type);
        edtcategoryName = findViewById(R.id.edtcategoryName);
        tv_delete_dialog = findViewById(R.id.tv_delete_dialog);
        tv_cancel_dialog = findViewById(R.id.tv_cancel_dialog);
        tv_creaate_dialog = findViewById(R.id.tv_creaate_dialog);
        radioGroup = findViewById(R.id.radioGroup);

        tv_delete_dialog.setOnClickListener(this);
        tv_cancel_dialog.setOnClickListener(this);
        tv_creaate_dialog.setOnClickListener(this);
        // Only the two known radio ids change status. Any other id leaves the previous value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all_dialog:
                        status = "all";
                        break;
                    case R.id.rb_only_dialog:
                        status = "one";
                        break;
                }
            }
        });
        if (assignmentTypeId != 0) {
            // Assignment screens may only pick an existing type, so the name is locked and delete
            // stays hidden. Other hosts see the delete button.
            if (context instanceof CreateAssignmentActivity || context instanceof AssignmentEditActivity) {
                edtcategoryName.setEnabled(false);
            } else {
                tv_delete_dialog.setVisibility(View.VISIBLE);
            }
            // In edit mode course_list and its type list must be non-null, since they are read
            // without a check.
            for (Course_List.AssignmentType assignmentType : course_list.getAssignmentType()) {
                if (assignmentType.getId() == assignmentTypeId) {
                    this.assignmentType = assignmentType;
                    break;
                }
            }
            // If no type has this id, the name and button text keep their layout defaults, but the
            // listeners and the delete visibility set above still apply.
            if (assignmentType == null) {
                return;
            }
            tv_creaate_dialog.setText(context.getResources().getString(R.string.update));
            edtcategoryName.setText(assignmentType.getName());
        }
    }

    /**
     * Same setup as the first constructor, and it also stores the Spinner so its dropdown can be
     * closed once the dialog finishes.
     */
    public AssignmentTypeDialog(Context context, int lessonId, Course_List course_list, int assignmentTypeId, Spinner spinner) {
        super(context);
        this.context = context;
        this.lessonId = lessonId;
        this.spinner = spinner;
        this.course_list = course_list;
        this.assignmentTypeId = assignmentTypeId;

        setContentView(R.layout.dialog_for_custom_assignment_type);
        edtcategoryName = findViewById(R.id.edtcategoryName);
        tv_delete_dialog = findViewById(R.id.tv_delete_dialog);
        tv_cancel_dialog = findViewById(R.id.tv_cancel_dialog);
        tv_creaate_dialog = findViewById(R.id.tv_creaate_dialog);
        radioGroup = findViewById(R.id.radioGroup);

        tv_delete_dialog.setOnClickListener(this);
        tv_cancel_dialog.setOnClickListener(this);
        tv_creaate_dialog.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all_dialog:
                        status = "all";
                        break;
                    case R.id.rb_only_dialog:
                        status = "one";
                        break;
                }
            }
        });
        if (assignmentTypeId != 0) {
            if (context instanceof CreateAssignmentActivity || context instanceof AssignmentEditActivity) {
                edtcategoryName.setEnabled(false);
            } else {
                tv_delete_dialog.setVisibility(View.VISIBLE);
            }
            for (Course_List.AssignmentType assignmentType : course_list.getAssignmentType()) {
                if (assignmentType.getId() == assignmentTypeId) {
                    this.assignmentType = assignmentType;
                    break;
                }
            }
            if (assignmentType == null) {
                return;
            }
            tv_creaate_dialog.setText(context.getResources().getString(R.string.update));
            edtcategoryName.setText(assignmentType.getName());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_cancel_dialog) {
            // Cancel sends nothing, and only closes the dropdown when a spinner was given.
            cancel();
            if (spinner != null)
                hideSpinnerDropDown(spinner);
        } else if (v == tv_creaate_dialog) {
            // Trimmed first, so a name of only spaces counts as empty.
            if (edtcategoryName.getText().toString().trim().isEmpty()) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Category name is required.", Toast.LENGTH_LONG).show();
                return;
            }
            // Trimmed names are compared ignoring case. Editing may keep its own name: id 5 "Quiz"
            // can become "quiz". Adding "QUIZ" while "Quiz" exists is rejected. With no course_list
            // yet (or no types in it), there is nothing to compare and the name is sent.
            if (course_list != null && course_list.getAssignmentType() != null) {
                for (Course_List.AssignmentType assignmentType : course_list.getAssignmentType()) {
                    if (assignmentType.getName().equalsIgnoreCase(edtcategoryName.getText().toString().trim())) {
                        // A match is allowed only when it is the type being edited. In add mode
                        // (id 0) any match is a duplicate.
                        if (assignmentType.getId() != assignmentTypeId || assignmentTypeId == 0) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Assignment type already exists.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            }

            // The dialog closes before the request is built, so an unknown host type below still
            // closes it without sending anything.
            cancel();
            HashMap<String, Object> customType = new HashMap<>();
            // The title is sent trimmed, matching the text used by the checks above.
            customType.put("title", edtcategoryName.getText().toString().trim());
            customType.put("status", status);
            if (assignmentTypeId == 0) {
                customType.put("action", "add");
            } else {
                customType.put("action", "edit");
            }
            // Sent as 0 in add mode. For example, adding "Lab" for one lesson gives {customType:
            // {title: "Lab", status: "one", action: "add", id: 0}, lessonId: 12}.
            customType.put("id", assignmentTypeId);

            HashMap<String, Object> map = new HashMap<>();
            map.put("customType", customType);
            // In the edit-lesson screen a single-lesson change targets that screen's lesson id.
            // With "all" the constructor's lessonId is kept.
            if (context instanceof EditLessonPlanActivity && status.equalsIgnoreCase("one")) {
                lessonId = ((EditLessonPlanActivity) context).getLessonId();
            }
            map.put("lessonId", lessonId);
            // Only edits carry assignmentTypeId at the top level, next to the copy inside
            // customType.
            if (assignmentTypeId != 0)
                map.put("assignmentTypeId", assignmentTypeId);

            // Exactly one host type gets the request. A context of any other type gets nothing.
            if (context instanceof CreateAssignmentActivity) {
                ((CreateAssignmentActivity) context).addeditAssignmentType(map, assignmentTypeId);
            } else if (context instanceof AssignmentEditActivity) {
                ((AssignmentEditActivity) context).addeditAssignmentType(map, assignmentTypeId);
            } else if (context instanceof CreateLessonActivity) {
                ((CreateLessonActivity) context).addeditAssignmentType(map, assignmentTypeId);
            } else if (context instanceof EditLessonPlanActivity) {
                ((EditLessonPlanActivity) context).addeditAssignmentType(map, assignmentTypeId);
            }

            if (spinner != null) {
                hideSpinnerDropDown(spinner);
            }

        } else if (v == tv_delete_dialog) {
            // The prompt names the type with its untrimmed text as it appears in the field.
            AlertDialogUtils.showDialogWithYesNoButton(context,
                    ValidationUtils.getValidString(context.getResources().getString(R.string.assignment_type_delete_alert, edtcategoryName.getText().toString())),
                    context.getResources().getString(R.string.yes), context.getResources().getString(R.string.no),
                    new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {

                            AssignmentTypeDialog.this.cancel();

                            HashMap<String, Object> map = new HashMap<>();
                            map.put("assignmentTypeId", assignmentTypeId);
                            // Only the lesson screens handle deletion, which matches the delete
                            // button being shown only outside the assignment screens.
                            if (context instanceof CreateLessonActivity) {
                                ((CreateLessonActivity) context).deleteAssignmentType(map, assignmentTypeId);
                            } else if (context instanceof EditLessonPlanActivity) {
                                ((EditLessonPlanActivity) context).deleteAssignmentType(map, assignmentTypeId);
                            }

                            if (spinner != null)
                                hideSpinnerDropDown(spinner);

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
        }
    }

    /**
     * Calls Spinner's protected onDetachedFromWindow by reflection to close its open dropdown. Any
     * reflection failure is printed and otherwise ignored, so the dropdown may stay open.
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
}
