/*
 * Shows shelf categories as rows with a name, a book count and up to three covers, and opens a
 * shelf's book log on tap. Rows of shelves owned by the user stored in PreferenceHelper get a
 * popup menu whose edit item opens a rename dialog and whose delete item asks for confirmation.
 * Both actions go through the BookListModel and change the caller's list directly, deleting the
 * shelf from it or renaming the shelf object in place, then rebind every row with
 * notifyDataSetChanged.
 */
package com.selmelia.app.ui.adapter.mybook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ValidationUtils;

import java.util.List;

public class BookShelfAdapter extends RecyclerView.Adapter<BookShelfAdapter.BookShelfHolder> {

    /**
     * The caller's list itself: deleting a shelf removes it from this same list.
     */
    private List<BookShelfCategory> bookShelfCategoryList;
    Context context;
    /**
     * When null, delete leaves the list as it is, and save renames the shelf object without
     * calling update or rebinding.
     */
    private BookListModel bookLogModel;

    public BookShelfAdapter(Context context, BookListModel bookListModel, List<BookShelfCategory> bookShelfLists) {
        this.context = context;
        this.bookLogModel = bookListModel;
        this.bookShelfCategoryList = bookShelfLists;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row shares one layout.
        return super.getItemViewType(position);
    }

    @Override
    public BookShelfHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's root layout attributes apply
        // inside the RecyclerView.
        return new BookShelfHolder(LayoutInflater.from(context).inflate(R.layout.row_item_book_shelf, parent, false));
    }

    @Override
    public void onBindViewHolder(BookShelfHolder holder, int position) {

        // Binding is delegated to the holder, which also sets fresh click listeners each time.
        holder.onBind(bookShelfCategoryList.get(position), position);
    }


    @Override
    public int getItemCount() {
        return bookShelfCategoryList.size();
    }

    public class BookShelfHolder extends RecyclerView.ViewHolder {

        CustomTextView txtshelfname, txtbookcount;
        /**
         * Three fixed cover slots, the add placeholder shown for an empty shelf, and the
         * owner-only menu button.
         */
        AppCompatImageView imgbookShelf1, imgbookShelf2, imgbookShelf3, imgaddbookShelf, imgMore;

        BookShelfHolder(View itemView) {
            super(itemView);
            txtshelfname = itemView.findViewById(R.id.txtshelfname);
            txtbookcount = itemView.findViewById(R.id.txtbookcount);
            imgbookShelf1 = itemView.findViewById(R.id.imgbookShelf1);
            imgbookShelf2 = itemView.findViewById(R.id.imgbookShelf2);
            imgbookShelf3 = itemView.findViewById(R.id.imgbookShelf3);
            imgaddbookShelf = itemView.findViewById(R.id.imgaddbookShelf);
            imgMore = itemView.findViewById(R.id.imgMore);

        }

        public void onBind(BookShelfCategory bookShelfCategory, int position) {

            txtshelfname.setText(bookShelfCategory.getName());


            // The "All Books" shelf, matched by name ignoring case, shows no count; every other
            // shelf shows its total.
            if (bookShelfCategory.getName().equalsIgnoreCase("All Books")) {
                txtbookcount.setText("");
            } else {
                txtbookcount.setText(Integer.toString(bookShelfCategory.getTotal()));
            }

            // Each of the three cover slots shows the media at its index or is cleared with
            // resource 0, so a recycled row never keeps another shelf's cover; for example two
            // media fill slots one and two and clear the third. The add icon shows only for a
            // shelf with no media.
            if (bookShelfCategory.getMedia().size() > 0) {

                ImageUtils.displayImageForBook(context, bookShelfCategory.getMedia().get(0), imgbookShelf1);
                imgaddbookShelf.setVisibility(View.GONE);
            } else {
                imgbookShelf1.setImageResource(0);
                imgaddbookShelf.setVisibility(View.VISIBLE);
            }

            if (bookShelfCategory.getMedia().size() > 1) {
                ImageUtils.displayImageForBook(context, bookShelfCategory.getMedia().get(1), imgbookShelf2);
            } else {
                imgbookShelf2.setImageResource(0);
            }
            if (bookShelfCategory.getMedia().size() > 2) {
                ImageUtils.displayImageForBook(context, bookShelfCategory.getMedia().get(2), imgbookShelf3);

            } else {
                imgbookShelf3.setImageResource(0);
            }

            // Only the shelf's owner can edit or delete it
            if (bookShelfCategory.getUserId() == PreferenceHelper.getInstance().getUser().getId()) {
                imgMore.setVisibility(View.VISIBLE);
            } else {
                imgMore.setVisibility(View.GONE);
            }
            // Opens the shelf's book log, passing its id as typeId and its name as screen_name.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BookLogActivity.class).putExtra("typeId", bookShelfCategory.getId()).putExtra("screen_name", bookShelfCategory.getName()));
                }
            });

            imgMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, imgMore);
//inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.menu_book_assign, popup.getMenu());
                    // The menu resource is shared; its assign and shelves items are hidden here,
                    // leaving edit and delete, the cases handled below, visible.
                    popup.getMenu().findItem(R.id.menu_assign).setVisible(false);
                    popup.getMenu().findItem(R.id.menu_shelves).setVisible(false);
//adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.menu_edit:
                                    showShelfDialog(bookShelfCategory);
                                    break;
                                case R.id.menu_delete:

                                    // Deletion waits for the Yes button; on Yes the shelf is
                                    // removed from the list by object, not by position, and all
                                    // rows are rebound.
                                    AlertDialogUtils.showDialogWithYesNoButton(context, "Are you sure you want to delete this Shelf?\nYou won't be able to Undo it.\nYour book inside will be in All books section.",
                                            context.getResources().getString(R.string.yes), context.getResources().getString(R.string.no), new AlertDialogUtils.PositiveNegativeCallback() {
                                                @Override
                                                public void onPositiveClick() {
                                                    if (bookLogModel != null) {
                                                        bookLogModel.deleteBookShelfCategory(bookShelfCategory);
                                                        bookShelfCategoryList.remove(bookShelfCategory);
                                                        notifyDataSetChanged();
                                                    }
                                                }

                                                @Override
                                                public void onNegativeClick() {

                                                }
                                            });


                                    break;

                            }
                            // Returning false reports the click as not consumed by this listener.
                            return false;
                        }
                    });
//displaying the popup
                    popup.show();
                }
            });
        }
    }

    /**
     * Opens a rename dialog prefilled with the shelf's name. Save edits the given shelf object in
     * place, so the list shows the new name once rows are rebound; cross, Cancel and a touch
     * outside all cancel without changes.
     */
    public void showShelfDialog(BookShelfCategory bookCat) {

        final Dialog dialog = new Dialog(context, R.style.SettingsDialogTheme);
        // Lets the dialog window resize to make room for the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_add_change_shelf_layout);
        CustomTextView shelfHeader = dialog.findViewById(R.id.shelfHeader);
        shelfHeader.setText("Update Shelf");
        dialog.findViewById(R.id.cross_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }

        });

        CustomEditText edtName = dialog.findViewById(R.id.edtname);
        edtName.setText(bookCat.getName());
        dialog.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs validation to pass and more than one character after trimming, so "A" is
                // rejected. The trimmed text is stored, so " Fiction " is saved as "Fiction".
                if (ValidationUtils.isValidString(edtName, "Shelf name") && edtName.getText().toString().trim().length() > 1) {
                    // The dialog closes before the name is written back; when validation fails it
                    // stays open and shows the error on the field.
                    dialog.dismiss();
                    bookCat.setName(edtName.getText().toString().trim());

                    if (bookLogModel != null) {
                        bookLogModel.updateBookShelfCategory(bookCat);
                        notifyDataSetChanged();
                    }
                } else {
                    edtName.setError("Shelf name is required.");
                }
            }
        });
        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
