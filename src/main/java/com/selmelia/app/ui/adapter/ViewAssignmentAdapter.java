package com.selmelia.app.ui.adapter;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.actionsheets.ActionSheet;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;
import jp.wasabeef.richeditor.RichEditor;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.Drag_order;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.model.params.FilesMeta;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.crop.ProgressDialogFragment;
import com.selmelia.app.ui.activity.lesson_calendar.AssignmentEditActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.dialog.AddElectronicMediaDialog;
import com.selmelia.app.ui.dialog.AddResourceDialog;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.PreferenceHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The adapter also serves as the image picker listener and the permission callback for the files
 * section, so every upload starts and ends here.
 */
public class ViewAssignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImagePickerDialog.ImagePickerListener, PermissionUtils.OnPermissionGrantCallback {
    /**
     * View type codes 0 to 4. The cancel handler also compares against the raw numbers 0 and 1,
     * and any template name that getItemViewType does not recognise falls back to 0.
     */
    private static final int RichTextEditor_Assignment_view = 0;
    private static final int RichTextEditor_DailyNoteView = 1;
    private static final int RichTextEditor_Notpad_view = 2;
    private static final int Resources_view = 3;
    private static final int FilewsVIEW = 4;
    /**
     * Points at the empty-state label of the bound files section. It is assigned only in the files
     * bind, so it stays null until that row has been bound, and getBitmapImageFromPhone hides it
     * once files exist.
     */
    public CustomTextView header_of_add_resources_files;
    OnAdapterClickListner onClickListener;
    Context context;
    CalenderDao calenderDao;
    ViewAssignment viewAssignment;
    /**
     * Assignment id copied from viewAssignment during the files bind. It becomes the first
     * argument of every callApi upload.
     */
    private int id;
    /**
     * When non-null, its list sets the section at each position and is the list that swap
     * reorders. When null, the fixed order in getItemViewType is used.
     */
    Drag_order drag_order;
    ViewLessonPlanActivity viewLessonPlanActivity;
    /**
     * Fade length in milliseconds for showMenu and hideMenu, passed to
     * ViewPropertyAnimator.setDuration.
     */
    private final int ANIMATION_DURATION = 300;

    /**
     * Only stores references. context is tested with instanceof to choose behaviour, while
     * viewLessonPlanActivity is used directly for the keyboard, the editor views and the view
     * model.
     */
    public ViewAssignmentAdapter(Context context, ViewLessonPlanActivity viewLessonPlanActivity, ViewAssignment viewAssignment, CalenderDao calenderDao,
                                 Drag_order drag_order, OnAdapterClickListner onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.calenderDao = calenderDao;
        this.viewAssignment = viewAssignment;
        this.drag_order = drag_order;
        this.viewLessonPlanActivity = viewLessonPlanActivity;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch by holder class: RichTextEditorTypeViewHolder covers three types and
        // ResourcesAndFiltesTypeViewHolder covers two. Each bind reads getItemViewType() again to
        // tell its cases apart.
        if (holder instanceof RichTextEditorTypeViewHolder) {
            ((RichTextEditorTypeViewHolder) holder).bind(position);
        } else if (holder instanceof ResourcesAndFiltesTypeViewHolder) {
            ((ResourcesAndFiltesTypeViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The three rich-text types share one layout and the resources and files types share
        // another. getItemViewType only returns codes 0 to 4, so the null default is not reached
        // from this adapter.
        switch (viewType) {
            case RichTextEditor_DailyNoteView:
            case RichTextEditor_Notpad_view:
            case RichTextEditor_Assignment_view:
                return new RichTextEditorTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_assignment_catagores_rich_text_editor_layout, parent, false));
            case Resources_view:
                return new ResourcesAndFiltesTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_assignment_catagores_resoures_files_layout, parent, false));
            case FilewsVIEW:
                return new ResourcesAndFiltesTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_assignment_catagores_resoures_files_layout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // Always five rows, one per section. When drag_order is set, its list therefore needs at
        // least five entries, because position 4 is read from it.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // With a drag order, each position takes the template name of its entry. For example, an
        // entry "assignment-notepad" at position 0 makes the first row the notepad section. Any
        // other name maps to 0, the assignment view. The template must be non-null, since
        // switching on a null String throws.
        if (drag_order != null) {
            String name = drag_order.getDragOrder().get(position).getTemplate();
            switch (name) {
                case "daily-note":
                    return RichTextEditor_DailyNoteView;
                case "assignment-notepad":
                    return RichTextEditor_Notpad_view;
                case "assignment-resources":
                    return Resources_view;
                case "assignment-files":
                    return FilewsVIEW;
                default:
                    return 0;
            }
        } else {
            // Default order when no drag order is given: assignment, notepad, daily note,
            // resources, files.
            switch (position) {
                case 0:
                    return RichTextEditor_Assignment_view;
                case 1:
                    return RichTextEditor_Notpad_view;
                case 2:
                    return RichTextEditor_DailyNoteView;
                case 3:
                    return Resources_view;
                case 4:
                    return FilewsVIEW;
                default:
                    return 0;
            }
        }

    }

    @Override
    public void onPermissionGranted() {
        // Runs after PermissionUtils grants the storage and camera permissions requested by the
        // files section. It opens the picker on whichever of the four activity types the context
        // is; any other context does nothing.
        if (context instanceof ViewLessonPlanActivity) {
            ((ViewLessonPlanActivity) context).openImagePicker();
        } else if (context instanceof CreateLessonActivity) {
            ((CreateLessonActivity) context).openImagePicker();
        } else if (context instanceof EditLessonPlanActivity) {
            ((EditLessonPlanActivity) context).openImagePicker();
        } else if (context instanceof BookInfoActivity) {
            ((BookInfoActivity) context).openImagePicker();
        }
    }

    /**
     * Permission errors are ignored here, so a denial shows nothing to the user.
     */
    @Override
    public void onPermissionError(String message) {

    }

    @Override
    public void getBitmapImageFromPhone(File file, Uri mImageCaptureUri) {
        // Builds a FilesMedia entry for the picked image and inserts it at index 0 of the
        // activity's filesMedia list. Which extra steps run depends on the context type; any
        // exception in any branch is only logged.
        try {
            FilesMedia filesMediaList;
            // For lesson creation and lesson editing, the entry keeps the File itself and is only
            // added to the list on screen; no upload call is made in these two branches.
            if (context instanceof CreateLessonActivity) {
                filesMediaList = new FilesMedia();
                // The display name comes from getFilenameWithExtension: the content provider's
                // DISPLAY_NAME, or else the last segment of the Uri path.
                filesMediaList.setName(getFilenameWithExtension(new File(mImageCaptureUri != null ? mImageCaptureUri.toString() : null), mImageCaptureUri));
                filesMediaList.setmFile(file);
                filesMediaList.setmUri(mImageCaptureUri);
                FilesMeta f = new FilesMeta();
                // File.length() is a long narrowed to int here, so the stored size only holds
                // files up to 2,147,483,647 bytes.
                f.setSize((int) file.length());
                filesMediaList.setMeta(f);
                ((ViewLessonPlanActivity) context).filesMedia.add(0, filesMediaList);
                ((ViewLessonPlanActivity) context).filesAdapter.notifyDataSetChanged();
                // header_of_add_resources_files must already be set by the files bind, or this
                // call throws and the exception is caught and logged below.
                if (((ViewLessonPlanActivity) context).filesAdapter.getItemCount() > 0) {
                    header_of_add_resources_files.setVisibility(View.GONE);
                }
            } else if (context instanceof EditLessonPlanActivity) {
                filesMediaList = new FilesMedia();
                filesMediaList.setName(getFilenameWithExtension(new File(mImageCaptureUri != null ? mImageCaptureUri.toString() : null), mImageCaptureUri));
                filesMediaList.setmFile(file);
                filesMediaList.setmUri(mImageCaptureUri);
                FilesMeta f = new FilesMeta();
                f.setSize((int) file.length());
                filesMediaList.setMeta(f);
                ((ViewLessonPlanActivity) context).filesMedia.add(0, filesMediaList);
                ((ViewLessonPlanActivity) context).filesAdapter.notifyDataSetChanged();
                if (((ViewLessonPlanActivity) context).filesAdapter.getItemCount() > 0) {
                    header_of_add_resources_files.setVisibility(View.GONE);
                }
            } else if (context instanceof ViewLessonPlanActivity) {
                App.getInstance().setImgFile(file);
                App.getInstance().setUri(mImageCaptureUri);
                filesMediaList = new FilesMedia();
                filesMediaList.setName(getFilenameWithExtension(new File(mImageCaptureUri != null ? mImageCaptureUri.toString() : null), mImageCaptureUri));
                filesMediaList.setmUri(mImageCaptureUri);
                FilesMeta f = new FilesMeta();
                f.setSize((int) file.length());
                filesMediaList.setMeta(f);
                filesMediaList.setOptionShow(false);
                // The position is the list size before the insert plus one. With 3 existing files
                // it is 4, and after add(0, ...) the size passed to callApi is 4 as well.
                filesMediaList.setPosition(((ViewLessonPlanActivity) context).filesMedia.size() + 1);
                ((ViewLessonPlanActivity) context).filesMedia.add(0, filesMediaList);
                ((ViewLessonPlanActivity) context).filesAdapter.notifyDataSetChanged();
                ((ViewLessonPlanActivity) context).callApi(id, mImageCaptureUri, "studentassignment", ((ViewLessonPlanActivity) context).filesMedia.size(), filesMediaList.getName());

            } else if (context instanceof BookInfoActivity) {
                App.getInstance().setImgFile(file);
                App.getInstance().setUri(mImageCaptureUri);
                filesMediaList = new FilesMedia();
                filesMediaList.setName(getFilenameWithExtension(new File(mImageCaptureUri != null ? mImageCaptureUri.toString() : null), mImageCaptureUri));
                filesMediaList.setmUri(mImageCaptureUri);
                FilesMeta f = new FilesMeta();
                f.setSize((int) file.length());
                filesMediaList.setMeta(f);
                filesMediaList.setOptionShow(false);
                filesMediaList.setPosition(((ViewLessonPlanActivity) context).filesMedia.size() + 1);
                ((ViewLessonPlanActivity) context).filesMedia.add(0, filesMediaList);
                ((ViewLessonPlanActivity) context).filesAdapter.notifyDataSetChanged();
                ((ViewLessonPlanActivity) context).callApi(id, mImageCaptureUri, "mybooks", ((ViewLessonPlanActivity) context).filesMedia.size(), filesMediaList.getName());

            } else {
                App.getInstance().setImgFile(file);
                App.getInstance().setUri(mImageCaptureUri);
                filesMediaList = new FilesMedia();
                filesMediaList.setName(getFilenameWithExtension(new File(mImageCaptureUri != null ? mImageCaptureUri.toString() : null), mImageCaptureUri));
                filesMediaList.setmUri(mImageCaptureUri);
                FilesMeta f = new FilesMeta();
                f.setSize((int) file.length());
                filesMediaList.setMeta(f);
                filesMediaList.setOptionShow(false);
                filesMediaList.setPosition(((ViewLessonPlanActivity) context).filesMedia.size() + 1);
                ((ViewLessonPlanActivity) context).filesMedia.add(0, filesMediaList);
                ((ViewLessonPlanActivity) context).filesAdapter.notifyDataSetChanged();
                ((ViewLessonPlanActivity) context).callApi(id, mImageCaptureUri, "lesson", ((ViewLessonPlanActivity) context).filesMedia.size(), filesMediaList.getName());
            }

        } catch (Exception e) {
            // Errors are logged with the progress dialog's tag and not rethrown. Steps that ran
            // before the failure, such as the list insert, are not undone.
            AppLog.e(ProgressDialogFragment.TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns a display name for the picked file. For a "content" Uri it asks the ContentResolver
     * for DISPLAY_NAME in the first row. If that gives nothing, or the scheme differs, it uses the
     * Uri path after the last slash, so "/docs/report.pdf" gives "report.pdf" and a path with no
     * slash is returned whole. With a null Uri it returns file.getName(). A non-null Uri must have
     * a scheme, since requireNonNull throws on a null one.
     */
    public String getFilenameWithExtension(File file, Uri uri) {
        String result = null;

        if (uri != null) {
            if (Objects.requireNonNull(uri.getScheme()).equals("content")) {
                // try-with-resources closes the cursor even when the lookup throws. A null cursor
                // or an empty result leaves result null, which falls through to the path-based
                // name.
                try (Cursor cursor = ((ViewLessonPlanActivity) context).getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
            }
            if (result == null) {
                result = uri.getPath();
                int cut = -1;
                if (result != null) {
                    cut = result.lastIndexOf('/');
                }
                if (cut != -1 && result != null) {
                    result = result.substring(cut + 1);
                }
            }
        } else {
            return file.getName();
        }
        return result;
    }

    /**
     * Holder for the assignment, daily note and notepad sections. One layout gives a header card
     * with an arrow, a collapsible container, a RichEditor, a save/cancel row and an empty-state
     * hint.
     */
    private class RichTextEditorTypeViewHolder extends RecyclerView.ViewHolder {
        View item;
        private CustomTextView CatagoryHeader;
        private CardView crd_header;
        private AppCompatImageView imgHeaderRow;
        private RichEditor edtNotepad;
        private LinearLayout ll_rich_text_editor;
        private LinearLayout ll_save_cancel_button;
        private CustomTextView tv_cancel;
        private CustomTextView tv_save;
        private CustomTextView tv_empity;
        private FrameLayout fL;


        RichTextEditorTypeViewHolder(@NonNull View item) {
            super(item);
            this.item = item;
            fL = item.findViewById(R.id.fL);
            tv_empity = item.findViewById(R.id.tv_empity);
            ll_rich_text_editor = item.findViewById(R.id.ll_rich_text_editor);
            tv_save = item.findViewById(R.id.tv_save);
            tv_cancel = item.findViewById(R.id.tv_cancel);
            edtNotepad = item.findViewById(R.id.edtNotepad);
            imgHeaderRow = item.findViewById(R.id.imgHeaderRow);
            crd_header = item.findViewById(R.id.crd_header);
            CatagoryHeader = item.findViewById(R.id.CatagoryHeader);
            ll_save_cancel_button = item.findViewById(R.id.ll_save_cancel_button);
            // A new holder starts collapsed, with the buttons hidden and the editor read-only.
            // Editing is only unlocked by the double tap handled in bind.
            ll_save_cancel_button.setVisibility(View.GONE);
            ll_rich_text_editor.setVisibility(View.GONE);
            edtNotepad.setVisibility(View.VISIBLE);
            edtNotepad.setInputEnabled(false);

        }

        void bind(int position) {
            // Holders are recycled, so a fade started earlier by hideMenu is stopped and the alpha
            // restored first. The switch below then sets the visibility for the newly bound
            // content.
            ll_rich_text_editor.animate().cancel();
            ll_rich_text_editor.setAlpha(1f);
            switch (getItemViewType()) {
                case RichTextEditor_Assignment_view:
                    CatagoryHeader.setText("Assignment");
                    tv_empity.setText("Enter assignment title here");
                    // Content counts as empty when it is null, blank, or exactly "<div><br></div>"
                    // or "<br>". Non-empty content is loaded, the hint hidden, the section
                    // expanded and the arrow turned to 270 degrees; otherwise the arrow goes to 90
                    // and the section collapses. The next two cases use the same rule.
                    if (viewAssignment.getTitle() != null && !viewAssignment.getTitle().toString().trim().isEmpty() && !viewAssignment.getTitle().equals("<div><br></div>") && !viewAssignment.getTitle().equals("<br>")) {
                        edtNotepad.setHtml(viewAssignment.getTitle());
                        tv_empity.setVisibility(View.GONE);
                        ll_rich_text_editor.setVisibility(View.VISIBLE);
                        imgHeaderRow.animate().rotation(270).start();
                    } else {
                        imgHeaderRow.animate().rotation(90).start();
                        ll_rich_text_editor.setVisibility(View.GONE);
                        tv_empity.setVisibility(View.VISIBLE);
                    }
                    break;

                case RichTextEditor_DailyNoteView:
                    CatagoryHeader.setText("Daily Note");
                    tv_empity.setText("Enter daily notes here");
                    // The daily note section reads and shows the assignment's note title.
                    if (viewAssignment.getNoteTitle() != null && !viewAssignment.getNoteTitle().toString().trim().isEmpty() && !viewAssignment.getNoteTitle().equals("<div><br></div>") && !viewAssignment.getNoteTitle().equals("<br>")) {
                        edtNotepad.setHtml(viewAssignment.getNoteTitle());
                        tv_empity.setVisibility(View.GONE);
                        ll_rich_text_editor.setVisibility(View.VISIBLE);
                        imgHeaderRow.animate().rotation(270).start();
                    } else {
                        imgHeaderRow.animate().rotation(90).start();
                        ll_rich_text_editor.setVisibility(View.GONE);
                        tv_empity.setVisibility(View.VISIBLE);
                    }
                    break;
                case RichTextEditor_Notpad_view:
                    CatagoryHeader.setText("Notepad");
                    tv_empity.setText("Notepad data will be available to be viewed\nthroughout the lesson plan and not in any\nspecific day/week.");
                    // The notepad text lives on the student lesson, so getStudentLesson() must be
                    // non-null when this section is bound.
                    if (viewAssignment.getStudentLesson().getNotePad() != null && !viewAssignment.getStudentLesson().getNotePad().toString().trim().isEmpty() && !viewAssignment.getStudentLesson().getNotePad().equals("<div><br></div>") && !viewAssignment.getStudentLesson().getNotePad().equals("<br>")) {
                        edtNotepad.setHtml(viewAssignment.getStudentLesson().getNotePad());
                        tv_empity.setVisibility(View.GONE);
                        ll_rich_text_editor.setVisibility(View.VISIBLE);
                        imgHeaderRow.animate().rotation(270).start();
                    } else {
                        imgHeaderRow.animate().rotation(90).start();
                        ll_rich_text_editor.setVisibility(View.GONE);
                        tv_empity.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Set again on every bind so it refers to this holder's views. A GONE container fades
            // in with the arrow at 270; otherwise it fades out and becomes GONE, with the arrow at
            // 90. The keyboard is hidden in both cases.
            crd_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ll_rich_text_editor.getVisibility() == View.GONE) {
                        showMenu(ll_rich_text_editor);
                        imgHeaderRow.animate().rotation(270).start();
                        App.getInstance();
                        App.hideKeyboard(viewLessonPlanActivity);
                    } else {
                        hideMenu(ll_rich_text_editor);
                        imgHeaderRow.animate().rotation(90).start();
                        App.getInstance();
                        App.hideKeyboard(viewLessonPlanActivity);
                    }
                }
            });


            edtNotepad.setOnTouchListener(new View.OnTouchListener() {

                // One detector per listener. A double tap makes the editor writable and focused,
                // shows the save/cancel row, records the editor as the active one on the App
                // singleton, and shows the activity's crd_editor view while hiding slash_layout.
                private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        edtNotepad.setInputEnabled(true);
                        edtNotepad.focusEditor();
                        viewLessonPlanActivity.Keybord_Access = "Rich_text_adapter_adater";
                        ll_save_cancel_button.setVisibility(View.VISIBLE);
                        App.getInstance().setRichEditor(edtNotepad);
                        App.getInstance().setIsfocused(true);
                        viewLessonPlanActivity.findViewById(R.id.crd_editor).setVisibility(View.VISIBLE);
                        viewLessonPlanActivity.findViewById(R.id.slash_layout).setVisibility(View.GONE);
                        return super.onDoubleTap(e);
                    }

                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The parent is kept from taking touches so the editor receives them. Move
                    // events hand control back to the parent.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer index, so moves from any finger match. A move
                    // gives interception back to the parent so the list can scroll, and returning
                    // true keeps the move from the editor and the detector.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        viewLessonPlanActivity.Keybord_Access = "Rich_text_adapter_adater";
                        return true;
                    }
                    // While the editor has no focus, each non-move touch shows the double-tap hint
                    // and hides the keyboard. The event still reaches the detector, so the second
                    // tap of a double tap is counted.
                    if (!edtNotepad.hasFocus()) {
                        viewLessonPlanActivity.Keybord_Access = "Rich_text_adapter_adater";
                        viewLessonPlanActivity.showAlertMessage("Double tap on the field for edit");
                        App.hideKeyboard(viewLessonPlanActivity);

                    }

                    // Returning false lets the editor itself still handle taps.
                    gestureDetector.onTouchEvent(event);
                    return false;

                }
            });
            // Losing focus clears the App focus flag and hides crd_editor and slash_layout. Input
            // stays enabled until Save or Cancel turns it off.
            edtNotepad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        App.getInstance().setIsfocused(false);
                        viewLessonPlanActivity.findViewById(R.id.crd_editor).setVisibility(View.GONE);
                        viewLessonPlanActivity.findViewById(R.id.slash_layout).setVisibility(View.GONE);
                    }


                }
            });
            // Shows the hint only when the editor reports an empty string. Placeholder markup such
            // as "<br>" is not empty, so the hint stays hidden for it.
            edtNotepad.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
                @Override
                public void onTextChange(String text) {
                    viewLessonPlanActivity.Keybord_Access = "Rich_text_adapter_adater";
                    if (text.isEmpty()) {
                        tv_empity.setVisibility(View.VISIBLE);
                    } else {
                        tv_empity.setVisibility(View.GONE);
                    }
                }
            });
            // Cancel restores the stored value for this section: type 0 the title, type 1 the note
            // title, anything else the notepad. An empty stored value resets the editor to
            // "<div><br></div>" with the hint shown. Focus, buttons and input are then turned off.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String val;
                    if (getItemViewType() == 0) {
                        val = viewAssignment.getTitle();
                    } else if (getItemViewType() == 1) {
                        val = viewAssignment.getNoteTitle();

                    } else {
                        val = viewAssignment.getStudentLesson().getNotePad();
                    }
                    if (val != null && !val.isEmpty() && !val.equals("<br>") && !val.equals("<div><br></div>")) {
                        tv_empity.setVisibility(View.GONE);
                        edtNotepad.setHtml(val);
                    } else {
                        tv_empity.setVisibility(View.VISIBLE);
                        edtNotepad.setHtml("<div><br></div>");
                    }
                    edtNotepad.clearFocusEditor();
                    ll_save_cancel_button.setVisibility(View.GONE);
                    edtNotepad.setInputEnabled(false);
                    App.getInstance();
                    App.hideKeyboard(viewLessonPlanActivity);
                }
            });
            // Save passes the current HTML, or "<div><br></div>" when it is empty, to
            // showNotifyDialog with this row's view type as the section. The buttons are hidden
            // and input disabled immediately, but viewAssignment only changes once an action sheet
            // option is picked.
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edtNotepad != null) {
                        if (edtNotepad.getHtml() != null && !edtNotepad.getHtml().toString().isEmpty()) {
                            edtNotepad.setHtml(edtNotepad.getHtml());
                            showNotifyDialog(edtNotepad.getHtml(), calenderDao, getItemViewType());
                        } else {
                            showNotifyDialog("<div><br></div>", calenderDao, getItemViewType());
                        }
                    }
                    App.getInstance();
                    App.hideKeyboard(viewLessonPlanActivity);
                    ll_save_cancel_button.setVisibility(View.GONE);
                    edtNotepad.setInputEnabled(false);
                }
            });
        }
    }

    /**
     * Holder for the resources and files sections. Both use one layout with a header card, an add
     * button, a RecyclerView inside the collapsible ll_resources container, and an empty-state
     * hint.
     */
    private class ResourcesAndFiltesTypeViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView CatagoryHeader;
        private CustomTextView imgProfilePhotofiles;
        RecyclerView rvListing;
        private CardView crd_header;
        public LinearLayout ll_resources;
        private CustomTextView header_of_add_resources;
        private AppCompatImageView imgHeaderRow;
        View item;
        /**
         * Passed to ShowFilesAdapter; set to false in the files case before use.
         */
        private Boolean isImport = false;

        ResourcesAndFiltesTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.item = itemView;
            CatagoryHeader = item.findViewById(R.id.CatagoryHeader);
            rvListing = item.findViewById(R.id.rvListing);
            imgProfilePhotofiles = item.findViewById(R.id.imgProfilePhotofiles);
            crd_header = item.findViewById(R.id.crd_header);
            ll_resources = item.findViewById(R.id.ll_resources);
            header_of_add_resources = item.findViewById(R.id.header_of_add_resources);
            imgHeaderRow = item.findViewById(R.id.imgHeaderRow);
        }

        void bind(int position) {
            switch (getItemViewType()) {
                case FilewsVIEW:
                    imgProfilePhotofiles.setText("Add Files");
                    header_of_add_resources.setText("Click on Add Files to add files to your assignment");
                    CatagoryHeader.setText("Files");
                    isImport = false;
                    // Copies the assignment id used by later uploads and publishes this holder's
                    // hint as the adapter-wide header_of_add_resources_files. Both fields must be
                    // set before getBitmapImageFromPhone runs.
                    id = viewAssignment.getId();
                    ViewAssignmentAdapter.this.header_of_add_resources_files = header_of_add_resources;
                    ((ViewLessonPlanActivity) context).filesMedia=viewAssignment.getMedia();
                    ((ViewLessonPlanActivity) context).filesAdapter = new ShowFilesAdapter(((ViewLessonPlanActivity) context), ((ViewLessonPlanActivity) context), ((ViewLessonPlanActivity) context).filesMedia, isImport, new OnAdapterClickListner() {
                        @Override
                        public void OnClickListner(int pos, Object obj, View view) {
                            if (((ViewLessonPlanActivity) context).filesAdapter.getItemCount() <= 0) {
                                header_of_add_resources_files.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    rvListing.setAdapter(((ViewLessonPlanActivity) context).filesAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    rvListing.setLayoutManager(layoutManager);
                    // Expanded with the arrow at 270 when there are files, otherwise collapsed
                    // with the hint shown.
                    if (((ViewLessonPlanActivity) context).filesMedia.size() > 0) {
                        header_of_add_resources_files.setVisibility(View.GONE);
                        ll_resources.setVisibility(View.VISIBLE);
                        imgHeaderRow.animate().rotation(270).start();

                    } else {
                        header_of_add_resources_files.setVisibility(View.VISIBLE);
                        ll_resources.setVisibility(View.GONE);
                        imgHeaderRow.animate().rotation(90).start();
                    }

                    // The add button shows for a STUDENT whose calendar permission is "edit" in
                    // any letter case, or for a HELPER whose permission is exactly "EDIT". Any
                    // other role leaves the button's visibility as it was.
                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null
                                && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equalsIgnoreCase("edit")) {
                            imgProfilePhotofiles.setVisibility(View.VISIBLE);
                        } else {
                            imgProfilePhotofiles.setVisibility(View.GONE);
                        }
                    } else if (PreferenceHelper.getInstance().getUserRole().equals("HELPER")) {
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null
                                && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("EDIT")) {
                            imgProfilePhotofiles.setVisibility(View.VISIBLE);
                        } else {
                            imgProfilePhotofiles.setVisibility(View.GONE);
                        }
                    }
                    // Tapping the expanded container starts the permission request while fewer
                    // than 10 files exist. With 9 files a tenth may be added; at 10 the toast is
                    // shown instead. A grant comes back through onPermissionGranted above.
                    ll_resources.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (((ViewLessonPlanActivity) context).filesMedia.size() < 10) {
                                new PermissionUtils((ViewLessonPlanActivity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, ViewAssignmentAdapter.this);
                            } else {
                                Toast.makeText(context, "You can upload maximum 10 files.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case Resources_view:
                    imgProfilePhotofiles.setText("Add Resources");
                    header_of_add_resources.setText("Click on add Resources to add electronic media or books to your assignment");
                    CatagoryHeader.setText("Resources");
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
                    rvListing.setLayoutManager(layoutManager1);
                    if (viewAssignment != null) {
                        if (viewAssignment.getBooks() != null) {
                            // Merges the assignment's books and new resources into the activity's
                            // lists. addMissing skips items already present, so binding again does
                            // not duplicate entries.
                            addMissing(((ViewLessonPlanActivity) context).selectedBooksList, viewAssignment.getBooks());
                        }
                        if (viewAssignment.getNewResources() != null) {
                            addMissing(((ViewLessonPlanActivity) context).resourcesList, viewAssignment.getNewResources());
                        }
                    }

                    // Both branches build the same ResourcesAdapter, whose callback shows the hint
                    // again when its count reaches 0. With an assignment, the hint starts visible
                    // only when the context is an AssignmentEditActivity.
                    if (viewAssignment == null) {
                        ((ViewLessonPlanActivity) context).resourcesAdapter = new ResourcesAdapter(header_of_add_resources, context, calenderDao, viewAssignment, (ViewLessonPlanActivity) context,
                                new OnAdapterClickListner() {
                                    @Override
                                    public void OnClickListner(int pos, Object obj, View view) {
                                        if (((ViewLessonPlanActivity) context).resourcesAdapter.getItemCount() <= 0) {
                                            header_of_add_resources.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                    } else {
                        if (context != null && context instanceof AssignmentEditActivity) {
                            header_of_add_resources.setVisibility(View.VISIBLE);
                        } else {
                            header_of_add_resources.setVisibility(View.GONE);
                        }
                        ((ViewLessonPlanActivity) context).resourcesAdapter = new ResourcesAdapter(header_of_add_resources, context, calenderDao, viewAssignment, (ViewLessonPlanActivity) context,
                                new OnAdapterClickListner() {
                                    @Override
                                    public void OnClickListner(int pos, Object obj, View view) {
                                        if (((ViewLessonPlanActivity) context).resourcesAdapter.getItemCount() <= 0) {
                                            header_of_add_resources.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                    }
                    rvListing.setAdapter(((ViewLessonPlanActivity) context).resourcesAdapter);
                    // The list is made visible when both lists exist and together hold at least
                    // one item, for example 2 books and 0 media. Nothing here hides it again.
                    if (viewAssignment != null) {
                        if (viewAssignment.getBooks() != null && viewAssignment.getNewResources() != null) {
                            if (viewAssignment.getBooks().size() + viewAssignment.getNewResources().size() > 0) {
                                rvListing.setVisibility(View.VISIBLE);
                            }

                        }
                    }


                    // The expanded state follows the activity's merged lists, not only the
                    // assignment's own lists.
                    if (((ViewLessonPlanActivity) context).selectedBooksList.size() > 0 || ((ViewLessonPlanActivity) context).resourcesList.size() > 0) {
                        header_of_add_resources.setVisibility(View.GONE);
                        ll_resources.setVisibility(View.VISIBLE);
                        imgHeaderRow.animate().rotation(270).start();
                    } else {
                        header_of_add_resources.setVisibility(View.VISIBLE);
                        ll_resources.setVisibility(View.GONE);
                        imgHeaderRow.animate().rotation(90).start();
                    }


                    imgProfilePhotofiles.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog offers two choices. "Book" opens BookLogActivity for
                            // result with request code 123 and the current selection, except for a
                            // group assignment whose student lesson id is 0, which only gets a
                            // "Not Allowed" toast. "Media" opens the electronic media dialog.
                            AddResourceDialog addResourceDialog = new AddResourceDialog(context, new AddResourceDialog.DialogYesNoSelection() {
                                @Override
                                public void onYesSelected(String selection) {
                                    if (selection.equals("Book")) {
                                        if (viewAssignment.isGroup() && viewAssignment.getStudentLesson().getId() == 0) {
                                            App.getInstance().ShowCustomToast(viewLessonPlanActivity, "Not Allowed");
                                        } else {
                                            Intent intent = new Intent(context, BookLogActivity.class);
                                            intent.putExtra("fromWhere", true);
                                            // The list is sent through the Intent as Serializable,
                                            // so the activity's selectedBooksList must be a
                                            // Serializable list type.
                                            intent.putExtra("selectedList", (Serializable) ((ViewLessonPlanActivity) context).selectedBooksList);
                                            ((ViewLessonPlanActivity) context).startActivityForResult(intent, 123);
                                            ((ViewLessonPlanActivity) context).resourcesAdapter.notifyDataSetChanged();
                                        }
                                    } else if (selection.equals("Media")) {
                                        AddElectronicMediaDialog dialog = new AddElectronicMediaDialog(context, null, new AddElectronicMediaDialog.DialogYesNoSelection() {
                                            @Override
                                            public void onYesSelected(NewResources newResources) {
                                                rvListing.setVisibility(View.VISIBLE);
                                                header_of_add_resources.setVisibility(View.GONE);
                                                ((ViewLessonPlanActivity) context).resourcesList.add(newResources);
                                                if (viewAssignment == null) {
                                                    viewAssignment.setNewResources(((ViewLessonPlanActivity) context).resourcesList);

                                                } else {
                                                    viewAssignment.setNewResources(((ViewLessonPlanActivity) context).resourcesList);
                                                }

                                                List<HashMap<String, Object>> selectedMediaList = new ArrayList<>();
                                                HashMap<String, Object> map = new HashMap<>();
                                                // Both assignmentId and studentAssignmentId take the
                                                // assignment's own id. The group flag is sent as an
                                                // explicit boolean.
                                                map.put("assignmentId", viewAssignment.getId());
                                                map.put("description", newResources.getDescription());
                                                if (viewAssignment.isGroup()) {
                                                    map.put("isStudentLessonGroup", true);
                                                } else {
                                                    map.put("isStudentLessonGroup", false);
                                                }
                                                map.put("lessonPlanId", viewAssignment.getStudentLesson().getId());
                                                map.put("name", newResources.getName());
                                                map.put("studentAssignmentId", viewAssignment.getId());
                                                map.put("studentId", viewAssignment.getStudentId());
                                                map.put("userId", PreferenceHelper.getInstance().getUser().getId());
                                                selectedMediaList.add(map);
                                                // The request sends only the new media entry; the
                                                // deleted media, new book and unchecked book lists
                                                // are sent empty.
                                                HashMap<String, Object> resquestMap = new HashMap<>();
                                                resquestMap.put("deletedElectronicMedia", new ArrayList<>());
                                                resquestMap.put("newBooks", new ArrayList<>());
                                                resquestMap.put("newElectronicMedia", selectedMediaList);
                                                resquestMap.put("uncheckBooks", new ArrayList<>());
                                                resquestMap.put("userId", PreferenceHelper.getInstance().getUser().getId());

                                                viewLessonPlanActivity.mViewModel.AddResource(resquestMap);
                                                ((ViewLessonPlanActivity) context).resourcesAdapter.notifyDataSetChanged();
                                                if (context instanceof ViewLessonPlanActivity) {
                                                    // Setting called only when the context is the lesson
                                                    // plan view activity.
                                                    viewLessonPlanActivity.called = true;
                                                }
                                            }
                                        });
                                        // A transparent window background leaves only the dialog's
                                        // own layout visible; requireNonNull throws if the dialog
                                        // has no window.
                                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                    }
                                }
                            });
                            Objects.requireNonNull(addResourceDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            addResourceDialog.show();
                        }
                    });
                    break;
            }

            // The same toggle as in the rich-text holder: show or fade out ll_resources, turn the
            // arrow, and hide the keyboard.
            crd_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_resources.getVisibility() == View.GONE) {
                        showMenu(ll_resources);
                        imgHeaderRow.animate().rotation(270).start();
                        App.hideKeyboard(viewLessonPlanActivity);
                    } else {
                        hideMenu(ll_resources);
                        imgHeaderRow.animate().rotation(90).start();
                        App.hideKeyboard(viewLessonPlanActivity);
                    }
                }
            });

        }
    }

    /**
     * Makes the view visible and fades it to full opacity. The listener is cleared because a
     * ViewPropertyAnimator keeps its listener, and hideMenu's end listener would otherwise set the
     * view GONE after this fade.
     */
    public void showMenu(View v) {
        v.setVisibility(View.VISIBLE);
        v.animate()
                .alpha(1f)
                .setDuration(ANIMATION_DURATION)
                .setListener(null);
    }

    /**
     * Fades to alpha 0 and only then sets GONE. The alpha stays 0 until showMenu or a bind
     * restores it.
     */
    private void hideMenu(View v) {
        v.animate()
                .alpha(0f)
                .setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Does nothing without a drag order. Otherwise it swaps the two entries, sends the whole order
     * to the server and tells the RecyclerView about the move. getItemViewType reads the swapped
     * list, so each row keeps its section type.
     */
    public void swap(int firstPosition, int secondPosition) {
        if (drag_order != null) {
            Collections.swap(drag_order.getDragOrder(), firstPosition, secondPosition);
            HashMap<String, Object> dragMap = new HashMap<>();
            dragMap.put("dragOrder", drag_order.getDragOrder());
            ((ViewLessonPlanActivity) context).mViewModel.callAPISETDragOrder(dragMap);
            notifyItemMoved(firstPosition, secondPosition);
        }
    }

    /**
     * s is the HTML to save and pos the section type: 0 assignment, 1 daily note, 2 notepad. The
     * options and the question depend on group status and lesson ids. The chosen index sets the
     * scope sent to the view model: "one", "tail" or "all".
     */
    public void showNotifyDialog(String s, CalenderDao calenderDao, int pos) {
        ArrayList<String> notifyList = new ArrayList<>();
        String str = "Would you like to change only this assignment?";
        if (calenderDao != null) {
            // With a calendar entry, a group gets two options, and a non-group gets one when
            // either lesson id is 0, else three. For example, a non-group with lesson id 5 and
            // metadata lesson id 0 gets one option and the short question.
            if (calenderDao.getIsGroup() == 1) {
                notifyList.add("This assignment only");
                notifyList.add("Update the original lesson plan, too");
            } else if (calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderDao.getMetaData().getLessonId() == 0)) {
                notifyList.add("This assignment only");
            } else {
                notifyList.add("This assignment only");
                notifyList.add("Update the original lesson plan, too");
                notifyList.add("Update the original lesson plan and the assignment of all students assigned to the lesson plan");
            }
            if (calenderDao.getIsGroup() != 0 || (calenderDao.getLessonId() != 0 && calenderDao.getMetaData().getLessonId() != 0))
                str = "Would you like to change only this assignment or the  original lesson plan, too?";
            else {
                str = "Would you like to change only this assignment?";
            }
        } else {
            // Without a calendar entry the options come from viewAssignment. A non-group with a
            // lesson id of 0 gets only the first option, otherwise three.
            if (viewAssignment.isGroup()) {
                notifyList.add("This assignment only");
                notifyList.add("Update the original lesson plan, too");

            } else {
                if (viewAssignment.getLessonId() == 0) {
                    notifyList.add("This assignment only");
                } else {
                    notifyList.add("This assignment only");
                    notifyList.add("Update the original lesson plan, too");
                    notifyList.add("Update the original lesson plan and the assignment of all students assigned to the lesson plan");
                }

            }
            // The question is chosen by a separate test: only a group with lesson id 0 gets the
            // short question.
            if (viewAssignment.isGroup() && viewAssignment.getLessonId() == 0)
                str = "Would you like to change only this assignment?";
            else
                str = "Would you like to change only this assignment or the  original lesson plan, too?";

        }


        // The sheet lists notifyList in order, so the callback's which is the index into the list
        // built above.
        ActionSheet actionSheet = new ActionSheet(context, notifyList);
        actionSheet.setTitle(str)
                .setCancelTitle("Cancel")
                .setColorTitle(Color.parseColor("#848684")) // SET TITLE COLOR
                .setColorSubTitle(Color.parseColor("#848684")).setColorTitleCancel(Color.parseColor("#007AFF")).setColorData(Color.parseColor("#007AFF")).setSizeTextTitle(14).setSizeTextSubTitle(12)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int which) {
                        // which: 0 = this assignment only, 1 = also the lesson plan, 2 = lesson plan and all students
                        switch (which) {
                            // "all" scope. For a group calendar entry, one map with id and
                            // studentId is built per entity id, and each entity's student lesson
                            // id is collected for the notepad call.
                            case 2:
                                ArrayList<Integer> studentLessonId = new ArrayList<>();
                                ArrayList<HashMap<String, Object>> selectedMediaList = new ArrayList<>();
                                if (calenderDao != null) {
                                    if (calenderDao.getIsGroup() == 1) {
                                        for (int j = 0; j < calenderDao.getMetaData().getEntityIds().size(); j++) {
                                            EntityId enId = calenderDao.getMetaData().getEntityIds().get(j);
                                            HashMap<String, Object> map = new HashMap<>();
                                            map.put("id", enId.getEntityId());
                                            map.put("studentId", enId.getStudentId());
                                            studentLessonId.add(enId.getStudentLessonId());
                                            selectedMediaList.add(map);
                                        }
                                        // pos picks the view model call. The notepad call (pos 2)
                                        // receives the student lesson id list instead of the maps.
                                        if (pos == 0) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList, "all", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 1) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList, "all", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 2) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId, "all", calenderDao.getMetaData().getLessonId(), s);
                                        }
                                    } else {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("id", calenderDao.getEntityId());
                                        map.put("studentId", calenderDao.getMetaData().getStudentId());
                                        // For a non-group calendar entry, the id list gets the
                                        // metadata lesson id instead of a student lesson id.
                                        studentLessonId.add(calenderDao.getMetaData().getLessonId());
                                        selectedMediaList.add(map);
                                        if (pos == 0) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList, "all", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 1) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Daily_notes(selectedMediaList, "all", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 2) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId, "all", calenderDao.getMetaData().getLessonId(), s);
                                        }
                                    }
                                } else {
                                    // With no calendar entry, one map is built from the assignment
                                    // id and the first student id, so getStudentId() must have at
                                    // least one element. The student lesson id is used as the
                                    // lesson id.
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("id", viewAssignment.getId());
                                    map.put("studentId", viewAssignment.getStudentId().get(0));
                                    studentLessonId.add(viewAssignment.getStudentLesson().getId());
                                    selectedMediaList.add(map);
                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList, "all", viewAssignment.getStudentLesson().getId(), s);
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Daily_notes(selectedMediaList, "all", viewAssignment.getStudentLesson().getId(), s);
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId, "all", viewAssignment.getStudentLesson().getId(), s);
                                    }
                                }
                                break;

                            // "tail" scope, built the same way as "all".
                            case 1:
                                ArrayList<Integer> studentLessonId1 = new ArrayList<>();
                                ArrayList<HashMap<String, Object>> selectedMediaList1 = new ArrayList<>();
                                if (calenderDao != null) {
                                    if (calenderDao.getIsGroup() == 1) {
                                        for (int j = 0; j < calenderDao.getMetaData().getEntityIds().size(); j++) {
                                            EntityId enId = calenderDao.getMetaData().getEntityIds().get(j);
                                            HashMap<String, Object> map = new HashMap<>();
                                            map.put("id", enId.getEntityId());
                                            map.put("studentId", enId.getStudentId());
                                            studentLessonId1.add(enId.getStudentLessonId());
                                            selectedMediaList1.add(map);
                                        }
                                        // In this group branch the notepad call takes
                                        // calenderDao.getLessonId(), while the other two calls
                                        // take the metadata lesson id.
                                        if (pos == 0) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList1, "tail", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 1) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Daily_notes(selectedMediaList1, "tail", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 2) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId1, "tail", calenderDao.getLessonId(), s);
                                        }
                                    } else {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("id", calenderDao.getEntityId());
                                        map.put("studentId", calenderDao.getMetaData().getStudentId());
                                        studentLessonId1.add(calenderDao.getMetaData().getLessonId());
                                        selectedMediaList1.add(map);
                                        if (pos == 0) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList1, "tail", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 1) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Daily_notes(selectedMediaList1, "tail", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 2) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId1, "tail", calenderDao.getLessonId(), s);
                                        }
                                    }
                                } else {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("id", viewAssignment.getId());
                                    map.put("studentId", viewAssignment.getStudentId().get(0));
                                    studentLessonId1.add(viewAssignment.getStudentLesson().getId());
                                    selectedMediaList1.add(map);
                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList1, "tail", viewAssignment.getStudentLesson().getId(), s);
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Daily_notes(selectedMediaList1, "tail", viewAssignment.getStudentLesson().getId(), s);
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId1, "tail", viewAssignment.getStudentLesson().getId(), s);
                                    }
                                }
                                break;
                            // "one" scope. The group branch rounds each student id to a whole
                            // number before putting it in the map.
                            case 0:
                                ArrayList<Integer> studentLessonId2 = new ArrayList<>();
                                ArrayList<HashMap<String, Object>> selectedMediaList2 = new ArrayList<>();
                                if (calenderDao != null) {
                                    if (calenderDao.getIsGroup() == 1) {
                                        for (int j = 0; j < calenderDao.getMetaData().getEntityIds().size(); j++) {
                                            EntityId enId = calenderDao.getMetaData().getEntityIds().get(j);
                                            HashMap<String, Object> map = new HashMap<>();
                                            map.put("id", enId.getEntityId());
                                            map.put("studentId", Math.round(enId.getStudentId()));
                                            studentLessonId2.add(enId.getStudentLessonId());
                                            selectedMediaList2.add(map);
                                        }
                                        if (pos == 0) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList2, "one", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 1) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Daily_notes(selectedMediaList2, "one", calenderDao.getMetaData().getLessonId(), s);
                                        } else if (pos == 2) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId2, "one", calenderDao.getMetaData().getLessonId(), s);
                                        }
                                    } else {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("id", calenderDao.getEntityId());
                                        map.put("studentId", calenderDao.getMetaData().getStudentId());
                                        studentLessonId2.add(calenderDao.getMetaData().getLessonId());
                                        selectedMediaList2.add(map);

                                        // For a non-group calendar entry, all three calls in this
                                        // scope take calenderDao.getLessonId().
                                        if (pos == 0) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList2, "one", calenderDao.getLessonId(), s);
                                        } else if (pos == 1) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Daily_notes(selectedMediaList2, "one", calenderDao.getLessonId(), s);
                                        } else if (pos == 2) {
                                            ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId2, "one", calenderDao.getLessonId(), s);
                                        }
                                    }
                                } else {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("id", viewAssignment.getId());
                                    map.put("studentId", viewAssignment.getStudentId().get(0));
                                    studentLessonId2.add(viewAssignment.getStudentLesson().getId());
                                    selectedMediaList2.add(map);
                                    if (pos == 0) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Assignment(selectedMediaList2, "one", viewAssignment.getStudentLesson().getId(), s);
                                    } else if (pos == 1) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Daily_notes(selectedMediaList2, "one", viewAssignment.getStudentLesson().getId(), s);
                                    } else if (pos == 2) {
                                        ((ViewLessonPlanActivity) context).mViewModel.Enable_Grade_for_Notpad(studentLessonId2, "one", viewAssignment.getStudentLesson().getId(), s);
                                    }
                                }
                                break;
                        }
                        // Once the request is sent, the saved HTML is stored locally: pos 0 on the
                        // title, pos 1 on the note title, anything else on the student lesson's
                        // notepad.
                        if (pos == 0) {
                            viewAssignment.setTitle(s);
                        } else if (pos == 1) {
                            viewAssignment.setNoteTitle(s);
                        } else {
                            viewAssignment.getStudentLesson().setNotepad(s);
                        }
                    }
                });
    }

    /**
     * Adds each source item not already in target, judged by equals, in source order. Repeats
     * within the source are also skipped once the first is added: target [A] with source [A, B, B]
     * becomes [A, B].
     */
    private static <T> void addMissing(Collection<T> target, Collection<? extends T> source) {
        for (T item : source) {
            if (!target.contains(item)) {
                target.add(item);
            }
        }
    }

    /**
     * Multi-image crop results are not used by this adapter.
     */
    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> files, List<Uri> uris) {

    }

}
