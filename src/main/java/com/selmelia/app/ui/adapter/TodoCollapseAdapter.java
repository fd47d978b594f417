package com.selmelia.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.ToDoCategory;
import com.selmelia.app.model.ToDoCategoryDate;
import com.selmelia.app.model.Todo;
import com.selmelia.app.ui.activity.dashboard.TodoAddCategory;
import com.selmelia.app.ui.view.RecyclerViewItemEnabler;
import com.selmelia.app.ui.viewmodel.TodoViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;
import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class TodoCollapseAdapter extends MultiTypeExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder> implements RecyclerViewItemEnabler {

    private static String TAG = TodoCollapseAdapter.class.getSimpleName();
    /**
     * View type codes for the two kinds of child row; isChild accepts exactly these two, so the
     * library sends them to the child holder methods and not the group ones.
     */
    private final int isChildAddTodo = 3;
    private final int isChildViewTodo = 4;
    private Context mContext;
    private TodoViewModel mViewModel;
    private boolean isAllEnable = true;

    public TodoCollapseAdapter(List<? extends ExpandableGroup> groups, Context mContext, TodoViewModel mViewModel) {
        super(groups);
        this.mContext = mContext;
        this.mViewModel = mViewModel;
    }


    @Override
    public void isAllItemsEnabled(boolean isAllEnable) {
        this.isAllEnable = isAllEnable;
        // Stores the flag and rebinds every row from flat position 0 up to the current item count.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public List<? extends ExpandableGroup> getGroups() {
        return super.getGroups();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public CategoryViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_todocategory, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == isChildAddTodo) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_addtodo, parent, false);
            return new TodoItemADDViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout_todo, parent, false);
            return new TodoItemViewHolder(view);
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group,
                                      int childIndex) {
        // The type is worked out again from the flat position, so the cast below matches the
        // holder that onCreateChildViewHolder built for that same type.
        final int viewType = getItemViewType(flatPosition);
        switch (viewType) {
            case isChildAddTodo:
                TodoItemADDViewHolder addViewHolder = (TodoItemADDViewHolder) holder;
                addViewHolder.onBind(((ToDoCategoryDate) group).getId());
                break;
            case isChildViewTodo:
                Todo note = (Todo) group.getItems().get(childIndex);
                TodoItemViewHolder itemViewHolder = (TodoItemViewHolder) holder;
                itemViewHolder.onBindView(note, getGroups().indexOf(group), childIndex);
                break;
        }
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition,
                                      ExpandableGroup group) {
        CategoryViewHolder genreViewHolder = (CategoryViewHolder) holder;
        // indexOf matches the group by equals, and the menu later uses this index to fetch the
        // category again from getGroups().
        genreViewHolder.setCourseHeader(group, getGroups().indexOf(group));
    }

    private View.OnClickListener onCompletedCheckListener;
    private View.OnClickListener onDeleteClickListener;
    private View.OnClickListener onEditClickListener;

    public void setOnCompletedCheckListener(View.OnClickListener onCompletedCheckListener) {
        this.onCompletedCheckListener = onCompletedCheckListener;
    }

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnEditClickListener(View.OnClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getGroupViewType(int position, ExpandableGroup group) {
        return super.getGroupViewType(position, group);
    }

    @Override
    public int getChildViewType(int position, ExpandableGroup group, int childIndex) {
        if (childIndex == 0) {
            return isChildAddTodo;
        } else {
            return isChildViewTodo;
        }
    }

    @Override
    public boolean isChild(int viewType) {
        // Tells the library which view types are children; group rows take their type from
        // super.getGroupViewType, so that value must differ from 3 and 4.
        return viewType == isChildViewTodo || viewType == isChildAddTodo;
    }

    @Override
    public boolean isItemEnabled(int position) {
        return true;
    }

    /**
     * Header row for one category, with a title, an arrow that shows whether it is expanded, a
     * separator line and a menu button.
     */
    public class CategoryViewHolder extends GroupViewHolder {

        private CustomTextView courseHeader;
        private AppCompatImageView arrow;
        private AppCompatImageView imgMore;
        View line_seperator;
        private ExpandableGroup<ToDoCategoryDate> expandGroup;
        private ToDoCategoryDate data;

        CategoryViewHolder(View view) {
            super(view);
            arrow = view.findViewById(R.id.imgHeaderRow);
            imgMore = view.findViewById(R.id.imgMore);
            courseHeader = view.findViewById(R.id.courseHeader);
            line_seperator = view.findViewById(R.id.line_seperator);
        }

        void setCourseHeader(ExpandableGroup expandGroup, int groupIndex) {

            this.expandGroup = expandGroup;
            courseHeader.setText(expandGroup.getTitle());
            data = (ToDoCategoryDate) expandGroup;

            // The arrow shows collapsed only when the data says collapsed and the adapter does not
            // have the group expanded; every other case marks the data as expanded, so the model's
            // flag is synced to the adapter state on each bind.
            if (data.isCollapsed() && !TodoCollapseAdapter.this.isGroupExpanded(expandGroup)) {
                data.setCollapsed(true);
                arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_next_arrow));
            } else {
                data.setCollapsed(false);
                arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_down));
            }

            // Hides the separator on the first category; for example groupIndex 0 gets GONE and
            // later groups get VISIBLE.
            if (groupIndex != 0 && groupIndex != getGroups().size()) {
                line_seperator.setVisibility(View.VISIBLE);
            } else {
                line_seperator.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind, so the menu acts on the groupIndex captured
            // in this call.
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(mContext, imgMore);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_view_edit_delete, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.assignmentEdit: {
                                    Intent intent = new Intent(mContext, TodoAddCategory.class);
                                    intent.putExtra("intent_data", new ToDoCategory((ToDoCategoryDate) getGroups().get(groupIndex)));
                                    intent.putExtra("intent_type", 101);
                                    intent.putExtra("intent_flag", groupIndex);
                                    ((Activity) mContext).startActivityForResult(intent, Constant.INTENT_REQUEST_EDITTODOCATEGORY_CODE);
                                    return true;
                                }
                                case R.id.assignmentDelete:
                                    AlertDialogUtils.showDialogWithYesNoButton(mContext
                                            , mContext.getResources().getString(R.string.todo_category_delete)
                                            , mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no)
                                            , new AlertDialogUtils.PositiveNegativeCallback() {
                                                @Override
                                                public void onPositiveClick() {
                                                    // The category is deleted only on the dialog's
                                                    // positive button, and the view model gets both the
                                                    // category object and its id.
                                                    mViewModel.deleteTodoCategory((ToDoCategoryDate) getGroups().get(groupIndex), ((ToDoCategoryDate) getGroups().get(groupIndex)).getId());
                                                }

                                                @Override
                                                public void onNegativeClick() {

                                                }
                                            });
                                    return true;
                                default:
                                    // Returning false leaves any other menu item unhandled.
                                    return false;
                            }
                        }
                    });
                    popup.show();
                }
            });
        }

        /**
         * The library calls these when the group toggles; they change only the arrow, and the
         * collapsed flag in the data is updated on the next setCourseHeader.
         */
        @Override
        public void expand() {
            animateExpand();
        }

        @Override
        public void collapse() {
            animateCollapse();
        }

        private void animateExpand() {
            arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_down));
        }

        private void animateCollapse() {
            arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_next_arrow));
        }
    }

    public class TodoItemViewHolder extends ChildViewHolder {

        private CustomCheckBox customCheckBox;
        private Button btnDeleteConfirm, btnNotDelete;
        private AppCompatImageView imgEditTodo;
        private TextView mtextView;
        private AppCompatImageView imgDeleteTodo;

        TodoItemViewHolder(View view) {
            super(view);
            customCheckBox = view.findViewById(R.id.cbTodoItems);
            btnDeleteConfirm = view.findViewById(R.id.btnYesDelete);
            btnNotDelete = view.findViewById(R.id.btnNotDelete);
            imgEditTodo = view.findViewById(R.id.imgTodoActionEdit);
            mtextView = view.findViewById(R.id.txtTodo);
            imgDeleteTodo = view.findViewById(R.id.imgTodoActionDelete);
        }

        /**
         * Each step has its own try and logs its own failure, so one failing step does not stop
         * the others; the outer catch only prints a stack trace.
         */
        public void onBindView(Todo todo, int parentPosition, int childPosition) {
            try {
                bindCustomCheckBox(todo);
                handleDeleteClick(todo, parentPosition, childPosition);
                handleEditClick(todo, parentPosition, childPosition);
                bindNoteDate(todo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void bindCustomCheckBox(Todo todo) {
            try {
                mtextView.setText(todo.getTitle());
                customCheckBox.setChecked(todo.getCompleted());
                todo.markAsCompleted(mtextView);
                customCheckBox.setTag(todo);
                customCheckBox.setTag(R.id.cbTodoItems, getAdapterPosition());
                customCheckBox.setOnClickListener(onCompletedCheckListener);
            } catch (Exception ex) {
                AppLog.e(TAG, ex.getMessage(), ex);
            }
        }

        private void handleEditClick(Todo todo, int parentPosition, int childPosition) {
            try {
                imgEditTodo.setTag(todo);
                // Edit stores the group index under view_id_one and the child index under
                // view_id_two.
                imgEditTodo.setTag(R.id.view_id_one, parentPosition);
                imgEditTodo.setTag(R.id.view_id_two, childPosition);
                imgEditTodo.setOnClickListener(onEditClickListener);
                imgEditTodo.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                AppLog.e(TAG, ex.getMessage(), ex);
            }
        }

        private void bindNoteDate(Todo todo) {
            try {
                DateTimeUtils.getUTCToLocalDate(todo.getUpdatedAt(), "dd MMM");
            } catch (Exception ex) {
                AppLog.e(TAG, ex.getMessage(), ex);
            }
        }

        private void handleDeleteClick(Todo todo, int parentPosition, int childPosition) {
            try {
                imgDeleteTodo.setTag(todo);
                imgDeleteTodo.setTag(R.id.view_id_one, parentPosition);
                imgDeleteTodo.setTag(R.id.view_id_two, childPosition);
                // Delete stores the same two indices as edit, plus the flat adapter position under
                // view_id_position.
                imgDeleteTodo.setTag(R.id.view_id_position, getAdapterPosition());
                imgDeleteTodo.setOnClickListener(onDeleteClickListener);
            } catch (Exception ex) {
                AppLog.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    public class TodoItemADDViewHolder extends ChildViewHolder {
        AppCompatImageView imgAddTodoBtn;
        EditText etNote;

        TodoItemADDViewHolder(View view) {
            super(view);
            imgAddTodoBtn = view.findViewById(R.id.imgEnterTodo);
            etNote = view.findViewById(R.id.edtEnterNotes);
        }

        void onBind(final int categoryId) {
            // The listener is replaced on each bind, so it always captures this row's current
            // categoryId.
            imgAddTodoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ValidationUtils.isValidStringToDo(etNote, ResourceUtils.getString(mContext, R.string.note_))
                            && !etNote.getText().toString().trim().isEmpty()
                    ) {
                        String ToDoTitle = etNote.getText().toString().trim();
                        etNote.setText("");
                        Todo todo = new Todo(
                                categoryId,
                                0,
                                ToDoTitle);
                        mViewModel.addTodo(todo);
                    } else {
                        etNote.setError(ResourceUtils.getString(mContext, R.string.note_));
                    }
                }
            });
        }
    }
}
