package com.selmelia.app.ui.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.ToDoCategory;
import com.selmelia.app.model.ToDoCategoryDate;
import com.selmelia.app.model.Todo;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.TodoCollapseAdapter;
import com.selmelia.app.ui.view.DividerItemDecoration;
import com.selmelia.app.ui.viewmodel.TodoViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TodoActivity extends BaseListingActivity {
    private static final String TAG = TodoActivity.class.getSimpleName();
    public static final int TODO_LIST_CODE = 202;

    private TodoCollapseAdapter mTodoCollapseAdapter;
    /**
     * The shared category list. It is replaced as a whole by the intent extra, a GET response or
     * setDataInView, and changed in place by the add, edit, delete and result handlers.
     */
    private ArrayList<ToDoCategory> list = new ArrayList<>();
    private TodoViewModel todoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            View todoView = LayoutInflater.from(this).inflate(R.layout.activity_todo, null, true);
            addLayoutToContainer(todoView);
            LinearLayout mLySuggestedReviewers = todoView.findViewById(R.id.rlAddTodo);
            mLySuggestedReviewers.setOnClickListener(v -> {
                Intent intent = new Intent(this, TodoAddCategory.class);
                intent.putExtra("intent_data", new ToDoCategory(null));
                intent.putExtra("intent_type", 100);
                startActivityForResult(intent, Constant.INTENT_REQUEST_ADDTODO_CODE);
            });
            initView(todoView);
            // The view model has to exist before setDataInView runs, because it groups the list
            // and is passed into the adapter.
            todoViewModel = new TodoViewModel(this, this);
            list = (ArrayList<ToDoCategory>) getIntent().getSerializableExtra("todo_list");
            setDataInView(list);
            AppLog.d(TAG, new Gson().toJson(list));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, but only the home arrow acts. It goes through onBackPress so
        // the edited list is returned rather than dropped.
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
        }
        return true;
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.todo_header);
    }

    @Override
    public <T> void setDataInView(T response) {
        try {
            hideProgress();
            list = (ArrayList<ToDoCategory>) response;
            setViewVisibility(true);
            Collections.sort(list);
            // A new adapter replaces the old one on every call, so the listeners below must be set
            // on it each time.
            mTodoCollapseAdapter = new TodoCollapseAdapter(todoViewModel.getTodoCategoryList(Constant.VIEW.TODO_ACTIVITY, list), this, todoViewModel);
            mRvListing.setAdapter(mTodoCollapseAdapter);
            // Works from the last group to the first. Each group is marked not collapsed and
            // opened, so the list always shows fully expanded after a rebuild.
            for (int i = mTodoCollapseAdapter.getGroups().size() - 1; i >= 0; i--) {
                ((ToDoCategoryDate) mTodoCollapseAdapter.getGroups().get(i)).setCollapsed(false);
                expandGroup(i);
            }
            mTodoCollapseAdapter.notifyDataSetChanged();
            mTodoCollapseAdapter.setOnCompletedCheckListener(onCompleteCheckListener);
            mTodoCollapseAdapter.setOnDeleteClickListener(onDeleteClickListener);
            mTodoCollapseAdapter.setOnEditClickListener(onEditClickListener);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Toggles only a closed group, so calling this on an open group leaves it open instead of
     * collapsing it.
     */
    public void expandGroup(int position) {
        if (mTodoCollapseAdapter.isGroupExpanded(position)) {
            return;
        }
        mTodoCollapseAdapter.toggleGroup(position);
    }

    @Override
    public void onRetryClickEvent() {
    }

    @Subscribe
    public void onDataReceive(RestServiceResponse restServiceResponse) {
        try {
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(restServiceResponse));
            // Only HTTP 200 is dispatched by request code. Any other status hides progress and
            // shows the response's code message.
            if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ServerResponse response = (ServerResponse) restServiceResponse.getBody();
                int apiRequestCode = restServiceResponse.getRequestCode();
                switch (apiRequestCode) {
                    case ApiRequestConstant.API_REQ_TODO_GET:
                        AppLog.d(TAG, "Callback of = > API_REQ_TODO_GET");
                        try {
                            // A valid list rebuilds the whole view. An invalid one hides progress
                            // and switches to the empty state through setViewVisibility(false).
                            if (ValidationUtils.isValidList((List<ToDoCategory>) response.getData())) {
                                setDataInView(response.getData());
                            } else {
                                hideProgress();
                                setViewVisibility(false);
                            }
                        } catch (Exception e) {
                            AppLog.e(TAG, e.getMessage(), e);
                        }
                        break;
                    case ApiRequestConstant.API_REQ_TODO_ADD:
                        AppLog.d(TAG, "Callback of = > API_REQ_TODO_ADD");
                        try {
                            ServerResponse todo = (ServerResponse) restServiceResponse.getBody();
                            showAlertMessage(response.getMessage());
                            todoViewModel.addTodoInCategory((Todo) todo.getData(), list);
                            mTodoCollapseAdapter.notifyDataSetChanged();
                            Utils.setKeyboardDown(this);
                            hideProgress();
                            setViewVisibility(true);
                        } catch (Exception e) {
                            AppLog.e(TAG, e.getMessage(), e);
                        }
                        break;
                    // Delete and complete were already applied locally by the click listeners, so
                    // these callbacks only hide progress.
                    case ApiRequestConstant.API_REQ_TODO_DELETE:
                    case ApiRequestConstant.API_REQ_TODO_COMPLETE:
                        hideProgress();
                        break;
                    case ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY:
                        hideProgress();
                        // The view model takes the category out of the shared list, and then the
                        // adapter is rebuilt from the changed list.
                        todoViewModel.removeTodoCategoryFromList(list);
                        setDataInView(list);
                        break;
                }
            } else {
                hideProgress();
                showAlert(restServiceResponse.getResponseCodeMessage());
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    private View.OnClickListener onEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Todo todoObj = (Todo) v.getTag();
            int todoIndex = (int) v.getTag(R.id.view_id_two);
            int groupIndex = (int) v.getTag(R.id.view_id_one);
            TodoEditActivity.startTodoEditActivity(TodoActivity.this, todoObj, groupIndex, todoIndex);
        }
    };


    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing changes until the user confirms in the yes/no dialog.
            AlertDialogUtils.showDialogWithYesNoButton(TodoActivity.this, getString(R.string.todo_delete),
                    getResources().getString(R.string.yes), getResources().getString(R.string.no), new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            Todo todoObj = (Todo) v.getTag();
                            int groupPosition = (int) v.getTag(R.id.view_id_one);
                            // The item's position within its group is found again by id instead of
                            // being read from a tag.
                            int todoPosition = getTodoIndexWithId(todoObj.getId(), groupPosition);
                            int childPosition = (int) v.getTag(R.id.view_id_position);
                            // The server delete request is sent, and the item is removed locally
                            // right away without waiting for the callback.
                            todoViewModel.deleteTodo(todoObj.getId());
                            todoViewModel.removeTodoInCategory(todoObj, groupPosition, todoPosition, list);
                            mTodoCollapseAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
        }
    };


    private int getTodoIndexWithId(int id, int categoryIndex) {
        ToDoCategory category = list.get(categoryIndex);
        ArrayList<Todo> todoList = category.getTodo();
        int todoIndex = 0;
        for (int pos = 0; pos < todoList.size(); pos++) {
            if (id == todoList.get(pos).getId()) {
                todoIndex = pos;
                break;
            }
        }
        return todoIndex;
    }

    private View.OnClickListener onCompleteCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            Todo todoObj = (Todo) v.getTag();
            todoViewModel.completeTodo(todoObj.getId());
            todoObj.setCompleted(cb.isChecked());
            int currentIndex = (int) v.getTag(R.id.cbTodoItems);
            mTodoCollapseAdapter.notifyItemChanged(currentIndex);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // With registration in onResume and unregistration in onPause, responses that arrive while
        // the screen is paused are not delivered to onDataReceive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    private DividerItemDecoration getDecorator() {
        // The divider size is two common_1_dp dimensions added together. For example, 2 px plus 2
        // px gives 4 px.
        int decoratorJobRemark = ResourceUtils.getDimen(this, R.dimen.common_1_dp) + ResourceUtils.getDimen(this, R.dimen.common_1_dp);
        return new DividerItemDecoration(this, 0, decoratorJobRemark);
    }

    /**
     * Shows the message and also clears the progress indicator, so an error never leaves a spinner
     * behind.
     */
    private void showAlert(String errorMessage) {
        showAlertMessage(errorMessage);
        hideProgress();
    }

    // Handles results of adding a category, updating a category and editing a todo
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.INTENT_REQUEST_ADDTODO_CODE:
                    ToDoCategory category = (ToDoCategory) data.getSerializableExtra("intent_data");
                    if (category.getTodo() == null) {
                        ArrayList<Todo> todoArrayList = new ArrayList<>(Collections.singleton(todoViewModel.generateEmptyTodo()));
                        category.setTodo(todoArrayList);
                    }
                    list.add(category);
                    setDataInView(list);
                    break;

                case Constant.INTENT_REQUEST_EDITTODOCATEGORY_CODE:
                    ToDoCategory category1 = (ToDoCategory) data.getSerializableExtra("intent_data");
                    // intent_flag defaults to 0 when absent. The view model uses it to decide how
                    // category1 updates the shared list.
                    int categoryIntentFlag = data.getIntExtra("intent_flag", 0);
                    todoViewModel.updateTodoCategoryGroup(category1, categoryIntentFlag, list);
                    setDataInView(list);
                    break;

                case 1111:
                    Todo todo = (Todo) data.getSerializableExtra("todo_editable_object");
                    int categoryIndex = data.getIntExtra("intent_data", 0);
                    int todoIntentFlag = data.getIntExtra("intent_flag", 0);
                    todoViewModel.updateTodoInCategory(todo, categoryIndex, todoIntentFlag, list);
                    setDataInView(list);
                    AppLog.d(TAG, "Updated TODO => " + todo.toString());
                    break;
            }
        }
    }

    @Override
    public void onBackPress() {
        // If no adapter has been built yet, the default back handling runs. Otherwise the list is
        // returned as the result and the activity finishes without calling super.
        if (mTodoCollapseAdapter != null) {
            sendUpdatedListResult();
        } else {
            super.onBackPress();
        }
    }

    private void sendUpdatedListResult() {
        Intent intent = new Intent();
        intent.putExtra("todo_list", list);
        setResult(RESULT_OK, intent);
        finish();
    }

}
