/*
 * Shows a bottom sheet that lists each student assigned to one book, with a status label per
 * student. Tapping a label opens a popup with four statuses, and picking one sends the new status
 * through the model, updates that student's record and repaints the label. The fragment hands its
 * book and model to ItemAdapter, which binds rows held by ViewHolder. The row click handler stores
 * the tapped student and label in adapter fields, and the popup's onClick reads them later, so
 * each choice applies to the most recently tapped row. Status strings come from the book_status
 * array, whose indexes 0 to 3 stand for not started, in progress, on hold and completed.
 */
package com.selmelia.app.ui.fragment.book;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookStatusStudentModel;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;

public class StudentBookStatusBottomSheetFragment extends BottomSheetDialogFragment {

    Book book;
    /**
     * Used by the adapter for resources and image loading, and to find the host activity for the
     * confetti animation. It comes from newInstance, or from getActivity after recreation.
     */
    Context context;
    private BookListModel bookLogModel;

    @SuppressWarnings("unused")
    public static StudentBookStatusBottomSheetFragment newInstance(
            Context context, Book book, BookListModel bookLogModel) {
        // The book, model and context live in the fields assigned here. The book also goes into
        // the arguments as JSON, so a sheet the system recreates reads it back in onViewCreated.
        final StudentBookStatusBottomSheetFragment fragment =
                new StudentBookStatusBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("book", new Gson().toJson(book));
        fragment.setArguments(args);
        fragment.book = book;
        fragment.bookLogModel = bookLogModel;
        fragment.context = context;
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_book_status_bottom_sheet_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system: only the arguments are left, and the model is made anew
        if (book == null) {
            book = new Gson().fromJson(getArguments().getString("book"), Book.class);
            context = getActivity();
            bookLogModel = new BookListModel(getActivity());
        }
        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares this book instance, so status changes made in onClick edit the book's
        // own assign list in place.
        recyclerView.setAdapter(new ItemAdapter(book, bookLogModel));
    }

    /**
     * Besides binding rows, the adapter is itself the click listener for all four popup options,
     * which is why popup choices land in its onClick.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

        Book book;
        private BookListModel bookLogModel;
        /**
         * These three fields, with txt_books_status below, carry state from a row tap to the later
         * popup choice. Until a row has been tapped they are null.
         */
        private StudentBookAssign studentBookAssign;
        private PopupWindow popupwindow_obj;
        private CustomTextView txt_books_status;

        ItemAdapter(Book book, BookListModel bookLogModel) {
            this.book = book;
            this.bookLogModel = bookLogModel;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            return new ViewHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Row positions index straight into the book's assign list, the same list that
            // getItemCount sizes.
            holder.tv_username.setText(book.getAssignStudents().get(position).getName());
            ImageUtils.displayRoundedImage(context, book.getAssignStudents().get(position).
                    getMediaUrl(), holder.user_image);
            setStatus_Color(book.getAssignStudents().get(position),holder.txt_book_status);

            // A new listener is set on every bind, so a recycled holder always uses the position
            // from its latest bind.
            holder.txt_book_status.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupwindow_obj = popupDisplay(book.getId());
                    // The popup opens below the tapped label, shifted 40 pixels to the right.
                    popupwindow_obj.showAsDropDown(v, 40, 0);
                    // remember which student and label the popup selection applies to
                    studentBookAssign = book.getAssignStudents().get(position);
                    txt_books_status = holder.txt_book_status;

                }
            });

        }

        @Override
        public int getItemCount() {
            return book.getAssignStudents().size();
        }

        /**
         * Matches the status against the four array entries, ignoring case. Each match tints the
         * trailing ic_down arrow and the text with that status's color, sets its own leading icon
         * and sets its own label text. A status that matches none of the four leaves the label as
         * it was, so a recycled row would keep its previous look.
         */
        public void setStatus_Color(StudentBookAssign studentBookAssign, CustomTextView txt_book_status){
            String[] book_status = context.getResources().getStringArray(R.array.book_status);
            if(studentBookAssign.getStatus().equalsIgnoreCase(book_status[0])){
                // SRC_IN recolors only the arrow to the status color. The leading icon is set
                // untinted.
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_down);
                drawable.setColorFilter(context.getColor(R.color.not_started_color), PorterDuff.Mode.SRC_IN);
                txt_book_status.setCompoundDrawablesWithIntrinsicBounds(context.
                                getResources().
                                getDrawable(R.drawable.ic_not_started),
                        null, drawable, null);
                txt_book_status.setTextColor(context.getColor(R.color.not_started_color));
                txt_book_status.setText(context.getResources().getString(R.string.not_started));
            }else if(studentBookAssign.getStatus().equalsIgnoreCase(book_status[1])){
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_down);
                drawable.setColorFilter(context.getColor(R.color.in_progress_color), PorterDuff.Mode.SRC_IN);

                txt_book_status.setCompoundDrawablesWithIntrinsicBounds(context.
                                getResources().
                                getDrawable(R.drawable.ic_in_progress),
                        null, drawable, null);
                txt_book_status.setTextColor(context.getColor(R.color.in_progress_color));

                txt_book_status.setText(context.getResources().getString(R.string.in_progress));
            }else if(studentBookAssign.getStatus().equalsIgnoreCase(book_status[2])){
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_down);
                drawable.setColorFilter(context.getColor(R.color.on_hold_color), PorterDuff.Mode.SRC_IN);

                txt_book_status.setCompoundDrawablesWithIntrinsicBounds(context.
                                getResources().
                                getDrawable(R.drawable.ic_hold),
                        null, drawable, null);
                txt_book_status.setTextColor(context.getColor(R.color.on_hold_color));

                txt_book_status.setText(context.getResources().getString(R.string.on_hold));
            }else if(studentBookAssign.getStatus().equalsIgnoreCase(book_status[3])){
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_down);
                drawable.setColorFilter(context.getColor(R.color.completed_color),
                        PorterDuff.Mode.SRC_IN);
                txt_book_status.setCompoundDrawablesWithIntrinsicBounds(context.
                                getResources().
                                getDrawable(R.drawable.ic_completed),
                        null, drawable, null);
                txt_book_status.setTextColor(context.getColor(R.color.completed_color));

                txt_book_status.setText(context.getResources().getString(R.string.completed));
            }
        }

        /**
         * Builds a new popup on every tap. Each option is tagged with the book id, and onClick
         * reads that tag back as the book id to send.
         */
        public PopupWindow popupDisplay(int bookId) {

            final PopupWindow popupWindow = new PopupWindow(context);

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = (LayoutInflater) StudentBookStatusBottomSheetFragment.this.
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE );
            View view = inflater.inflate(R.layout.pup_up_window_book_status, null);

            CustomTextView not_started = view.findViewById(R.id.not_started);
            CustomTextView in_progress = view.findViewById(R.id.in_progress);
            CustomTextView on_hold = view.findViewById(R.id.on_hold);
            CustomTextView completed = view.findViewById(R.id.completed);

            not_started.setTag(bookId);
            in_progress.setTag(bookId);
            on_hold.setTag(bookId);
            completed.setTag(bookId);

            not_started.setOnClickListener(this);
            in_progress.setOnClickListener(this);
            on_hold.setOnClickListener(this);
            completed.setOnClickListener(this);

            // Focusable lets the popup take touches and the back key, so a tap outside closes it.
            popupWindow.setFocusable(true);
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            // The content is measured with WRAP_CONTENT, and its measured height, stored in
            // popupWidth, becomes the popup's height.
            view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int popupWidth = view.getMeasuredHeight();
            popupWindow.setOverlapAnchor(true);
            popupWindow.setContentView(view);
            popupWindow.setHeight(popupWidth);
            return popupWindow;

        }

        /**
         * The student id comes from the stored row, and the book id from the option's tag. For
         * example, an Integer tag of 12 becomes "12" and is parsed back to 12. Every case
         * dismisses the popup, sends the status through addStudentStatus, then sets the same
         * status on the local record and repaints the stored label, so the row changes without a
         * rebind.
         */
        @Override
        public void onClick(View v) {
            BookStatusStudentModel bookStatusStudentModel = new BookStatusStudentModel();
            String[] book_status = context.getResources().getStringArray(R.array.book_status);
            bookStatusStudentModel.setStudentId(studentBookAssign.getStudentId());
            switch (v.getId()){
                case R.id.not_started:
                    if(popupwindow_obj != null)
                        popupwindow_obj.dismiss();
                    bookStatusStudentModel.setBookId(Integer.parseInt(v.getTag().toString()));
                    bookStatusStudentModel.setStatus(book_status[0]);
                    bookLogModel.addStudentStatus(bookStatusStudentModel);
                    if(studentBookAssign != null){
                        studentBookAssign.setStatus(book_status[0]);
                    }setStatus_Color(studentBookAssign,txt_books_status);
                    break;

                case R.id.in_progress:
                    if(popupwindow_obj != null)
                        popupwindow_obj.dismiss();
                    bookStatusStudentModel.setBookId(Integer.parseInt(v.getTag().toString()));
                    bookStatusStudentModel.setStatus(book_status[1]);
                    bookLogModel.addStudentStatus(bookStatusStudentModel);
                    if(studentBookAssign != null){
                        studentBookAssign.setStatus(book_status[1]);
                    }setStatus_Color(studentBookAssign,txt_books_status);
                    break;

                case R.id.on_hold:
                    if(popupwindow_obj != null)
                        popupwindow_obj.dismiss();
                    bookStatusStudentModel.setBookId(Integer.parseInt(v.getTag().toString()));
                    bookStatusStudentModel.setStatus(book_status[2]);
                    bookLogModel.addStudentStatus(bookStatusStudentModel);
                    if(studentBookAssign != null){
                        studentBookAssign.setStatus(book_status[2]);
                    }setStatus_Color(studentBookAssign,txt_books_status);
                    break;

                case R.id.completed:
                    if(popupwindow_obj != null)
                        popupwindow_obj.dismiss();
                    // The confetti runs only when the stored role equals STUDENT ignoring case,
                    // and only when the context is one of these two activities. Any other host
                    // gets no animation.
                    if(PreferenceHelper.getInstance().getUserRole().
                            equalsIgnoreCase("STUDENT")){
                        if(context instanceof BookLogActivity)
                            ((BookLogActivity)context).startConfettiAnim();
                        else if(context instanceof BookInfoActivity)
                            ((BookInfoActivity)context).startConfettiAnim();
                    }
                    // This runs after the confetti check, so the status is sent whatever the role.
                    bookStatusStudentModel.setBookId(Integer.parseInt(v.getTag().toString()));
                    bookStatusStudentModel.setStatus(book_status[3]);
                    bookLogModel.addStudentStatus(bookStatusStudentModel);
                    if(studentBookAssign != null){
                        studentBookAssign.setStatus(book_status[3]);
                    }setStatus_Color(studentBookAssign,txt_books_status);
                    break;
            }
        }
    }

    /**
     * The field initializers run after the super constructor has set itemView, so the lookups find
     * views in the inflated item layout.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView user_image = (RoundedImageView) itemView.findViewById(R.id.iv_userpic);
        CustomTextView tv_username = (CustomTextView) itemView.findViewById(R.id.tv_username);
        /**
         * This is the label that onBindViewHolder styles and makes tappable.
         */
        CustomTextView txt_book_status = (CustomTextView) itemView.findViewById(R.id.txt_book_status);

        ViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.fragment_student_book_status_bottom_sheet_list_dialog_item, parent, false));

        }
    }
}
