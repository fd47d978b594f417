/*
 * Binds book data into RecyclerView rows for three screens and picks the row layout and holder
 * from the type of the hosting Context, not from a view type. Book search results get an add
 * button. The book log gets shelves, student assignment, deletion and a multi-select mode. The
 * third screen lists the student reading records of one book. Rows pass user actions to
 * BookListModel (status changes, shelving, deletion, read flags) or start other activities,
 * sending books and records as Gson JSON extras. Status editing goes through shared adapter
 * fields: a row stores its StudentBookAssign and status label in studentBookAssign and
 * txt_books_status, popupDisplay builds the status popup, and onClick records the chosen status
 * and repaints through setStatus_Color, so those fields must be set before either runs.
 */
package com.selmelia.app.ui.adapter.mybook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.model.mybooks.BookStatusStudentModel;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.ui.activity.book.BookAddDetail;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.book.BookSearchActivity;
import com.selmelia.app.ui.activity.book.BookUserFeedback;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.fragment.book.BookShelfFragment;
import com.selmelia.app.ui.fragment.book.StudentBookStatusBottomSheetFragment;
import com.selmelia.app.ui.view.RecyclerViewItemEnabler;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BookAdapter extends RecyclerView.Adapter implements RecyclerViewItemEnabler, View.OnClickListener {

    /**
     * Row type, binding and item count are all chosen by instanceof checks on this Context, so the
     * adapter must be given the hosting activity itself.
     */
    Context context;
    /**
     * Holds only the last avatar card inflated by addStudentsAssignRow; each pass of its loop
     * overwrites it.
     */
    View view_student_inflate;
    /**
     * Set only by the first constructor; addStudentsAssignRow uses it to inflate the avatar cards.
     */
    private LayoutInflater layout_inflater;
    private List<Book> bookList;
    /**
     * Books picked in selection mode. The first constructor replaces this initial list with the
     * caller's list, row clicks add to and remove from that same object, and getSelectedList
     * returns it.
     */
    private List<Book> selectedBooksList = new ArrayList<>();
    private BookListModel bookLogModel;
    /**
     * Reading records shown as BookStudentHolder rows, set by the second constructor and by
     * refreshReviews.
     */
    private List<StudentBookAssign> studentBookAssigns;
    /**
     * Applied to every row's itemView enabled state on each bind; true until isAllItemsEnabled
     * changes it.
     */
    private boolean isAllEnable = true;
    /**
     * When true, BookListHolder rows show a checkbox, and taps toggle the book in
     * selectedBooksList instead of opening it.
     */
    private boolean checkedOption = false;
    /**
     * Record that the status popup edits and setStatus_Color paints. Binding a student row or
     * tapping a status label re-points it, so it refers to whichever row set it last.
     */
    private StudentBookAssign studentBookAssign;
    /**
     * Last status popup shown; onClick dismisses it before handling the chosen status.
     */
    private PopupWindow popupwindow_obj;
    /**
     * Status label that setStatus_Color repaints, always used together with studentBookAssign.
     */
    private CustomTextView txt_books_status;
    /**
     * Id of the book whose student records the second constructor lists. It becomes the tag of the
     * status popup entries and is written onto each record on bind.
     */
    private int bookId;

    /**
     * Builds the adapter for book lists (search or book log). option turns on selection mode, and
     * selected gives the books that start ticked, matched by book id during bind.
     */
    public BookAdapter(Context context, List<Book> bookList, BookListModel bookLogModel, List<Book> selected, boolean option) {
        this.bookList = bookList;
        this.context = context;
        this.bookLogModel = bookLogModel;
        this.selectedBooksList = selected;
        this.layout_inflater = LayoutInflater.from(context);
        this.checkedOption = option;
    }

    /**
     * Builds the adapter for one book's student records. getItemCount reads studentBookAssigns
     * when the context is a BookInfoActivity, and BookStudentHolder rows use neither bookList nor
     * layout_inflater.
     */
    public BookAdapter(List<StudentBookAssign> studentBookAssigns, Context context, BookListModel bookLogModel, int bookId) {
        this.studentBookAssigns = studentBookAssigns;
        this.context = context;
        this.bookLogModel = bookLogModel;
        this.bookId = bookId;
    }

    /**
     * Stores the given list as it is, without copying, and rebinds every row.
     */
    public void updateBookList(List<Book> bookList) {
        this.bookList = bookList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the student records and rebinds every row.
     */
    public void refreshReviews(List<StudentBookAssign> studentBookAssigns) {
        this.studentBookAssigns = studentBookAssigns;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if (context instanceof BookSearchActivity) {
            view = LayoutInflater.from(context).inflate(R.layout.row_layout_book_add, viewGroup, false);
            return new BookListSearchHolder(view);
        } else if (context instanceof BookLogActivity) {
            view = LayoutInflater.from(context).inflate(R.layout.row_layout_book, viewGroup, false);
            return new BookListHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.row_student_book, viewGroup, false);
            return new BookStudentHolder(view);
        }
    }

    @Override
    public void isAllItemsEnabled(boolean allEnabled) {
        isAllEnable = allEnabled;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {
        // Reset on every bind, so rows recycled after isAllItemsEnabled follow the current flag.
        holder.itemView.setEnabled(isAllEnable);
        // Repeats the context checks of onCreateViewHolder so each cast matches the holder created
        // there. Search and log rows take a Book from bookList; other rows take a
        // StudentBookAssign.
        if (context instanceof BookSearchActivity) {
            ((BookListSearchHolder) holder).onBind(getItem(i), i);
        } else if (context instanceof BookLogActivity) {
            ((BookListHolder) holder).onBind(getItem(i), i);
        } else {
            ((BookStudentHolder) holder).onBind(getItemStudent(i), i);
        }
    }

    @Override
    public int getItemCount() {
        // Only a BookInfoActivity context counts studentBookAssigns; every other context counts
        // bookList, so the matching list must be non-null.
        if (this.context instanceof BookInfoActivity)
            return studentBookAssigns.size();
        else
            return bookList.size();
    }

    @Override
    public void onClick(View view) {
        BookStatusStudentModel bookStatusStudentModel = new BookStatusStudentModel();
        // Entries 0 to 3 map to the not_started, in_progress, on_hold and completed entries, the
        // same order that setStatus_Color and the avatar icons compare against.
        String[] statusStrings = this.context.getResources().getStringArray(R.array.book_status);
        // studentBookAssign is read here, before any branch, so a row must have set it before its
        // popup is tapped.
        bookStatusStudentModel.setStudentId(studentBookAssign.getStudentId());
        switch (view.getId()) {
            case R.id.not_started:
                if (popupwindow_obj != null)
                    popupwindow_obj.dismiss();
                // popupDisplay set the tag from an int; toString and parseInt turn it back, so a
                // tag of 42 gives book id 42.
                bookStatusStudentModel.setBookId(Integer.parseInt(view.getTag().toString()));
                bookStatusStudentModel.setStatus(statusStrings[0]);
                bookLogModel.addStudentStatus(bookStatusStudentModel);
                if (studentBookAssign != null)
                    studentBookAssign.setStatus(statusStrings[0]);
                if (txt_books_status != null)
                    setStatus_Color();
                break;
            case R.id.in_progress:
                if (popupwindow_obj != null)
                    popupwindow_obj.dismiss();
                bookStatusStudentModel.setBookId(Integer.parseInt(view.getTag().toString()));
                bookStatusStudentModel.setStatus(statusStrings[1]);
                bookLogModel.addStudentStatus(bookStatusStudentModel);
                if (studentBookAssign != null)
                    studentBookAssign.setStatus(statusStrings[1]);
                if (txt_books_status != null)
                    setStatus_Color();
                break;
            case R.id.on_hold:
                if (popupwindow_obj != null)
                    popupwindow_obj.dismiss();
                bookStatusStudentModel.setBookId(Integer.parseInt(view.getTag().toString()));
                bookStatusStudentModel.setStatus(statusStrings[2]);
                bookLogModel.addStudentStatus(bookStatusStudentModel);
                if (studentBookAssign != null)
                    studentBookAssign.setStatus(statusStrings[2]);
                if (txt_books_status != null)
                    setStatus_Color();
                break;
            case R.id.completed:
                if (popupwindow_obj != null)
                    popupwindow_obj.dismiss();
                // Only the STUDENT role gets the confetti animation, and only when the host is a
                // BookLogActivity or BookInfoActivity; the completed status is recorded for every
                // role.
                if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                    if (context instanceof BookLogActivity) {
                        ((BookLogActivity) context).startConfettiAnim();
                    } else if (context instanceof BookInfoActivity) {
                        ((BookInfoActivity) context).startConfettiAnim();
                    }
                }
                bookStatusStudentModel.setBookId(Integer.parseInt(view.getTag().toString()));
                bookStatusStudentModel.setStatus(statusStrings[3]);
                bookLogModel.addStudentStatus(bookStatusStudentModel);
                if (studentBookAssign != null)
                    studentBookAssign.setStatus(statusStrings[3]);
                if (txt_books_status != null)
                    setStatus_Color();
                break;
        }
    }

    /**
     * Paints txt_books_status from the status of studentBookAssign, compared without regard to
     * case against book_status entries 0 to 3. A match sets a status icon on the left, the ic_down
     * arrow tinted with the status colour on the right, the text colour and the label from
     * resources. A status that matches none of the four leaves the label as it was. Both shared
     * fields must be set before the call.
     */
    public void setStatus_Color() {
        String[] statusStrings = context.getResources().getStringArray(R.array.book_status);

        if (studentBookAssign.getStatus().equalsIgnoreCase(statusStrings[0])) {
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_down);
            // SRC_IN keeps the arrow's shape and fills it with the status colour, so the arrow
            // matches the text.
            icon.setColorFilter(context.getColor(R.color.not_started_color), PorterDuff.Mode.SRC_IN);

            txt_books_status.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.ic_not_started), null,
                    icon, null);
            txt_books_status.setTextColor(context.getColor(R.color.not_started_color));
            txt_books_status.setText(context.getResources().getString(R.string.not_started));
        } else if (studentBookAssign.getStatus().equalsIgnoreCase(statusStrings[1])) {
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_down);
            icon.setColorFilter(context.getColor(R.color.in_progress_color), PorterDuff.Mode.SRC_IN);
            txt_books_status.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.ic_in_progress), null,
                    icon, null);
            txt_books_status.setTextColor(context.getColor(R.color.in_progress_color));
            txt_books_status.setText(context.getResources().getString(R.string.in_progress));
        } else if (studentBookAssign.getStatus().equalsIgnoreCase(statusStrings[2])) {
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_down);
            icon.setColorFilter(context.getColor(R.color.on_hold_color), PorterDuff.Mode.SRC_IN);
            txt_books_status.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.ic_hold), null,
                    icon, null);
            txt_books_status.setTextColor(context.getColor(R.color.on_hold_color));
            txt_books_status.setText(context.getResources().getString(R.string.on_hold));
        } else if (studentBookAssign.getStatus().equalsIgnoreCase(statusStrings[3])) {
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_down);
            icon.setColorFilter(context.getColor(R.color.completed_color), PorterDuff.Mode.SRC_IN);
            txt_books_status.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.ic_completed), null,
                    icon, null);
            txt_books_status.setTextColor(context.getColor(R.color.completed_color));
            txt_books_status.setText(context.getResources().getString(R.string.completed));
        }

    }

    /**
     * Builds the status popup for one book but does not show it. Its four entries are tagged with
     * bookid and send their clicks to this adapter's onClick. Callers show it with showAsDropDown
     * and keep it in popupwindow_obj so onClick can dismiss it.
     */
    public PopupWindow popupDisplay(int bookid) {

        final PopupWindow popupWindow = new PopupWindow(context);
        // A transparent window background means only the inflated layout's own drawing is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) App.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout width and height are not applied; the
        // window size is set explicitly below instead.
        View view = inflater.inflate(R.layout.pup_up_window_book_status, null);

        CustomTextView not_started = view.findViewById(R.id.not_started);
        CustomTextView in_progress = view.findViewById(R.id.in_progress);
        CustomTextView on_hold = view.findViewById(R.id.on_hold);
        CustomTextView completed = view.findViewById(R.id.completed);

        // The tag carries the book id into onClick, which parses it back.
        not_started.setTag(bookid);
        in_progress.setTag(bookid);
        on_hold.setTag(bookid);
        completed.setTag(bookid);

        not_started.setOnClickListener(this);
        in_progress.setOnClickListener(this);
        on_hold.setOnClickListener(this);
        completed.setOnClickListener(this);


        // Focusable gives the popup input focus, so back presses and outside taps close it instead
        // of reaching the list.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // The content is measured before it is attached so its height can be set on the window
        // explicitly; the width stays wrap-content.
        view.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int height = view.getMeasuredHeight();
        // With overlap set, showAsDropDown places the popup over its anchor rather than below it,
        // moved right by the callers' 40 px offset.
        popupWindow.setOverlapAnchor(true);
        popupWindow.setContentView(view);
        popupWindow.setHeight(height);

        return popupWindow;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type for every position; the holder choice depends on the context
        // instead.
        return super.getItemViewType(position);
    }

    private Book getItem(int position) {
        // Throws for positions outside bookList; callers pass positions below getItemCount.
        return bookList.get(position);
    }

    private StudentBookAssign getItemStudent(int position) {
        return studentBookAssigns.get(position);
    }

    public List<Book> getSelectedList() {
        // Returns the live list that selection taps edit, not a copy.
        return selectedBooksList;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Reports every position as enabled, whatever isAllItemsEnabled last set.
        return true;

    }

    /**
     * Row for the book log: title, author, pages, rating, cover, assigned students' avatars with
     * status icons, a status label for students, an optional selection checkbox and a more-menu.
     * Every listener is created again on each bind so it captures the current book and position.
     */
    public class BookListHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_bookname;
        CustomTextView tv_bookauthor;
        CustomTextView tv_bookpages;
        CustomTextView tv_bookrating;
        AppCompatImageView iv_book;
        AppCompatImageView iv_bookmore;
        CustomCheckBox checkBox;
        LinearLayout ll_studentassign, ll_studentassign_inflate, lin_rating, ll_book_status;
        CustomTextView txt_book_status;

        BookListHolder(@NonNull View itemView) {
            super(itemView);
            lin_rating = itemView.findViewById(R.id.lin_rating);
            ll_studentassign = itemView.findViewById(R.id.ll_student_assign);
            ll_book_status = itemView.findViewById(R.id.ll_book_status);
            ll_studentassign_inflate = itemView.findViewById(R.id.ll_studentassign_inflate);
            tv_bookrating = itemView.findViewById(R.id.tv_bookrating);
            tv_bookname = itemView.findViewById(R.id.tv_booktitle);
            tv_bookauthor = itemView.findViewById(R.id.tv_bookauthor);
            tv_bookpages = itemView.findViewById(R.id.tv_bookpage);
            txt_book_status = itemView.findViewById(R.id.txt_book_status);
            iv_book = itemView.findViewById(R.id.img_book);
            iv_bookmore = itemView.findViewById(R.id.iv_more);
            checkBox = itemView.findViewById(R.id.cbTodoItems);
        }

        /**
         * Hides title and author when ValidationUtils rejects them, and hides the
         * assigned-students strip when the students list fails isValidListSize. For the STUDENT
         * role the strip is hidden regardless and the status label is shown.
         */
        private void checkEmptyValues(Book book) {
            tv_bookname.setVisibility(ValidationUtils.isValidString(book.getTitle()) ? View.VISIBLE : View.GONE);
            tv_bookauthor.setVisibility(ValidationUtils.isValidString(book.getAuthors()) ? View.VISIBLE : View.GONE);
            ll_studentassign.setVisibility(ValidationUtils.isValidListSize(book.getStudents()) ? View.VISIBLE : View.GONE);
            if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                ll_studentassign.setVisibility(View.GONE);
                ll_book_status.setVisibility(View.VISIBLE);
            }
        }

        private void addStudentsAssignRow(final Book book) {
            // A recycled holder still holds the previous book's avatars, so they are cleared
            // before new ones are added.
            ll_studentassign_inflate.removeAllViews();

            // Tapping the avatar strip opens the per-student status sheet; the cast relies on
            // BookLogActivity being the only context that creates this holder.
            ll_studentassign_inflate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StudentBookStatusBottomSheetFragment.newInstance(context, book, bookLogModel)
                            .show(((BookLogActivity) context).getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
                }
            });

            // Opens this book's status popup 40 px to the right of the label. For a student,
            // record 0 of the assigned records and this row's label are written into the shared
            // fields again, because binding other rows may have moved them; onClick then edits
            // that record.
            ll_book_status.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BookAdapter.this.popupwindow_obj = popupDisplay(book.getId());
                    popupwindow_obj.showAsDropDown(v, 40, 0);

                    if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                        if (book.getAssignStudents().size() > 0) {
                            studentBookAssign = book.getAssignStudents().get(0);
                        }
                        BookAdapter.this.txt_books_status = txt_book_status;
                        BookAdapter.this.setStatus_Color();
                    }
                }
            });

            // Paints the student's status on bind. The shared fields are set here only when the
            // book has at least one assigned record, and record 0 is the one used.
            if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                if (book.getAssignStudents().size() > 0) {
                    studentBookAssign = book.getAssignStudents().get(0);
                    BookAdapter.this.txt_books_status = txt_book_status;
                    BookAdapter.this.setStatus_Color();
                }
            }
            String[] statusStrings = context.getResources().getStringArray(R.array.book_status);
            // getStudents must not return null here, since size() is called on it directly.
            final List<StudentBookAssign> students = book.getStudents();
            if (students.size() > 0) {
                for (int j = 0; j < students.size(); j++) {
                    // A new card for each student, inflated without a parent and then added to the
                    // strip.
                    view_student_inflate = layout_inflater.inflate(R.layout.book_student_card_profile, null);
                    final RoundedImageView iv_studentdpsuc = view_student_inflate.findViewById(R.id.iv_bookstudent);
                    final AppCompatImageView iv_studentstatus = view_student_inflate.findViewById(R.id.iv_bookstatus);
                    final FrameLayout ll_student = view_student_inflate.findViewById(R.id.ll_bookstudent);
                    ll_studentassign_inflate.addView(view_student_inflate);

                    // The card's selected state follows the record's read flag.
                    if (students.get(j).isRead())
                        view_student_inflate.setSelected(true);
                    else
                        view_student_inflate.setSelected(false);
                    ImageUtils.displayRoundedImage(context, students.get(j).getMediaUrl(), iv_studentdpsuc);

                    // Chooses the status icon by comparing without regard to case against
                    // book_status entries 0 to 3; a status that matches none keeps the layout's
                    // default image.
                    if (students.get(j).getStatus().equalsIgnoreCase(statusStrings[0])) {
                        iv_studentstatus.setImageResource(R.drawable.ic_not_started);
                    } else if (students.get(j).getStatus().equalsIgnoreCase(statusStrings[1])) {
                        iv_studentstatus.setImageResource(R.drawable.ic_in_progress);
                    } else if (students.get(j).getStatus().equalsIgnoreCase(statusStrings[2])) {
                        iv_studentstatus.setImageResource(R.drawable.ic_hold);
                    } else if (students.get(j).getStatus().equalsIgnoreCase(statusStrings[3])) {
                        iv_studentstatus.setImageResource(R.drawable.ic_completed);
                    }
                }
            }
        }

        /**
         * Opens a dialog that switches between two modes in one layout. "Change Shelf" lists the
         * shelves from BookShelfFragment.bookShelfCategoryList, each with a checkbox. "Create
         * Shelf" shows a name field with cancel and save. Ticking or unticking a shelf changes the
         * book's category list at once and reports through bookLogModel.addBookToShelf with the
         * position from bind. Saving a name reports through addBookShelfCategoryBookAdapter.
         */
        public void showShelfDialog(final Book book, int position) {
            final Dialog dialog = new Dialog(context, R.style.SettingsDialogTheme);
            // ADJUST_RESIZE shrinks the dialog window when the keyboard opens for the name field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_add_change_shelf_layout);
            CustomTextView header = dialog.findViewById(R.id.shelfHeader);
            header.setText("Change Shelf");
            dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.GONE);
            final LinearLayout lin_add_shelf = dialog.findViewById(R.id.lin_shelfs_data);
            final CustomEditText edtName = dialog.findViewById(R.id.edtname);
            dialog.setCancelable(true);

            dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.GONE);

            // Shelves are listed only when the shared list has more than one entry. With a null
            // list, or one with one entry or none, the dialog shows the default message and the
            // create link instead.
            if (BookShelfFragment.bookShelfCategoryList != null && BookShelfFragment.bookShelfCategoryList.size() > 1) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                lin_add_shelf.removeAllViews();
                dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
                for (final BookShelfCategory bookShelfCategory : BookShelfFragment.bookShelfCategoryList) {
                    // Categories with id 0 are not offered.
                    if (bookShelfCategory.getId() != 0) {
                        final View view = layoutInflater.inflate(R.layout.row_shelf_name_selection, null);
                        ((CustomTextView) view.findViewById(R.id.shelfname)).setText(bookShelfCategory.getName());
                        final CustomCheckBox radioButton = view.findViewById(R.id.radio);
                        if (book.getBookShelfCategories() != null) {
                            // A shelf starts ticked when any of the book's categories has the same
                            // id, so an equal id counts even when it is a different object.
                            boolean isSelected = book.getBookShelfCategories().stream().map(BookShelfCategory::getId).collect(Collectors.toList()).contains(bookShelfCategory.getId());
                            if (isSelected)
                                radioButton.setChecked(true);
                        } else {
                            radioButton.setChecked(false);
                        }
                        view.findViewById(R.id.lin_radio).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unticking removes every category with this id and ticking appends
                                // the category object, when the book has a category list. The
                                // activity's bookshelfname follows the change.
                                if (radioButton.isChecked()) {
                                    radioButton.setChecked(false);
                                    if (context instanceof BookLogActivity) {
                                        ((BookLogActivity) context).bookshelfname = "";
                                    }
                                    if (book.getBookShelfCategories() != null)
                                        book.getBookShelfCategories().removeIf(bookShelfCategory1 -> bookShelfCategory1.getId() == bookShelfCategory.getId());
                                } else {
                                    radioButton.setChecked(true);
                                    if (book.getBookShelfCategories() == null)
                                        book.setBookShelfCategories(new ArrayList<>());
                                    book.getBookShelfCategories().add(bookShelfCategory);
                                    if (context instanceof BookLogActivity) {
                                        ((BookLogActivity) context).bookshelfname = bookShelfCategory.getName();
                                    }
                                }
                                // The same call is made on tick and on untick. The book's shelf id
                                // is set to this shelf, and the model gets the shelf name and the
                                // row position captured at bind.
                                if (bookLogModel != null) {
                                    book.setBookShelfId(bookShelfCategory.getId());
                                    bookLogModel.addBookToShelf(book, bookShelfCategory.getName(), position);
                                }
                            }
                        });
                        lin_add_shelf.addView(view);
                    }

                }
            } else {
                dialog.findViewById(R.id.tv_defaut_msg).setVisibility(View.VISIBLE);
                lin_add_shelf.setVisibility(View.GONE);
                dialog.findViewById(R.id.divider).setVisibility(View.GONE);
                dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.GONE);
            }


            // Switches to create mode: hides the shelf list and divider, shows the name field with
            // cancel and save, and renames the header.
            dialog.findViewById(R.id.tv_add_shlef).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lin_add_shelf.setVisibility(View.GONE);
                    dialog.findViewById(R.id.divider).setVisibility(View.GONE);
                    dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.GONE);
                    dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.tv_defaut_msg).setVisibility(View.GONE);
                    CustomTextView header = dialog.findViewById(R.id.shelfHeader);
                    header.setText("Create Shelf");
                }
            });


            dialog.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name is accepted when ValidationUtils passes it and it is longer than one
                    // character after trimming. "  Ab " trims to "Ab" (length 2) and is saved,
                    // while " A " trims to "A" (length 1) and shows the required-field error.
                    if (ValidationUtils.isValidString(edtName, "Shelf name")) {
                        if (edtName.getText().toString().trim().length() > 1) {
                            dialog.dismiss();
                            final BookShelfCategory bookShelfCategory = new BookShelfCategory();
                            // The trimmed text is stored as the name.
                            bookShelfCategory.setName(edtName.getText().toString().trim());
                            // The model receives a category with only its name set; no id is
                            // assigned here.
                            if (bookLogModel != null)
                                bookLogModel.addBookShelfCategoryBookAdapter(bookShelfCategory);
                            dialog.dismiss();

                            dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.GONE);
                        } else {
                            edtName.setError("Shelf name is required.");
                        }
                    } else {
                        edtName.setError("Shelf name is required.");
                    }
                }
            });

            // The cross closes the dialog in either mode without saving.
            dialog.findViewById(R.id.cross_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // Cancel undoes the create link's changes and returns to change mode, keeping the
            // dialog open.
            dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.GONE);
                    dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.GONE);
                    dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
                    lin_add_shelf.setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    CustomTextView header = dialog.findViewById(R.id.shelfHeader);
                    header.setText("Change Shelf");
                }
            });

            // Students cannot create shelves. This check comes after the branches above, which may
            // have made the link visible, so the role check decides the final state.
            if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.GONE);
                dialog.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            dialog.show();
        }

        /**
         * Fills the row and rebuilds its listeners for this book and position. In selection mode
         * the checkbox replaces the more-button and the assign strip, and a tap toggles the book
         * in selectedBooksList. Otherwise a tap opens BookInfoActivity.
         */
        public void onBind(final Book book, final int position) {
            checkEmptyValues(book);
            addStudentsAssignRow(book);
            // A rating of 0 or below hides the rating block; a rating of 4.5 is shown as "4.5" by
            // Double.toString.
            if (book.getAverageRating() > 0) {
                lin_rating.setVisibility(View.VISIBLE);
                tv_bookrating.setText(Double.toString(book.getAverageRating()));
            } else {
                lin_rating.setVisibility(View.GONE);
            }
            tv_bookname.setText(book.getTitle());
            // Utils.colorized receives the full label, the value part and the header colour. A
            // page count of 320 gives the label "Pages: 320" with the part "320".
            tv_bookauthor.setText(Utils.colorized("Author: " + book.getAuthors(), book.getAuthors(), context.getColor(R.color.txt_header_color)));
            tv_bookpages.setText(Utils.colorized("Pages: " + book.getPageCount(), Integer.toString(book.getPageCount()), context.getColor(R.color.txt_header_color)));
            book.getStatus();
            ImageUtils.displayImageForBook(context, book.getImg(), iv_book);
            int i = 0;
            if (checkedOption) {
                ll_studentassign.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                iv_bookmore.setVisibility(View.GONE);
                // Selection is worked out again from selectedBooksList on every bind. The flag and
                // checkbox are reset first, because a recycled holder may still show the previous
                // book as ticked, and then set when any selected book has an equal non-null
                // bookId.
                book.setSelected(false);
                checkBox.setChecked(false);
                if (selectedBooksList != null) {
                    for (i = 0; i < selectedBooksList.size(); i++) {
                        if (book.getBookId() != null && selectedBooksList.get(i).getBookId() != null) {
                            if (book.getBookId().equals(selectedBooksList.get(i).getBookId())) {
                                book.setSelected(true);
                                checkBox.setChecked(true);
                            }
                        }
                    }
                }
            } else {

                checkBox.setVisibility(View.GONE);
                iv_bookmore.setVisibility(View.VISIBLE);
            }

            // Outside selection mode this opens BookInfoActivity with the book's id, From_Search
            // false and the book as Gson JSON. In selection mode a ticked book is unticked and
            // list entries with its bookId are removed; an unticked book is ticked and the Book
            // itself is appended.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkedOption) {
                        context.startActivity(new Intent(context, BookInfoActivity.class)
                                .putExtra("Book_Key", book.getId())
                                .putExtra("From_Search", false)
                                .putExtra("Book_Data", new Gson().toJson(book)));
                    } else {
                        if (book.isSelected()) {
                            checkBox.setChecked(false);
                            book.setSelected(false);
                            for (int i = 0; i < selectedBooksList.size(); i++) {
                                if (book.getBookId() != null && selectedBooksList.get(i).getBookId() != null) {
                                    if (book.getBookId().equals(selectedBooksList.get(i).getBookId())) {
                                        selectedBooksList.remove(i);
                                    }
                                }
                            }
                        } else {
                            checkBox.setChecked(true);
                            selectedBooksList.add(book);
                            book.setSelected(true);

                        }
                    }
                }
            });

            // Same logic as the checkbox listener, so a tap anywhere on the row opens the book or
            // toggles its selection.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkedOption) {
                        context.startActivity(new Intent(context, BookInfoActivity.class)
                                .putExtra("Book_Key", book.getId())
                                .putExtra("From_Search", false)
                                .putExtra("Book_Data", new Gson().toJson(book)));
                    } else {
                        if (book.isSelected()) {
                            checkBox.setChecked(false);
                            book.setSelected(false);
                            for (int i = 0; i < selectedBooksList.size(); i++) {
                                if (book.getBookId() != null && selectedBooksList.get(i).getBookId() != null) {
                                    if (book.getBookId().equals(selectedBooksList.get(i).getBookId())) {
                                        selectedBooksList.remove(i);
                                    }
                                }
                            }
                        } else {
                            checkBox.setChecked(true);
                            selectedBooksList.add(book);
                            book.setSelected(true);
                        }
                    }
                }
            });

            iv_bookmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is built again on each tap. For the STUDENT role assign, delete and
                    // shelves are hidden, so edit is the only handled item left.
                    PopupMenu popupMenu = new PopupMenu(context, iv_bookmore);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_book_assign, popupMenu.getMenu());
                    if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                        popupMenu.getMenu().findItem(R.id.menu_assign).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.menu_delete).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.menu_shelves).setVisible(false);
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_edit:
                                    // Edit and assign open their activities with the book as Gson
                                    // JSON; edit sends it under User_Key with From_Search false.
                                    context.startActivity(new Intent(context, BookAddDetail.class)
                                            .putExtra("User_Key", new Gson().toJson(book))
                                            .putExtra("From_Search", false));
                                    break;
                                case R.id.menu_assign:
                                    context.startActivity(new Intent(context, StudentAssignActivity.class)
                                            .putExtra("Book_Key", book.getId())
                                            .putExtra("Book_Data", new Gson().toJson(book)));
                                    break;
                                case R.id.menu_shelves:
                                    showShelfDialog(book, position);
                                    break;
                                case R.id.menu_delete:
                                    // The book is removed only after the yes button. The model
                                    // gets the book id and the position captured when this row was
                                    // bound; the no button does nothing.
                                    AlertDialogUtils.showDialogWithYesNoButton(context, context.getResources().getString(R.string.book_delete_alert), context.getResources().getString(R.string.yes), context.getResources().getString(R.string.no), new AlertDialogUtils.PositiveNegativeCallback() {
                                        @Override
                                        public void onPositiveClick() {
                                            bookLogModel.removeBook(book.getId(), position);
                                        }


                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    });
                                    break;
                            }
                            // Returns false whichever item was picked.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }


    /**
     * Row for search results: title, author, pages and cover. Tapping it opens BookInfoActivity
     * with From_Search true. Its add button is shown as a green arrow and does nothing for the
     * current user's own books.
     */
    public class BookListSearchHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_bookname;
        CustomTextView tv_bookauthor;
        CustomTextView tv_bookpages;
        AppCompatImageView iv_book;
        AppCompatImageView iv_bookadd;

        BookListSearchHolder(@NonNull View itemView) {
            super(itemView);
            tv_bookname = itemView.findViewById(R.id.tv_booktitle);
            tv_bookauthor = itemView.findViewById(R.id.tv_bookauthor);
            tv_bookpages = itemView.findViewById(R.id.tv_bookpage);
            iv_book = itemView.findViewById(R.id.img_book);
            iv_bookadd = itemView.findViewById(R.id.iv_bookadd);
        }

        public void onBind(final Book book, int position) {
            checkEmptyValues(book);
            tv_bookname.setText(book.getTitle());
            tv_bookauthor.setText(Utils.colorized("Author: " + book.getAuthors(), book.getAuthors(), context.getColor(R.color.txt_header_color)));
            tv_bookpages.setText(Utils.colorized("Pages: " + book.getPageCount(), Integer.toString(book.getPageCount()), context.getColor(R.color.txt_header_color)));
            ImageUtils.displayImageForBook(context, book.getImg(), iv_book);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, BookInfoActivity.class)
                            .putExtra("Book_Key", book.getId())
                            .putExtra("From_Search", true)
                            .putExtra("Book_Data", new Gson().toJson(book)));
                }
            });

            // A book counts as already added only when getisMyBook is true and its userId equals
            // the logged-in user's id. Clearing the listener matters because a recycled holder may
            // still carry the add listener from an earlier row.
            if (book.getisMyBook() && book.getUserId() == PreferenceHelper.getInstance().getUser().getId()) {
                iv_bookadd.setImageResource(R.drawable.ic_arrow_green);
                iv_bookadd.setOnClickListener(null);
                iv_bookadd.setClickable(false);
            } else {
                iv_bookadd.setImageResource(R.drawable.ic_addrow);
                iv_bookadd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens BookAddDetail with the search result as JSON and From_Search true.
                        context.startActivity(new Intent(context, BookAddDetail.class)
                                .putExtra("User_Key", new Gson().toJson(book))
                                .putExtra("From_Search", true));
                    }
                });
            }


        }

        /**
         * Same title and author visibility rules as in BookListHolder, without the role and
         * assign-strip handling.
         */
        private void checkEmptyValues(Book book) {
            tv_bookname.setVisibility(ValidationUtils.isValidString(book.getTitle()) ? View.VISIBLE : View.GONE);
            tv_bookauthor.setVisibility(ValidationUtils.isValidString(book.getAuthors()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Row for one student's record of the adapter's book: name, comment, avatar, read label,
     * rating, and a status label that opens the status popup. Tapping the row opens
     * BookUserFeedback for that record.
     */
    public class BookStudentHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_username;
        CustomTextView tv_bookread;
        RatingBar ratingBar;
        CustomTextView txt_book_status;
        CustomTextView tv_usercomment;
        AppCompatImageView iv_user;
        AppCompatImageView iv_bookmore;

        BookStudentHolder(@NonNull View itemView) {
            super(itemView);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_bookread = itemView.findViewById(R.id.tv_bookread);
            txt_book_status = itemView.findViewById(R.id.txt_book_status);
            ratingBar = itemView.findViewById(R.id.stuRatingBar);
            tv_usercomment = itemView.findViewById(R.id.tv_studentdetail);
            iv_user = itemView.findViewById(R.id.iv_userpic);
            iv_bookmore = itemView.findViewById(R.id.iv_more);
        }

        public void onBind(final StudentBookAssign bookStudent, int position) {
            // The more-button is hidden on every bind; its menu listener below is still attached.
            iv_bookmore.setVisibility(View.GONE);
            // Points the shared fields at this row before setStatus_Color, which reads them. After
            // all rows are bound, they refer to the last row bound.
            txt_books_status = txt_book_status;
            studentBookAssign = bookStudent;
            txt_book_status.setVisibility(View.VISIBLE);
            // On tap the shared fields are pointed at this row again, because later binds moved
            // them. The popup is then shown tagged with the adapter's bookId, so onClick updates
            // this student's status for that book.
            txt_book_status.setOnClickListener(v -> {
                BookAdapter.this.txt_books_status = txt_book_status;
                BookAdapter.this.studentBookAssign = bookStudent;
                popupwindow_obj = popupDisplay(bookId);
                popupwindow_obj.showAsDropDown(v, 40, 0);
            });

            setStatus_Color();

            tv_usercomment.setText(bookStudent.getComment());
            tv_username.setText(bookStudent.getName());
            // Writes the adapter's bookId onto the record, so the JSON sent to BookUserFeedback
            // and the model both carry it.
            bookStudent.setBookId(bookId);
            ImageUtils.displayRoundedImage(context, bookStudent.getMediaUrl(), iv_user);
            // The read label is shown only for records marked as read.
            if (bookStudent.isRead()) {
                tv_bookread.setVisibility(View.VISIBLE);
            } else {
                tv_bookread.setVisibility(View.GONE);
            }

            ratingBar.setRating(bookStudent.getRating());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setRefresh is called on the BookInfoActivity host before the feedback screen
                    // starts.
                    if (context instanceof BookInfoActivity) {
                        ((BookInfoActivity) context).setRefresh();
                    }
                    context.startActivity(new Intent(context, BookUserFeedback.class).putExtra("User_Key", new Gson().toJson(bookStudent)));
                }
            });

            iv_bookmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, iv_bookmore);
                    // A read record gets menu_bookinfo_unread, otherwise menu_bookinfo. Picking
                    // read or unread sets the flag, sends the record through callBookReadAPI and
                    // rebinds all rows so the read label follows.
                    if (bookStudent.isRead()) {
                        popupMenu.getMenuInflater().inflate(R.menu.menu_bookinfo_unread, popupMenu.getMenu());
                    } else {
                        popupMenu.getMenuInflater().inflate(R.menu.menu_bookinfo, popupMenu.getMenu());
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_edit:
                                    context.startActivity(new Intent(context, BookUserFeedback.class).putExtra("User_Key", new Gson().toJson(bookStudent)));
                                    break;
                                case R.id.menu_unread:
                                    bookStudent.setRead(false);
                                    bookLogModel.callBookReadAPI(bookStudent);
                                    notifyDataSetChanged();
                                    break;
                                case R.id.menu_read:
                                    bookStudent.setRead(true);
                                    bookLogModel.callBookReadAPI(bookStudent);
                                    notifyDataSetChanged();
                                    break;
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });

        }
    }

}
