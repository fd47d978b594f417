/*
 * Hosts a rich-text notepad editor together with a hint label, tvEmpty, whose text and visibility
 * depend on the caller tag CominFrom and on pos. newInstance packs the initial HTML, the tag and
 * the position into the arguments, which onCreateView reads before wiring the listeners. Typing
 * keeps the latest HTML in dataForPos0 and shows the hint whenever the trimmed text is empty. A
 * focused editor is published to App together with a focus flag. Host screens load content through
 * setEditTextNotepad and read it back with getEditTextNotepad.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import jp.wasabeef.richeditor.RichEditor;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAssignmentActivity;

public class NotepadEditTextFragment extends Fragment {
    public RichEditor edtNotepad;
    public String notepad;
    public String CominFrom;
    /**
     * Last HTML seen for position 0 and for position 1; the text listener writes only dataForPos0,
     * whatever pos is.
     */
    String dataForPos0, dataForPos1;
    ImageView ivNotepad;
    int pos;

    private CustomTextView tvEmpty;

    /**
     * Refreshes the hint whenever the pager changes visibility. Outside the LessonPlanner flow it
     * blanks the hint first. In edit mode an editor with null or empty HTML shows the notepad
     * notice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (tvEmpty != null && !"LessonPlanner".equals(CominFrom)) {
            tvEmpty.setText("");
        }
        if (CominFrom != null && CominFrom.equals("EditLessonPlanner")) {
            if (edtNotepad != null) {
                if (tvEmpty != null && edtNotepad.getHtml() == null) {
                    tvEmpty.setText("Notepad data will be available to be viewed throughout the lesson plan and not in any specific day/week.");
                    tvEmpty.setVisibility(View.VISIBLE);
                } else if (edtNotepad.getHtml().isEmpty()) {
                    tvEmpty.setText("Notepad data will be available to be viewed throughout the lesson plan and not in any specific day/week.");
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
        if (CominFrom != null && (CominFrom.equals("CrateCaaenderAssignment") || CominFrom.equals("CalenderAssignmentEdit"))) {
            // The Runnable reads CreateAssignmentActivity.selected_position when it runs, 300 ms
            // later, not when it is posted, so position 0 gets the title hint and any other
            // position gets the notes hint.
            if (isVisibleToUser && (tvEmpty != null && CreateAssignmentActivity.selected_position != -1)) {
                tvEmpty.setText("");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CreateAssignmentActivity.selected_position == 0) {
                            tvEmpty.setText("Enter assignment title here");
                        } else {
                            tvEmpty.setText("Enter daily notes here");
                        }
                    }
                }, 300);
            }
        }
    }

    public static NotepadEditTextFragment newInstance(String notepadData, String comingFrom, int pos) {
        NotepadEditTextFragment notepadEditTextFragment = new NotepadEditTextFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        bundle.putString("ComingFrom", comingFrom);
        bundle.putString("notepad", notepadData);
        notepadEditTextFragment.setArguments(bundle);
        return notepadEditTextFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notepad_edit_text, container, false);

        edtNotepad = view.findViewById(R.id.edtNotepad);
        ivNotepad = view.findViewById(R.id.iv_notepad);

        tvEmpty = view.findViewById(R.id.tv_empity);

        // Without arguments, CominFrom and notepad stay null and pos stays 0, so only the generic
        // empty-notepad branches below apply.
        if (getArguments() != null) {
            notepad = getArguments().getString("notepad");
            CominFrom = getArguments().getString("ComingFrom");
            pos = getArguments().getInt("pos");
        }

        if (CominFrom != null && (CominFrom.equals("CrateCaaenderAssignment") || CominFrom.equals("CalenderAssignmentEdit"))) {
            // Position -1 leaves the hint blank; otherwise the hint text is filled 100 ms later on
            // the main looper.
            if (pos != -1) {
                tvEmpty.setText("");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pos == 0) {
                            tvEmpty.setText("Enter assignment title here");
                        } else {
                            tvEmpty.setText("Enter daily notes here");
                        }
                    }
                }, 100);
            }
        } else if (CominFrom != null && CominFrom.equals("LessonPlanner")) {
            // Here the markup "<div><br></div>" counts as an empty notepad, just like null.
            if (notepad == null || notepad.equals("<div><br></div>")) {
                tvEmpty.setText(getContext().getResources().getString(R.string.notepad_default_text));
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }
        }

        edtNotepad.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                dataForPos0 = text;
                // Visibility is decided on the raw editor text after trimming, so whitespace-only
                // content still shows the hint.
                if (text.trim().isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }
        });
        if (notepad == null || notepad.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            dataForPos0 = notepad;

            edtNotepad.setVisibility(View.VISIBLE);
            // In the LessonPlanner flow an empty-marker notepad keeps the default hint shown
            // above; every other non-empty notepad hides it.
            if (!("LessonPlanner".equals(CominFrom) && notepad.equals("<div><br></div>"))) {
                tvEmpty.setVisibility(View.GONE);
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (notepad != null && !notepad.isEmpty()) {
                    edtNotepad.setHtml(notepad);
                }
            } else {
                if (notepad != null && !notepad.isEmpty()) {
                    edtNotepad.setHtml(notepad);
                }
            }
        }
        // While the editor has focus, the parent is asked not to intercept touches so the editor
        // can scroll its own content. A scroll action releases that request and is consumed. Every
        // other event returns false, so the editor still handles it.
        edtNotepad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (edtNotepad.hasFocus()) {
                    // Disallow the touch request for parent scroll on touch of child view
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });


        // Whenever the editor gains focus it is stored in App as the current editor and the App
        // focus flag is set; losing focus clears only the flag.
        edtNotepad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    App.getInstance().setRichEditor(edtNotepad);
                    App.getInstance().setIsfocused(true);
                } else {
                    App.getInstance().setIsfocused(false);
                }
                edtNotepad.setVisibility(View.VISIBLE);
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the live editor HTML, not the cached dataForPos0 or dataForPos1 fields.
     */
    public String getEditTextNotepad() {

        return edtNotepad.getHtml();
    }

    /**
     * Loads content for position 0 or 1. Null, empty, "<div><br></div>" or "<br>" leave the editor
     * unchanged and show that position's hint. Any other pos value does nothing.
     */
    public void setEditTextNotepad(String dataForPos0, int pos) {
        if (pos == 0) {
            if (dataForPos0 == null || dataForPos0.isEmpty() || dataForPos0.equals("<div><br></div>") || dataForPos0.equals("<br>")) {
                tvEmpty.setText("Enter assignment title here");
                tvEmpty.setVisibility(View.VISIBLE);

            } else {
                edtNotepad.setHtml(dataForPos0);
                this.dataForPos0 = dataForPos0;
                tvEmpty.setVisibility(View.GONE);
            }
        } else if (pos == 1) {
            if (dataForPos0 == null || dataForPos0.isEmpty() || dataForPos0.equals("<div><br></div>") || dataForPos0.equals("<br>")) {
                tvEmpty.setText("Enter daily notes here");
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                dataForPos1 = dataForPos0;
                edtNotepad.setHtml(dataForPos0);
                tvEmpty.setVisibility(View.GONE);
            }

        }
    }


}
