/*
 * Shows a lesson plan's books followed by its extra resources in one RecyclerView list. Both come
 * from either a LessonPlanRequest (create and edit screens) or a LessonPlanView (view screens),
 * depending on which constructor was used. Positions below the book count map to books, and the
 * rest map to resources after subtracting that count. Book rows let the user pick start and end
 * week and day with spinners that write straight back into each Book, and both row kinds can be
 * deleted after a confirmation dialog. What a row shows depends on which activity the Context is,
 * and deletions are reported to the OnAdapterClickListner with 0 for a request and 1 for a view.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.LessonPlanRequest;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.dialog.AddElectronicMediaDialog;
import com.selmelia.app.ui.view.RecyclerViewItemEnabler;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements RecyclerViewItemEnabler so the host can switch the enabled state of every row at once
 * through isAllItemsEnabled.
 */
public class LessonResourcesAdapter extends RecyclerView.Adapter implements RecyclerViewItemEnabler {

    private static final String TAG = "LessonResourcesAdapter";
    /**
     * Also stands for the current screen: it is tested with instanceof and cast to
     * CreateLessonActivity or EditLessonPlanActivity to read week and day counts, and compared
     * with ViewLessonActivity and ViewLessonPlanActivity to choose what rows show and allow.
     */
    Context context;

    /**
     * Each constructor sets only one of lessonPlanView and lessonPlanRequest, so the other stays
     * null; most methods test lessonPlanView for null to decide which source to read.
     */
    private LessonPlanView lessonPlanView;
    private LessonPlanRequest lessonPlanRequest;
    /**
     * Called after a delete, with 0 and the request or 1 and the view as its first two arguments.
     */
    OnAdapterClickListner onAdapterClickListner;
    /**
     * Created in BookListHolder.onBind only when the view source is shown in ViewLessonActivity;
     * book deletion uses it to call removelesson with the book's assign id.
     */
    BookListModel bookListModel;


    /**
     * Create and edit mode: lessonPlanView stays null, so counting, typing and lookups all go to
     * the request.
     */
    public LessonResourcesAdapter(Context context, LessonPlanRequest lessonPlanRequest, OnAdapterClickListner onAdapterClickListner) {
        this.context = context;
        this.lessonPlanRequest = lessonPlanRequest;
        this.onAdapterClickListner = onAdapterClickListner;
    }

    /**
     * View mode: lessonPlanView is non-null, so it takes priority in counting, typing and lookups.
     */
    public LessonResourcesAdapter(Context context, LessonPlanView lessonPlanView, OnAdapterClickListner onAdapterClickListner) {
        this.context = context;
        this.lessonPlanView = lessonPlanView;
        this.onAdapterClickListner = onAdapterClickListner;
    }

    /**
     * Fills unset week and day bounds on every book, then refreshes the list. Context must be
     * CreateLessonActivity or EditLessonPlanActivity, because anything that is not the former
     * falls to the else branch and is cast to the latter.
     */
    public void updateWeekDays() {
        int weekDays = 0;
        int weekCount = 0;
        if (this.context instanceof CreateLessonActivity) {
            weekCount = ((CreateLessonActivity) context).getWeekCount();
            weekDays = ((CreateLessonActivity) context).getDaysCount();
        } else {
            weekCount = ((EditLessonPlanActivity) context).getWeekCount();
            weekDays = ((EditLessonPlanActivity) context).getDaysCount();
        }
        // The request is checked first here, while getItemCount checks the view first; since only
        // one source is set per constructor, both orders pick the same list.
        if (lessonPlanRequest != null && lessonPlanRequest.getBooks() != null) {
            for (Book book : lessonPlanRequest.getBooks()) {
                // A stored 0 is treated as unset. Starts become 1 and ends are widened to the
                // full range. With 12 weeks and 5 days, an endWeek of 0 becomes 12 and an endDay
                // of 0 becomes 5. A book that ends in week 1 or on day 1 keeps that end.
                if (book.getStartDay() == 0 || book.getStartDay() == 1) {
                    // Writing 1 over 1 changes nothing, so the real effect is turning a stored 0
                    // start into 1.
                    book.setStartDay(1);
                }
                if (book.getStartWeek() == 0 || book.getStartWeek() == 1) {
                    book.setStartWeek(1);
                }
                if (book.getEndWeek() == 0) {
                    book.setEndWeek(weekCount);
                }
                if (book.getEndDay() == 0) {
                    book.setEndDay(weekDays);
                }
            }
        } else if (lessonPlanView != null && lessonPlanView.getBooks() != null) {
            // Same defaults for the view source, e.g. a book with endDay 0 and a day count of 7
            // gets endDay 7.
            for (Book book : lessonPlanView.getBooks()) {
                if (book.getStartDay() == 0 || book.getStartDay() == 1) {
                    book.setStartDay(1);
                }
                if (book.getStartWeek() == 0 || book.getStartWeek() == 1) {
                    book.setStartWeek(1);
                }
                if (book.getEndWeek() == 0) {
                    book.setEndWeek(weekCount);
                }
                if (book.getEndDay() == 0) {
                    book.setEndDay(weekDays);
                }
            }
        }
        // A full refresh, so bound spinners are rebuilt with the new bounds.
        notifyDataSetChanged();
    }

    /**
     * The two view types; getItemViewType returns -1 for any position outside both lists.
     */
    public static final int ITEM_TYPE_BOOK = 0;
    public static final int ITEM_TYPE_RESOURCE = 1;
    /**
     * Applied to each row's itemView on bind; true until the host calls isAllItemsEnabled.
     */
    private boolean isAllEnable = true;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only these two view types get a holder; any other type returns null.
        if (viewType == ITEM_TYPE_BOOK) {
            View view_book = LayoutInflater.from(context).inflate(R.layout.row_layout_book, parent, false);
            return new BookListHolder(view_book);
        } else if (viewType == ITEM_TYPE_RESOURCE) {
            View view_resouces = LayoutInflater.from(context).inflate(R.layout.row_recources_layout, parent, false);
            return new NewResourcesHolder(view_resouces);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Set on every bind, so recycled rows pick up the latest flag from isAllItemsEnabled.
        holder.itemView.setEnabled(isAllEnable);
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_BOOK) {
            ((BookListHolder) holder).onBind(getItem(position), position);
        } else if (viewType == ITEM_TYPE_RESOURCE) {
            // Resources follow books, so the resource index is the position minus the book count;
            // with 3 books, position 4 binds resource 1. When the book list is null, the position
            // is used unchanged.
            if (lessonPlanView == null) {
                if (lessonPlanRequest.getBooks() != null) {
                    ((NewResourcesHolder) holder).onBind(getResouce(position - lessonPlanRequest.getBooks().size()), position);
                } else {
                    ((NewResourcesHolder) holder).onBind(getResouce(position), position);
                }
            } else {
                if (lessonPlanView.getBooks() != null) {
                    ((NewResourcesHolder) holder).onBind(getResouce(position - lessonPlanView.getBooks().size()), position);
                } else {
                    ((NewResourcesHolder) holder).onBind(getResouce(position), position);
                }
            }
        }
    }

    @Override
    public void isAllItemsEnabled(boolean isAllItemsEnabled) {
        this.isAllEnable = isAllItemsEnabled;
        // Rebinds every row so that onBindViewHolder applies the new flag.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        // The count is books plus resources. It includes resources flagged deleted, because they
        // stay in the list and are only hidden at bind time. With 2 books and 3 resources the
        // count is 5.
        int counter = 0;
        if (lessonPlanView == null) {
            if (lessonPlanRequest != null && lessonPlanRequest.getBooks() != null)
                counter += lessonPlanRequest.getBooks().size();
            if (lessonPlanRequest != null && lessonPlanRequest.getNewResources() != null) {
                counter += lessonPlanRequest.getNewResources().size();
            }
        } else {
            if (lessonPlanView.getBooks() != null)
                counter += lessonPlanView.getBooks().size();
            if (lessonPlanView != null && lessonPlanView.getNewResources() != null) {
                counter += lessonPlanView.getNewResources().size();
            }
        }
        return counter;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 books and 3 resources, positions 0 and 1 are books and 2 to 4 are resources,
        // since 4 - 2 = 2 is below 3; position 5 gives -1. With no book list, every position is a
        // resource as long as a resource list exists.
        if (lessonPlanView == null) {
            if (lessonPlanRequest.getBooks() != null && position < lessonPlanRequest.getBooks().size())
                return ITEM_TYPE_BOOK;
            if (lessonPlanRequest.getBooks() != null && lessonPlanRequest.getNewResources() != null) {
                if ((position - lessonPlanRequest.getBooks().size()) < lessonPlanRequest.getNewResources().size())
                    return ITEM_TYPE_RESOURCE;
            } else {
                if (lessonPlanRequest.getNewResources() != null)
                    return ITEM_TYPE_RESOURCE;
            }
        } else {
            if (lessonPlanView.getBooks() != null && position < lessonPlanView.getBooks().size())
                return ITEM_TYPE_BOOK;
            if (lessonPlanView.getBooks() != null && lessonPlanView.getNewResources() != null) {
                if ((position - lessonPlanView.getBooks().size()) < lessonPlanView.getNewResources().size())
                    return ITEM_TYPE_RESOURCE;
            } else {
                if (lessonPlanView.getNewResources() != null)
                    return ITEM_TYPE_RESOURCE;
            }
        }
        return -1;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Every row reports enabled here, whatever isAllEnable holds.
        return true;
    }


    /**
     * Row for an extra resource: its name, its HTML description, and a menu for edit and delete.
     */
    public class NewResourcesHolder extends RecyclerView.ViewHolder {
        CustomTextView resourceName;
        CustomTextView url;
        AppCompatImageView iv_menu;

        NewResourcesHolder(@NonNull View itemView) {
            super(itemView);
            resourceName = itemView.findViewById(R.id.resourceName);
            url = itemView.findViewById(R.id.url);
            iv_menu = itemView.findViewById(R.id.iv_menu);
            // The menu icon starts visible; onBind hides it only when the view source is shown in
            // ViewLessonActivity.
            iv_menu.setVisibility(View.VISIBLE);

        }

        public void onBind(NewResources newResources, int position) {
            // Deleted resources are only flagged, not removed, so their row is hidden and
            // collapsed to zero size. The else branch restores full width and wrapped height when
            // a recycled row shows a live resource.
            if (newResources.isDeleted()) {
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }

            resourceName.setText(newResources.getName());
            // The description is parsed as HTML, so any links in it become URLSpans that the row
            // click below can read.
            url.setText(Html.fromHtml(newResources.getDescription()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the last URLSpan in the text is kept, so a description with several
                        // links opens its last one. Any exception from parsing the link or
                        // starting the viewer is ignored.
                        String url = "";
                        URLSpan[] spans = NewResourcesHolder.this.url.getUrls();
                        for (URLSpan span : spans) {
                            url = span.getURL();
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });

            // On ViewLessonActivity with the view source, resources cannot be edited or deleted,
            // so the menu icon is hidden.
            if (lessonPlanView != null && context instanceof ViewLessonActivity) {
                iv_menu.setVisibility(View.GONE);
            }

            iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PopupMenu popup = new PopupMenu(context, iv_menu);
                        //inflating menu from xml resource
                        popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete, popup.getMenu());
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {
                                    case R.id.assignmentEdit:
                                        // On confirm, only the name and description from the
                                        // dialog's result are copied into this NewResources, and
                                        // then every row is rebound.
                                        AddElectronicMediaDialog addElectronicMediaDialog = new AddElectronicMediaDialog(context, newResources, new AddElectronicMediaDialog.DialogYesNoSelection() {
                                            @Override
                                            public void onYesSelected(NewResources obj) {
                                                newResources.setName(obj.getName());
                                                newResources.setDescription(obj.getDescription());
                                                notifyDataSetChanged();
                                            }

                                        });

                                        Window window = addElectronicMediaDialog.getWindow();
                                        // Objects.requireNonNull throws if the dialog has no
                                        // window; otherwise the window background is made
                                        // transparent before showing.
                                        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        addElectronicMediaDialog.show();
                                        break;
                                    case R.id.assignmentDelete:
                                        AlertDialogUtils.showDialogWithYesNoButton(context, context.getResources().getString(R.string.delete_dialog_resource_msg), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel), new AlertDialogUtils.PositiveNegativeCallback() {
                                            @Override
                                            public void onPositiveClick() {
                                                // Both branches set the flag. The resource stays in
                                                // its list, and the next bind collapses its row.
                                                if (lessonPlanView != null) {
                                                    newResources.setDeleted(true);
                                                } else {
                                                    newResources.setDeleted(true);
                                                }
                                                // Code 0 goes with the request and 1 with the view,
                                                // the same codes that book deletion sends.
                                                if (lessonPlanRequest != null) {
                                                    onAdapterClickListner.OnClickListner(0, lessonPlanRequest, null);
                                                } else {
                                                    onAdapterClickListner.OnClickListner(1, lessonPlanView, null);
                                                }
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onNegativeClick() {

                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }

                                // Returns false for every menu item, including edit and delete.
                                return false;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    } catch (Exception e) {
                        // Errors while building or showing the popup are only logged.
                        AppLog.d(TAG, e.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Row for a book: cover, title and author, plus either a fixed week and day range (view
     * screen) or four spinners (create and edit screens), and a delete icon.
     */
    public class BookListHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_bookname;
        CustomTextView tv_bookauthor;
        CustomTextView tv_bookpages;
        AppCompatImageView iv_book;
        AppCompatImageView iv_bookmore;
        CustomCheckBox checkBox;
        LinearLayout ll_studentassign;
        LinearLayout ll_studentassign_inflate;
        AppCompatImageView deleteIv;
        CustomTextView tv_from, tv_to;
        LinearLayout ll_from, ll_to;

        Spinner spnFromWeekSpinner, spnFromDaysSpinner, spnToWeekSpinner, spnToDaysSpinner;
        LinearLayout fromWeekLayout, toWeekLayout;

        BookListHolder(@NonNull View itemView) {
            super(itemView);
            ll_from = itemView.findViewById(R.id.ll_from);
            ll_to = itemView.findViewById(R.id.ll_to);
            fromWeekLayout = itemView.findViewById(R.id.fromWeekLayout);
            toWeekLayout = itemView.findViewById(R.id.toWeekLayout);
            spnFromWeekSpinner = itemView.findViewById(R.id.spnFromWeekSpinner);
            spnFromDaysSpinner = itemView.findViewById(R.id.spnFromDaysSpinner);
            spnToWeekSpinner = itemView.findViewById(R.id.spnToWeekSpinner);
            spnToDaysSpinner = itemView.findViewById(R.id.spnToDaysSpinner);
            ll_studentassign = itemView.findViewById(R.id.ll_student_assign);
            ll_studentassign_inflate = itemView.findViewById(R.id.ll_studentassign_inflate);
            tv_bookname = itemView.findViewById(R.id.tv_booktitle);
            tv_bookauthor = itemView.findViewById(R.id.tv_bookauthor);
            tv_bookpages = itemView.findViewById(R.id.tv_bookpage);
            // The page count and the more icon are hidden for every book row, although onBind
            // still sets the page text.
            tv_bookpages.setVisibility(View.GONE);
            tv_to = itemView.findViewById(R.id.tv_to);
            tv_from = itemView.findViewById(R.id.tv_from);
            iv_book = itemView.findViewById(R.id.img_book);
            iv_bookmore = itemView.findViewById(R.id.iv_more);
            checkBox = itemView.findViewById(R.id.cbTodoItems);
            deleteIv = itemView.findViewById(R.id.deleteIv);
            iv_bookmore.setVisibility(View.GONE);
            deleteIv.setVisibility(View.VISIBLE);
        }

        /**
         * Hides title and author when they are empty and chooses between the range text and the
         * spinners by screen. In any other screen the range and spinner layouts keep whatever
         * visibility they already had.
         */
        private void checkEmptyValues(Book mBooklist) {
            tv_bookname.setVisibility(ValidationUtils.isValidString(mBooklist.getTitle()) ? View.VISIBLE : View.GONE);
            tv_bookauthor.setVisibility(ValidationUtils.isValidString(mBooklist.getAuthors()) ? View.VISIBLE : View.GONE);
            ll_studentassign.setVisibility(ValidationUtils.isValidList(mBooklist.getStudents()) ? View.VISIBLE : View.GONE);
            if (lessonPlanView != null && context instanceof ViewLessonActivity) {
                ll_from.setVisibility(View.VISIBLE);
                ll_to.setVisibility(View.VISIBLE);
            } else if (context instanceof EditLessonPlanActivity || context instanceof CreateLessonActivity) {
                ll_from.setVisibility(View.GONE);
                ll_to.setVisibility(View.GONE);
                fromWeekLayout.setVisibility(View.VISIBLE);
                toWeekLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Binds one Book. The spinner listeners and the delete handler capture this Book and this
         * position, so they act on the row as it was at bind time.
         */
        public void onBind(Book mBooklist, int position) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            checkEmptyValues(mBooklist);
            tv_bookname.setText(mBooklist.getTitle());
            tv_bookauthor.setText(Utils.colorized("Author: " + mBooklist.getAuthors(), mBooklist.getAuthors(), context.getColor(R.color.txt_header_color)));
            // A 0 value shows as 1, so start week 0 and start day 3 reads Week 1 Day 3. End values
            // also show 0 as 1, while updateWeekDays instead widens a 0 end to the full count.
            tv_from.setText("Week " + (mBooklist.getStartWeek() == 0 ? 1 : mBooklist.getStartWeek()) + " Day " + (mBooklist.getStartDay() == 0 ? 1 : mBooklist.getStartDay()));
            tv_to.setText("Week " + (mBooklist.getEndWeek() == 0 ? 1 : mBooklist.getEndWeek()) + " Day " + (mBooklist.getEndDay() == 0 ? 1 : mBooklist.getEndDay()));

            // Spinners are filled only on create and edit screens, where the activity's week and
            // day counts bound the choices.
            if (context instanceof EditLessonPlanActivity || context instanceof CreateLessonActivity) {
                try {
                    int weekCount = 0, weekDays = 0;
                    if (context instanceof CreateLessonActivity) {
                        weekCount = ((CreateLessonActivity) context).getWeekCount();
                        weekDays = ((CreateLessonActivity) context).getDaysCount();
                    } else {
                        weekCount = ((EditLessonPlanActivity) context).getWeekCount();
                        weekDays = ((EditLessonPlanActivity) context).getDaysCount();
                    }
                    setSpinnerValues(mBooklist.getStartWeek(), weekCount, spnFromWeekSpinner);
                    setSpinnerValues(mBooklist.getStartDay(), weekDays, spnFromDaysSpinner);
                    setSpinnerValues(mBooklist.getEndWeek(), weekCount, spnToWeekSpinner);
                    setSpinnerValues(mBooklist.getEndDay(), weekDays, spnToDaysSpinner);

                    // Spinner items are the Integers 1 to n, so the selected item is the week or
                    // day number itself, not its index. Each listener writes it straight into the
                    // bound Book.
                    spnFromWeekSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (spnFromWeekSpinner.getSelectedItem() instanceof Integer) {
                                mBooklist.setStartWeek((Integer) spnFromWeekSpinner.getSelectedItem());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    spnFromDaysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (spnFromDaysSpinner.getSelectedItem() instanceof Integer) {
                                mBooklist.setStartDay((Integer) spnFromDaysSpinner.getSelectedItem());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // End week and end day follow the same pattern as the start spinners.
                    spnToWeekSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (spnToWeekSpinner.getSelectedItem() instanceof Integer) {
                                mBooklist.setEndWeek((Integer) spnToWeekSpinner.getSelectedItem());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    spnToDaysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (spnToDaysSpinner.getSelectedItem() instanceof Integer) {
                                mBooklist.setEndDay((Integer) spnToDaysSpinner.getSelectedItem());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (Exception e) {
                }
            }


            // The page view was hidden in the constructor, so this text is set but not shown.
            tv_bookpages.setText(context.getResources().getString(R.string.book_pages, mBooklist.getPageCount()));
            ImageUtils.displayImageForBook(context,
                    mBooklist.getImg(), iv_book);


            // Hides the student row on every bind, overriding the visibility checkEmptyValues
            // chose.
            ll_studentassign.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only ViewLessonActivity opens book details. The book is passed both by its
                    // id and as Gson JSON.
                    if (context instanceof ViewLessonActivity) {
                        context.startActivity(new Intent(context, BookInfoActivity.class)
                                .putExtra("Book_Key", mBooklist.getId())
                                .putExtra("From_Search", false).putExtra("Book_Data", new Gson().toJson(mBooklist)));
                    }
                }
            });

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped row in the adapter-wide field.
                    seected_position = position;
                    AlertDialogUtils.showDialogWithYesNoButton(context, context.getResources().getString(R.string.delete_dialog_resource_msg), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel), new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            // position is the one captured at bind time. After a removal,
                            // notifyDataSetChanged rebinds rows, so later taps capture the new
                            // positions.
                            if (lessonPlanView != null) {
                                // On ViewLessonActivity or ViewLessonPlanActivity with a
                                // bookListModel present, the book is also removed through
                                // removelesson by its assign id before it leaves the local list.
                                // Otherwise only the local list changes.
                                if (bookListModel != null && (context instanceof ViewLessonActivity || context instanceof ViewLessonPlanActivity)) {
                                    bookListModel.removelesson(lessonPlanView.getBooks().get(position).getAssignId(), false);
                                    lessonPlanView.getBooks().remove(position);
                                } else {
                                    lessonPlanView.getBooks().remove(position);
                                }

                                // ITEM_TYPE_RESOURCE is 1 and ITEM_TYPE_BOOK is 0. Here they act
                                // as the source codes, view and request, that the listener also
                                // gets from resource deletion.
                                onAdapterClickListner.OnClickListner(ITEM_TYPE_RESOURCE, lessonPlanView, null);
                            } else {

                                if (lessonPlanRequest != null && (context instanceof ViewLessonActivity || context instanceof ViewLessonPlanActivity)) {
                                    bookListModel.removelesson(lessonPlanRequest.getBooks().get(position).getAssignId(), false);
                                    lessonPlanRequest.getBooks().remove(position);
                                } else {
                                    lessonPlanRequest.getBooks().remove(position);
                                }

                                onAdapterClickListner.OnClickListner(ITEM_TYPE_BOOK, lessonPlanRequest, null);
                            }

                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
            });

            // Rebuilt on every bind in ViewLessonActivity. It is stored on the adapter, not the
            // holder, so the delete handlers of all rows use the latest one.
            if (lessonPlanView != null && context instanceof ViewLessonActivity) {
                bookListModel = new BookListModel((ViewLessonActivity) context);
            }

        }

        /**
         * Fills a spinner with 1 to endRange and selects the stored value. For value 3 and range
         * 5, the list is 1..5 and index 2 is chosen, which shows 3.
         */
        private void setSpinnerValues(int position, int endRange, Spinner mSpinnerRole) {
            // A range of 0 becomes 1, so the spinner always offers at least the value 1.
            if (endRange == 0) {
                endRange = 1;
            }
            try {
                List<Integer> list = new ArrayList<>();
                for (int i = 1; i <= endRange; i++) {
                    list.add(i);
                }
                ArrayAdapter dataAdapter = new ArrayAdapter<Integer>(context, R.layout.row_layout_spinner_drop_down, list);
                // The adapter and the selection are applied in a runnable posted to the spinner,
                // so they run after onBind has attached the selection listeners.
                mSpinnerRole.post(new Runnable() {
                    @Override
                    public void run() {
                        mSpinnerRole.setAdapter(dataAdapter);
                        dataAdapter.notifyDataSetChanged();
                        mSpinnerRole.setSelection(position - 1);
                    }
                });
            } catch (Exception e) {
                AppLog.d("book", e.getMessage());
            }
        }

    }

    /**
     * Reads only lessonPlanView, so it needs an adapter built with the view constructor. Resources
     * flagged deleted are still in the returned list.
     */
    public List<NewResources> getUpdatedResourcesList() {
        return lessonPlanView.getNewResources();
    }

    public List<Book> getUpdatedBooksList() {
        return lessonPlanView.getBooks();
    }

    /**
     * position indexes the book list directly. Book rows come first, so it needs no offset.
     */
    private Book getItem(int position) {
        if (lessonPlanView == null) {
            return lessonPlanRequest.getBooks().get(position);
        } else {
            return lessonPlanView.getBooks().get(position);
        }
    }

    /**
     * Takes an index within the resource list; onBindViewHolder has already subtracted the book
     * count.
     */
    private NewResources getResouce(int position) {
        if (lessonPlanView == null) {
            return lessonPlanRequest.getNewResources().get(position);
        } else {
            return lessonPlanView.getNewResources().get(position);
        }
    }

    /**
     * Set by the book delete icon to the position of the tapped row.
     */
    int seected_position;

}
