/*
 * Edits one rich-text field of a lesson assignment and then sends the change to the host screen's
 * view model. The field depends on pos: 0 is the assignment title, 1 is the daily notes, and 2 is
 * the notepad of the lesson or student lesson. newInstance packs the calendar entry and the
 * assignment into the argument bundle as JSON, and onCreateView unpacks them, fills the editor,
 * limits editing by user role and wires the listeners. Save writes the editor HTML into
 * viewAssignment and opens an action sheet whose choice sets the scope ("one", "tail" or "all")
 * and the id lists sent to the ViewLessonPlanActivity that must host this fragment. The formatting
 * card crd_editor appears only while the keyboard is up, and it is hidden on focus loss or when
 * the page becomes visible.
 */
package com.selmelia.app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.actionsheets.ActionSheet;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;
import jp.wasabeef.richeditor.RichEditor;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.utils.KeybordUtils;
import com.selmelia.app.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class assignment_view_fragment extends Fragment {
    /**
     * Editor holding the field as HTML; the text from its getHtml is what save stores and sends.
     */
    RichEditor edtNotepad;
    /**
     * Both buttons start disabled when there is no initial text and are enabled once the editor
     * gets non-blank text.
     */
    Button tv_save, tv_cancel;
    /**
     * Placeholder hint shown over the editor while it is empty; its wording depends on pos.
     */
    CustomTextView tv_empity;
    /**
     * Initial HTML for the editor, taken from the "data" argument.
     */
    String data;

    /**
     * Copy decoded from JSON in onCreateView; save writes into it, so cancel later restores the
     * last text saved in this fragment rather than the original argument.
     */
    ViewAssignment viewAssignment;
    /**
     * Field selector: 0 title, 1 daily notes, 2 notepad; any other value leaves hint text, cancel
     * and the save fields untouched.
     */
    int pos;
    String Type;
    /**
     * Card holding the editor's formatting controls; shown only while the soft keyboard is
     * visible.
     */
    CardView crd_editor;
    /**
     * Set by the keyboard toggle listener and read when the editor gains focus, to decide whether
     * the card should appear at once.
     */
    Boolean keybord_showing;
    ImageView iv_notepad;
    /**
     * Calendar entry for the lesson; its isGroup flag and metadata decide which ids the save
     * dialog sends.
     */
    CalenderDao calenderDao;

    /**
     * Fragments are recreated by the framework through this public no-argument constructor, so all
     * inputs travel in the argument bundle instead.
     */
    public assignment_view_fragment() {

    }

    /**
     * Gson turns both model objects into JSON strings because the bundle only holds simple values;
     * the keys "Group_data_2" and "Group_data_3" must match the ones read in onCreateView.
     */
    public static assignment_view_fragment newInstance(String data, String Type, int pos, CalenderDao calenderDao, ViewAssignment viewAssignment) {

        assignment_view_fragment fragment = new assignment_view_fragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("Type", Type);
        args.putInt("position", pos);
        Gson language = new Gson();
        String group = language.toJson(calenderDao);
        String notes = language.toJson(viewAssignment);
        args.putString("Group_data_2", group);
        args.putString("Group_data_3", notes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When a pager page turns visible, the card is hidden so it does not linger from another page;
     * the null check covers hints that arrive before onCreateView has found the view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        if (isVisible) {
            if (crd_editor != null) {
                crd_editor.setVisibility(View.GONE);
            }
        }
        super.setUserVisibleHint(isVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.view_assignment_layout, container, false
        );
        tv_empity = (CustomTextView) view.findViewById(R.id.tv_empity);
        edtNotepad = (RichEditor) view.findViewById(R.id.edtNotepad);
        crd_editor = (CardView) view.findViewById(R.id.crd_editor);
        tv_save = (Button) view.findViewById(R.id.tv_save);
        tv_cancel = (Button) view.findViewById(R.id.tv_cancel);


        // Bundle.getString returns null for a missing key, which the branch below handles the same
        // way as empty text.
        data = "";
        data = getArguments().getString("data");
        pos = getArguments().getInt("position");
        Type = getArguments().getString("Type");

        Gson gson = new Gson();
        // Both objects are rebuilt from the JSON strings written by newInstance, so they are new
        // instances owned by this fragment.
        calenderDao = gson.fromJson(getArguments().getString("Group_data_2"), CalenderDao.class);

        viewAssignment = gson.fromJson(getArguments().getString("Group_data_3"), ViewAssignment.class);


        App.getInstance().setClickListner(view);
        // Text counts as empty when it is null, "" or the single tag "<br>"; for example "<p>Read
        // ch. 3</p>" is loaded and the hint hidden, while "<br>" shows the pos-specific hint and
        // disables both buttons.
        if (data != null) {
            if (!data.isEmpty() && !data.equals("<br>")) {
                edtNotepad.setHtml(data);
                tv_empity.setVisibility(View.GONE);
                tv_save.setEnabled(true);
                tv_cancel.setEnabled(true);
            } else {
                // Hint wording per field; the same three strings are repeated in the null branch
                // and the text listener.
                if (pos == 0) {
                    tv_empity.setText("Please Enter Assignment title here ");
                } else if (pos == 1) {
                    tv_empity.setText("Please Enter Daily Notes data here ");
                } else if (pos == 2) {
                    tv_empity.setText("Please Enter Notepad data here ");
                }
                tv_save.setEnabled(false);
                tv_cancel.setEnabled(false);
                tv_empity.setVisibility(View.VISIBLE);
            }
        } else {
            if (pos == 0) {
                tv_empity.setText("Please Enter Assignment title here ");
            } else if (pos == 1) {
                tv_empity.setText("Please Enter Daily Notes data here ");
            } else if (pos == 2) {
                tv_empity.setText("Please Enter Notepad data here ");
            }
            tv_save.setEnabled(false);
            tv_cancel.setEnabled(false);
            tv_empity.setVisibility(View.VISIBLE);
        }

        // Students and helpers may only edit with the matching permission
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
            view.findViewById(R.id.li_bbb).setVisibility(View.GONE);
            edtNotepad.setEnabled(false);
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getAssignment() != null) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getAssignment().equalsIgnoreCase("edit")) {
                    edtNotepad.setEnabled(true);
                    view.findViewById(R.id.li_bbb).setVisibility(View.VISIBLE);
                }
            }
        } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
            view.findViewById(R.id.li_bbb).setVisibility(View.GONE);
            edtNotepad.setEnabled(false);
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equalsIgnoreCase("edit")) {
                    edtNotepad.setEnabled(true);
                    view.findViewById(R.id.li_bbb).setVisibility(View.VISIBLE);
                }
            }
        }

        // While the editor has focus, the parent is told not to intercept touches, so drags scroll
        // the editor instead of an enclosing scroll view.
        edtNotepad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (edtNotepad.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            // For a scroll action the parent may intercept again, and the event is
                            // consumed here.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                // Returning false lets the editor still handle the touch itself, so cursor
                // placement and focus keep working.
                return false;
            }
        });

        // Gaining focus records this editor and a focused flag on the App instance; the card is
        // shown at once only if the keyboard is already up, otherwise the keyboard listener shows
        // it later.
        edtNotepad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    App.getInstance().setRichEditor(edtNotepad);
                    App.getInstance().setIsfocused(true);
                    // keybord_showing is a Boolean object and is auto-unboxed here, so its value
                    // comes only from the keyboard listener below.
                    if (keybord_showing) {
                        crd_editor.setVisibility(View.VISIBLE);
                    }


                } else {


                    // Losing focus always hides the card and clears the shared focused flag.
                    crd_editor.setVisibility(View.GONE);
                    App.getInstance().setIsfocused(false);
                }
            }
        });

        // Runs on each edit with the editor's current HTML; blank text (after trim) only shows the
        // hint and leaves the buttons as they are.
        edtNotepad.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (text.trim().isEmpty()) {
                    tv_empity.setVisibility(View.VISIBLE);

                } else {

                    // Any non-blank text enables both buttons, so they stay enabled even if the
                    // text is later cleared.
                    tv_save.setEnabled(true);
                    tv_cancel.setEnabled(true);

                    if (pos == 0) {
                        tv_empity.setText("Please Enter Assignment title here ");
                    } else if (pos == 1) {
                        tv_empity.setText("Please Enter Daily Notes data here ");
                    } else if (pos == 2) {
                        tv_empity.setText("Please Enter Notepad data here ");
                    }

                    tv_empity.setVisibility(View.GONE);
                }
            }
        });

        // Cancel reverts the editor to the value stored in viewAssignment for the current field
        // and does not change the buttons' enabled state.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().hideKeyboard(getActivity());

                // Stays null when pos is outside 0 to 2, or when pos is 2 and neither a lesson nor
                // a student lesson is present, which leads to the empty branch below.
                String notes = null;
                if (pos == 0) {
                    notes = viewAssignment.getTitle();


                } else if (pos == 1) {
                    notes = viewAssignment.getNoteTitle();

                } else if (pos == 2) {
                    // For the notepad, the lesson is preferred; the student lesson is used only
                    // when no lesson is present.
                    if (viewAssignment != null && viewAssignment.getLesson() != null) {
                        notes = viewAssignment.getLesson().getNotePad();
                    } else if (viewAssignment != null && viewAssignment.getStudentLesson() != null) {
                        notes = viewAssignment.getStudentLesson().getNotePad();
                    }
                }

                // Same emptiness rule as onCreateView: null, blank or "<br>" counts as empty.
                if (notes != null && !notes.trim().isEmpty() && !notes.equals("<br>")){
                    edtNotepad.setHtml(notes);
                    tv_empity.setVisibility(View.GONE);
                }
                else{
                    tv_empity.setVisibility(View.VISIBLE);
                    // The editor is reset to "<br>" rather than "", matching the text that the
                    // emptiness checks treat as empty.
                    edtNotepad.setHtml("<br>");
                }
            }
        });

        // Save first updates the in-memory viewAssignment so a later cancel restores the saved
        // text, then opens the scope dialog with the same HTML.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pos == 0) {
                    viewAssignment.setTitle(edtNotepad.getHtml());
                } else if (pos == 1) {
                    viewAssignment.setNoteTitle(edtNotepad.getHtml());
                } else if (pos == 2) {
                    if (viewAssignment != null && viewAssignment.getLesson() != null) {
                        // Same lesson-before-student-lesson order as cancel, so both buttons read
                        // and write the same notepad.
                        viewAssignment.getLesson().setNotepad(edtNotepad.getHtml());
                    } else if (viewAssignment != null && viewAssignment.getStudentLesson() != null) {
                        viewAssignment.getStudentLesson().setNotepad(edtNotepad.getHtml());
                    }
                }
                // The HTML travels to the dialog as its isCheck parameter and on to each view
                // model call.
                showNotifyDialog(edtNotepad.getHtml().toString(), calenderDao, pos);

                App.getInstance().hideKeyboard(getActivity());
            }
        });

        // Shows the card whenever the keyboard appears, whether or not this editor has focus, and
        // stores the state for the focus listener.
        KeybordUtils.addKeyboardToggleListener(getActivity(), new KeybordUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    keybord_showing = true;
                    crd_editor.setVisibility(View.VISIBLE);
                } else {
                    keybord_showing = false;
                    crd_editor.setVisibility(View.GONE);
                }
            }
        });


        return view;

    }

    /**
     * Offers the update scope and calls the matching view model method on the host
     * ViewLessonPlanActivity. The chosen index maps to a scope string: 0 is "one", 1 is "tail" and
     * 2 is "all". Title and notes calls receive a list of id/studentId maps, while notepad calls
     * receive only lesson_id_list. getActivity() must be a ViewLessonPlanActivity, or the cast
     * fails.
     */
    public void showNotifyDialog(final String isCheck, CalenderDao calenderDao, final int pos) {
        final ArrayList<String> data = new ArrayList<String>();


        // Group lessons get two options; individual lessons also get a third that reaches every
        // student assigned to the lesson plan.
        if (calenderDao.getIsGroup() == 1) {
            data.add("This assignment only");
            data.add("Update the original lesson plan, too");
        } else {
            data.add("This assignment only");
            data.add("Update the original lesson plan, too");
            data.add("Update the original lesson plan and the assignment of all students assigned to the lesson plan");
        }

        // Titles are grey and the option and cancel text are blue; the sizes are in the units
        // ActionSheet applies.
        new ActionSheet(getContext(), data).setTitle("Would you like to change only this assignment or the  original lesson plan, too?")
                .setCancelTitle("Cancel")
                .setColorTitle(Color.parseColor("#848684"))
                .setColorSubTitle(Color.parseColor("#848684"))
                .setColorTitleCancel(Color.parseColor("#007AFF"))
                .setColorData(Color.parseColor("#007AFF"))
                .setSizeTextTitle(14f)
                .setSizeTextSubTitle(12f)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int position) {
                        ArrayList<Integer> lesson_id_list;
                        ArrayList<HashMap<String, Object>> list;

                        switch (position) {
                            case 0:
                                lesson_id_list = new ArrayList<>();
                                list = new ArrayList<>();

                                // For a group, each EntityId adds one map and one student lesson
                                // id; for example three entity ids give three maps and three ids
                                // in matching order.
                                if (calenderDao.getIsGroup() == 1) {
                                    for (int j = 0; j < calenderDao.getMetaData().getEntityIds().size(); j++) {
                                        EntityId entityId = calenderDao.getMetaData().getEntityIds().get(j);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("id", entityId.getEntityId());
                                        map.put("studentId", Math.round(entityId.getStudentId()));
                                        lesson_id_list.add(entityId.getStudentLessonId());

                                        list.add(map);

                                    }

                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Assignment(list, "one", calenderDao.getMetaData().getLessonId(), isCheck);
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Daily_notes(list, "one", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Notpad(lesson_id_list, "one", calenderDao.getMetaData().getLessonId(), isCheck); // used for both individual and group
                                    }
                                } else {
                                    // For an individual lesson there is one map from the entry's
                                    // own entity id and the metadata student id, and the id list
                                    // holds the metadata lesson id.
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("id", calenderDao.getEntityId());
                                    map.put("studentId", calenderDao.getMetaData().getStudentId());
                                    lesson_id_list.add(calenderDao.getMetaData().getLessonId());
                                    list.add(map);

                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Assignment(list, "one", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Daily_notes(list, "one", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Notpad(lesson_id_list, "one", calenderDao.getMetaData().getLessonId(), isCheck); // used for both individual and group
                                    }
                                }
                                break;

                            // "tail" scope builds the same lists as the "one" case and differs
                            // only in the scope string and the lesson id passed for notepad calls.
                            case 1:
                                lesson_id_list = new ArrayList<>();
                                list = new ArrayList<>();

                                if (calenderDao.getIsGroup() == 1) {
                                    for (int j = 0; j < calenderDao.getMetaData().getEntityIds().size(); j++) {
                                        EntityId entityId = calenderDao.getMetaData().getEntityIds().get(j);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("id", entityId.getEntityId());
                                        map.put("studentId", entityId.getStudentId());
                                        lesson_id_list.add(entityId.getStudentLessonId());

                                        list.add(map);

                                    }

                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Assignment(list, "tail", calenderDao.getMetaData().getLessonId(), isCheck);//used for both individual and group
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Daily_notes(list, "tail", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Notpad(lesson_id_list, "tail", calenderDao.getLessonId(), isCheck); // used for both individual and group
                                    }

                                } else {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("id", calenderDao.getEntityId());
                                    map.put("studentId", calenderDao.getMetaData().getStudentId());
                                    lesson_id_list.add(calenderDao.getMetaData().getLessonId());
                                    list.add(map);

                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Assignment(list, "tail", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Daily_notes(list, "tail", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Notpad(lesson_id_list, "tail", calenderDao.getLessonId(), isCheck); // used for both individual and group
                                    }
                                }
                                break;

                            // "all" scope uses the same list building with the scope string "all".
                            case 2:
                                lesson_id_list = new ArrayList<>();
                                list = new ArrayList<>();
                                if (calenderDao.getIsGroup() == 1) {
                                    for (int j = 0; j < calenderDao.getMetaData().getEntityIds().size(); j++) {
                                        EntityId entityId = calenderDao.getMetaData().getEntityIds().get(j);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("id", entityId.getEntityId());
                                        map.put("studentId", entityId.getStudentId());
                                        lesson_id_list.add(entityId.getStudentLessonId());
                                        list.add(map);

                                    }

                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Assignment(list, "all", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Assignment(list, "all", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Notpad(lesson_id_list, "all", calenderDao.getMetaData().getLessonId(), isCheck); // used for both individual and group
                                    }
                                } else {
                                    // For an individual lesson the id list again holds the
                                    // metadata lesson id, so notepad calls get one id.
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("id", calenderDao.getEntityId());
                                    map.put("studentId", calenderDao.getMetaData().getStudentId());
                                    lesson_id_list.add(calenderDao.getMetaData().getLessonId());
                                    list.add(map);

                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Assignment(list, "all", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Daily_notes(list, "all", calenderDao.getMetaData().getLessonId(), isCheck);// used for both individual and group
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade_for_Notpad(lesson_id_list, "all", calenderDao.getMetaData().getLessonId(), isCheck); // used for both individual and group
                                    }
                                }

                                break;

                        }


                    }
                });
    }
}
