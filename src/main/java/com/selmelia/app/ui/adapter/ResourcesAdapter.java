/*
 * Shows an assignment's books and then its electronic resources as one RecyclerView list, using
 * book rows first and resource rows after them. The data comes from a ViewAssignment when one is
 * set, and otherwise from a CreateAssignment, so every lookup checks viewAssignment first. Adapter
 * positions below the book count map to books, and the rest map to resources offset by that count.
 * Delete and edit actions change the assignment's lists in place, hand the result to the hosting
 * fragment or activity, refresh the whole list and report back through OnAdapterClickListner. An
 * optional placeholder view is shown only while the list has no rows.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CreateAssignment;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.lesson_calendar.AssignmentEditActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.dialog.AddElectronicMediaDialog;
import com.selmelia.app.ui.fragment.AddResourcesFragment;
import com.selmelia.app.ui.view.RecyclerViewItemEnabler;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Implementing RecyclerViewItemEnabler lets a host enable or disable every row at once through
 * isAllItemsEnabled.
 */
public class ResourcesAdapter extends RecyclerView.Adapter implements RecyclerViewItemEnabler {
    /**
     * View types returned by getItemViewType, which returns -1 for a position that is neither a
     * book nor a resource.
     */
    public static final int ITEM_TYPE_BOOK = 0;
    public static final int ITEM_TYPE_RESOURCE = 1;
    OnAdapterClickListner onAdapterClickListner;
    Context context;

    /**
     * Data source for the create flow, read only while viewAssignment is null.
     */
    private CreateAssignment mAssignment;
    private ViewAssignment viewAssignment;
    /**
     * Set only by the second constructor; the edit-flow delete handlers push the changed lists to
     * it.
     */
    private AddResourcesFragment resourcesFragment;
    /**
     * Set only by the third constructor; the lesson-plan delete button uses it to build the
     * student id list for the delete request.
     */
    CalenderDao calenderDao;
    /**
     * Shared by all book rows: it is created during a book row's bind in lesson screens and read
     * when a deletion is confirmed.
     */
    BookListModel bookListModel;
    /**
     * Placeholder shown when the list is empty; it may be null, so every use checks for it.
     */
    View view;
    /**
     * Owner of the view model that sends the resource deletion request, and of the selected books
     * list kept in step with deletions.
     */
    private ViewLessonPlanActivity viewLessonPlanActivity;

    /**
     * Applied to every row's itemView on each bind, so disabling takes effect on all visible rows.
     */
    private boolean isAllEnable = true;

    /**
     * Create-flow constructor: viewAssignment stays null, so positions resolve against mAssignment
     * and resourcesFragment is null.
     */
    public ResourcesAdapter(Context context, CreateAssignment mAssignment, OnAdapterClickListner onAdapterClickListner) {
        this.context = context;
        this.mAssignment = mAssignment;
        this.onAdapterClickListner = onAdapterClickListner;
    }

    /**
     * Edit-flow constructor: positions resolve against viewAssignment, and deletions are pushed to
     * the given fragment.
     */
    public ResourcesAdapter(Context context, ViewAssignment viewAssignment, AddResourcesFragment resourcesFragment, OnAdapterClickListner onAdapterClickListner) {
        this.context = context;
        this.viewAssignment = viewAssignment;
        this.resourcesFragment = resourcesFragment;
        this.onAdapterClickListner = onAdapterClickListner;

    }

    /**
     * Lesson-plan constructor: adds the calendar entry, the placeholder view and the activity that
     * handles direct resource deletion.
     */
    public ResourcesAdapter(View view, Context context, CalenderDao calenderDao, ViewAssignment viewAssignment, ViewLessonPlanActivity viewLessonPlanActivity, OnAdapterClickListner onAdapterClickListner) {
        this.context = context;
        this.viewAssignment = viewAssignment;
        this.calenderDao = calenderDao;
        this.view = view;
        this.viewLessonPlanActivity = viewLessonPlanActivity;
        this.onAdapterClickListner = onAdapterClickListner;
    }

    /**
     * Inflates the book row layout or the resource row layout according to the view type from
     * getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_BOOK) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.row_layout_book, parent, false);
            return new BookListHolder(view);
        } else if (viewType == ITEM_TYPE_RESOURCE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.row_recources_layout, parent, false);
            return new NewResourcesHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This runs on every bind, so the range refresh in isAllItemsEnabled reapplies the new
        // enabled state to each visible row.
        holder.itemView.setEnabled(isAllEnable);
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_TYPE_BOOK) {
            Book book = getItem(position);
            ((BookListHolder) holder).onBind(book, position);
        } else if (itemViewType == ITEM_TYPE_RESOURCE) {
            // Resources come after the books, so shift the position by the book count
            if (viewAssignment == null) {
                // Example: with 2 books, adapter position 3 is resource index 1.
                if (mAssignment.getBooks() != null) {
                    NewResources newResources = getResouce(position - mAssignment.getBooks().size());
                    ((NewResourcesHolder) holder).onBind(newResources, position);
                } else {
                    // When there is no book list, resources start at position 0, so the position
                    // is used unchanged.
                    NewResources newResources = getResouce(position);
                    ((NewResourcesHolder) holder).onBind(newResources, position);
                }
            } else {
                if (viewAssignment.getBooks() != null) {
                    NewResources newResources = getResouce(position - viewAssignment.getBooks().size());
                    ((NewResourcesHolder) holder).onBind(newResources, position);
                } else {
                    NewResources newResources = getResouce(position);
                    ((NewResourcesHolder) holder).onBind(newResources, position);
                }

            }

        }
    }

    @Override
    public void isAllItemsEnabled(boolean status) {
        isAllEnable = status;
        // Rebinding every row makes onBindViewHolder apply the new isAllEnable value.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Every position counts as enabled; only the global flag is used to disable rows.
        return true;
    }

    /**
     * Adds the book and resource list sizes, and a null list counts as zero. Example: 2 books and
     * a null resource list give 2.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (viewAssignment == null) {
            if (mAssignment != null && mAssignment.getBooks() != null) {
                count = count + (mAssignment.getBooks().size());
            }
            if (mAssignment != null && mAssignment.getNewResources() != null) {
                count = count + (mAssignment.getNewResources().size());
            }
        } else {
            if (viewAssignment.getBooks() != null) {
                count = count + (viewAssignment.getBooks().size());
            }
            if (viewAssignment != null && viewAssignment.getNewResources() != null) {
                count = count + (viewAssignment.getNewResources().size());
            }
        }
        // The placeholder follows the count each time RecyclerView asks for it, so after a notify
        // it becomes visible when 0 rows remain and is hidden otherwise.
        if (count > 0 && view != null) {
            view.setVisibility(View.GONE);
        } else if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return count;
    }

    /**
     * Example with 2 books and 3 resources: position 1 gives BOOK, position 4 gives 4 − 2 = 2 < 3
     * so RESOURCE, and position 5 gives -1. With a null book list, every position is a resource.
     */
    @Override
    public int getItemViewType(int position) {

        if (viewAssignment == null) {
            if (mAssignment.getBooks() != null && position < mAssignment.getBooks().size()) {
                return ITEM_TYPE_BOOK;
            } else if (mAssignment.getBooks() != null && mAssignment.getNewResources() != null) {
                if (position - mAssignment.getBooks().size() < mAssignment.getNewResources().size()) {
                    return ITEM_TYPE_RESOURCE;
                }
            } else if (mAssignment.getNewResources() != null) {
                return ITEM_TYPE_RESOURCE;
            }
        } else {
            if (viewAssignment.getBooks() != null && position < viewAssignment.getBooks().size()) {
                return ITEM_TYPE_BOOK;
            } else if (viewAssignment.getBooks() != null && viewAssignment.getNewResources() != null) {
                if (position - viewAssignment.getBooks().size() < viewAssignment.getNewResources().size()) {
                    return ITEM_TYPE_RESOURCE;
                }
            } else if (viewAssignment.getNewResources() != null) {
                return ITEM_TYPE_RESOURCE;
            }
        }
        return -1;
    }

    /**
     * Books occupy the first positions, so the adapter position is already the book index.
     */
    private Book getItem(int position) {
        if (viewAssignment == null) {
            return mAssignment.getBooks().get(position);
        } else {
            return viewAssignment.getBooks().get(position);
        }
    }

    /**
     * The caller must pass an index already shifted past the books, as onBindViewHolder does.
     */
    private NewResources getResouce(int position) {

        if (viewAssignment == null) {
            return mAssignment.getNewResources().get(position);
        } else {
            return viewAssignment.getNewResources().get(position);
        }
    }

    /**
     * Row for a book: it shows the title, author, page count and cover, opens the book on tap and
     * deletes it after confirmation.
     */
    public class BookListHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_studentassign;
        LinearLayout ll_studentassign_inflate;
        CustomTextView tv_bookname;
        CustomTextView tv_bookauthor;
        CustomTextView tv_bookpages;
        AppCompatImageView iv_book;
        AppCompatImageView iv_bookmore;
        CustomCheckBox checkBox;

        AppCompatImageView deleteIv;

        BookListHolder(View itemView) {
            super(itemView);
            ll_studentassign = (LinearLayout) itemView.findViewById(R.id.ll_student_assign);
            ll_studentassign_inflate = (LinearLayout) itemView.findViewById(R.id.ll_studentassign_inflate);
            tv_bookname = (CustomTextView) itemView.findViewById(R.id.tv_booktitle);
            tv_bookauthor = (CustomTextView) itemView.findViewById(R.id.tv_bookauthor);
            tv_bookpages = (CustomTextView) itemView.findViewById(R.id.tv_bookpage);
            iv_book = (AppCompatImageView) itemView.findViewById(R.id.img_book);
            iv_bookmore = (AppCompatImageView) itemView.findViewById(R.id.iv_more);
            checkBox = (CustomCheckBox) itemView.findViewById(R.id.cbTodoItems);
            deleteIv = itemView.findViewById(R.id.deleteIv);
            // Rows in this adapter use the delete icon instead of the overflow menu.
            iv_bookmore.setVisibility(View.GONE);
            deleteIv.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the title and author views when ValidationUtils.isValidString rejects their
         * values; the student-assign area is always hidden.
         */
        private void checkEmptyValues(Book book) {
            tv_bookname.setVisibility(ValidationUtils.isValidString(book.getTitle()) ? View.VISIBLE : View.GONE);
            tv_bookauthor.setVisibility(ValidationUtils.isValidString(book.getAuthors()) ? View.VISIBLE : View.GONE);
            ll_studentassign.setVisibility(View.GONE);
        }

        public void onBind(Book book, int position) {
            checkEmptyValues(book);
            tv_bookname.setText(book.getTitle());
            // The two_differColor string takes a label and a value, used here for the author and
            // below for the page count.
            tv_bookauthor.setText(context.getResources().getString(R.string.two_differColor, "Author", book.getAuthors()));
            tv_bookpages.setText(context.getResources().getString(R.string.two_differColor, "Pages", book.getPageCount()));
            ImageUtils.displayImageForBook(context, book.getImg(), iv_book);
            ll_studentassign.setVisibility(View.GONE);
            // Opens BookInfoActivity with the book id, a false From_Search flag and the whole Book
            // serialized to JSON with Gson.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BookInfoActivity.class)
                            .putExtra("Book_Key", book.getId())
                            .putExtra("From_Search", false)
                            .putExtra("Book_Data", new Gson().toJson(book)));
                }
            });

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.showDialogWithYesNoButton(context, context.getString(R.string.book_delete_alert), context.getString(R.string.yes), context.getString(R.string.no),
                            new AlertDialogUtils.PositiveNegativeCallback() {
                                @Override
                                public void onPositiveClick() {
                                    // In AssignmentEditActivity the bound position is the book
                                    // index, because books come first; the shortened list goes to
                                    // the fragment.
                                    if (viewAssignment != null && context instanceof AssignmentEditActivity) {
                                        viewAssignment.getBooks().remove(position);
                                        resourcesFragment.setBooksList(viewAssignment.getBooks());
                                    }
                                    // In the lesson screens the removal also goes through
                                    // bookListModel using the book's assign id, and the same Book
                                    // object is dropped from the plan's selected list before it is
                                    // removed here.
                                    if (viewAssignment != null && (context instanceof ViewLessonActivity || context instanceof ViewLessonPlanActivity)) {
                                        Book temp = viewAssignment.getBooks().get(position);
                                        bookListModel.removelesson(viewAssignment.getBooks().get(position).getAssignId(), false);
                                        if (viewLessonPlanActivity != null) {
                                            viewLessonPlanActivity.selectedBooksList.remove(temp);
                                        }
                                        viewAssignment.getBooks().remove(temp);
                                    } else {
                                        // The create flow removes the book from mAssignment;
                                        // AssignmentEditActivity is excluded because the branch
                                        // above already removed it.
                                        if (!(context instanceof AssignmentEditActivity)) {
                                            mAssignment.getBooks().remove(position);
                                        }
                                    }
                                    // A full refresh rebinds every row, so the positions captured
                                    // by the click handlers match the shortened list.
                                    notifyDataSetChanged();
                                    // The host is told which position was deleted; the empty
                                    // string and the delete view are passed as the other
                                    // arguments.
                                    onAdapterClickListner.OnClickListner(position, "", deleteIv);
                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            });
                }
            });
            // The lesson model is built from whichever lesson activity hosts the adapter; it is
            // stored in the shared field that the delete confirmation above reads.
            if (viewAssignment != null && context instanceof ViewLessonActivity) {
                bookListModel = new BookListModel((ViewLessonActivity) context);
            }else if(viewAssignment != null && context instanceof ViewLessonPlanActivity){
                bookListModel = new BookListModel((ViewLessonPlanActivity) context);
            }else {
                deleteIv.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Row for an electronic resource: it shows a name and an HTML description, opens a link on
     * tap, and offers edit and delete actions.
     */
    public class NewResourcesHolder extends RecyclerView.ViewHolder {

        CustomTextView resourceName;
        CustomTextView url;
        AppCompatImageView iv_menu;
        AppCompatImageView iv_delete;

        NewResourcesHolder(View itemView) {
            super(itemView);
            resourceName = itemView.findViewById(R.id.resourceName);
            url = itemView.findViewById(R.id.url);

            iv_menu = itemView.findViewById(R.id.iv_menu);
            iv_delete = itemView.findViewById(R.id.iv_delete_resource);

            // The menu icon is shown by default, and onBind then hides it for the lesson screens.
            iv_menu.setVisibility(View.VISIBLE);
        }

        public void onBind(NewResources resources, int position) {
            resourceName.setText(resources.getName());
            String htmlText = resources.getDescription();

            // The description is rendered as HTML, and LinkMovementMethod makes the links inside
            // the text clickable.
            url.setText(Html.fromHtml(htmlText));
            url.setMovementMethod(LinkMovementMethod.getInstance());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the last link found in the description
                        String urlText = "";
                        // The spans come from the HTML rendered above. Exceptions from parsing the
                        // link or starting the activity, for instance when no app handles it, are
                        // caught and ignored.
                        URLSpan[] urlSpans = url.getUrls();
                        for (URLSpan span : urlSpans) {
                            urlText = span.getURL();
                        }
                        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlText));
                        context.startActivity(urlIntent);
                    } catch (Exception e) {
                    }
                }
            });

            // In ViewLessonActivity the row is read-only, and in ViewLessonPlanActivity only the
            // direct delete icon is shown. Elsewhere the popup menu is shown, and the delete icon
            // keeps its layout default.
            if ((viewAssignment != null && context instanceof ViewLessonActivity)) {
                iv_menu.setVisibility(View.GONE);
            } else if (viewAssignment != null && context instanceof ViewLessonPlanActivity) {
                iv_delete.setVisibility(View.VISIBLE);
                iv_menu.setVisibility(View.GONE);
            } else {
                iv_menu.setVisibility(View.VISIBLE);
            }

            // The popup inflates the view/edit/delete menu; only the delete and edit item ids get
            // an action here.
            iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, iv_menu);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.menu_view_edit_delete, popup.getMenu());
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {
                                        case R.id.assignmentDelete:
                                            AlertDialogUtils.showDialogWithYesNoButton(context, context.getString(R.string.resource_delete_alert), context.getString(R.string.yes), context.getString(R.string.no),
                                                    new AlertDialogUtils.PositiveNegativeCallback() {
                                                        @Override
                                                        public void onPositiveClick() {
                                                            // The adapter position is shifted past the books.
                                                            // Example: 2 books and position 4 give resource
                                                            // index 2, which is removed only if it is inside the
                                                            // list.
                                                            if (viewAssignment != null) {
                                                                int positionRes = position - viewAssignment.getBooks().size();
                                                                if (positionRes < viewAssignment.getNewResources().size()) {
                                                                    viewAssignment.getNewResources().remove(positionRes);
                                                                    resourcesFragment.setResourcesList(viewAssignment.getNewResources());
                                                                    notifyDataSetChanged();
                                                                }
                                                            } else {
                                                                if (mAssignment != null && mAssignment != null) {
                                                                    // With no book list, resources start at position 0,
                                                                    // so the position is used unchanged.
                                                                    int positionRes = mAssignment.getBooks() != null ? position - mAssignment.getBooks().size() : position;
                                                                    if (positionRes < mAssignment.getNewResources().size()) {
                                                                        mAssignment.getNewResources().remove(positionRes);
                                                                        if (mAssignment.getNewResources() != null && resourcesFragment != null) {
                                                                            resourcesFragment.setResourcesList(mAssignment.getNewResources());
                                                                        }
                                                                        notifyDataSetChanged();
                                                                    }
                                                                }
                                                            }
                                                            // The host is notified after every confirmed
                                                            // deletion, whether or not an item was removed.
                                                            onAdapterClickListner.OnClickListner(position, "", iv_menu);
                                                        }

                                                        @Override
                                                        public void onNegativeClick() {

                                                        }
                                                    });

                                            break;
                                        case R.id.assignmentEdit:
                                            AddElectronicMediaDialog electronicMediaDialog;
                                            // The dialog opens pre-filled with this resource, and
                                            // on confirmation its name and description are copied
                                            // into the same object, so the list entry changes in
                                            // place.
                                            electronicMediaDialog = new AddElectronicMediaDialog(context, resources, new AddElectronicMediaDialog.DialogYesNoSelection() {
                                                @Override
                                                public void onYesSelected(NewResources selectedData) {
                                                    resources.setName(selectedData.getName());
                                                    resources.setDescription(selectedData.getDescription());
                                                    notifyDataSetChanged();
                                                }
                                            });
                                            // Gives the dialog a transparent window background;
                                            // requireNonNull throws if the dialog has no window.
                                            Objects.requireNonNull(electronicMediaDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            electronicMediaDialog.show();
                                            break;
                                    }
                                    // Returning false reports the menu click as not consumed.
                                    return false;
                                }
                            });

                    popup.show();//showing popup menu

                }
            });

            // Direct delete in the lesson plan: it builds a request with the resource name and the
            // student ids, sends it through the activity's view model, and then removes the row
            // locally.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("name", resources.getName());
                    List<Integer> studentIds = new ArrayList<>();

                    // For a group event the request carries every entity id from the metadata.
                    // Otherwise it carries the single entity id; opened without a calendar entry
                    // (from the gradebook), the assignment's own id.
                    if (calenderDao != null && calenderDao.getIsGroup() == 1) {
                        for (int i = 0; i < calenderDao.getMetaData().getEntityIds().size(); i++) {
                            studentIds.add(calenderDao.getMetaData().getEntityIds().get(i).getEntityId());
                        }
                    } else {
                        // Without a calendar entry the assignment's own id is used, so
                        // viewAssignment must be set.
                        studentIds.add(calenderDao != null ? calenderDao.getEntityId() : viewAssignment.getId());
                    }
                    params.put("studentIds", studentIds);
                    // The request is sent before the local removal. The shown code then updates
                    // the local list without waiting for a result.
                    viewLessonPlanActivity.mViewModel.DeleteResource(params);

                    // Same shift as in the menu delete. Example: 1 book and position 1 give
                    // resource index 0.
                    int positionRes = position - viewAssignment.getBooks().size();
                    if (positionRes < viewAssignment.getNewResources().size()) {

                        viewAssignment.getNewResources().remove(positionRes);
                        viewLessonPlanActivity.setResourcesList(viewAssignment.getNewResources());
                        // When the last resource is gone the placeholder is shown at once, without
                        // waiting for getItemCount.
                        if (viewAssignment.getNewResources().size() <= 0) {
                            view.setVisibility(View.VISIBLE);
                        }
                        notifyDataSetChanged();
                    }


                }
            });
        }
    }

    /**
     * Returns the resource list held by viewAssignment, which the delete and edit handlers modify;
     * it needs viewAssignment to be set.
     */
    public List<NewResources> getUpdatedResourcesList() {
        return viewAssignment.getNewResources();
    }

    /**
     * Returns the book list held by viewAssignment, with the same requirement.
     */
    public List<Book> getUpdatedBooksList() {
        return viewAssignment.getBooks();
    }

    /**
     * Replaces the data source and redraws every row. From then on viewAssignment is non-null, so
     * mAssignment is no longer read for positions or counts.
     */
    public void update_data(ViewAssignment newAssignment) {
        this.viewAssignment = newAssignment;
        notifyDataSetChanged();
    }
}
