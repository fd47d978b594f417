package com.selmelia.app.ui.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.ToDoCategory;
import com.selmelia.app.model.Todo;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.TodoViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Adds (intent_type 100) or renames (intent_type 101) a to-do category. The category comes in
 * under "intent_data"; on success it goes back under the same key with RESULT_OK, and for an edit
 * the "intent_flag" group index the caller passed is returned with it.
 */
public class TodoAddCategory extends BaseActivity implements BaseViewDrawer, View.OnClickListener {

    private static final String TAG = TodoAddCategory.class.getSimpleName();
    public static final int TYPE_ADD = 100;
    public static final int TYPE_EDIT = 101;

    private CustomEditText mEdtName;
    private LinearLayout mRlProgress;
    private TodoViewModel mViewModel;
    private ToDoCategory mCategory;
    private int mType;
    private int mGroupIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_todo_add_category, null, true);
            addLayoutToContainer(view);
            Intent intent = getIntent();
            mType = intent.getIntExtra("intent_type", TYPE_ADD);
            mGroupIndex = intent.getIntExtra("intent_flag", 0);
            mCategory = (ToDoCategory) intent.getSerializableExtra("intent_data");
            if (mCategory == null) {
                mCategory = new ToDoCategory(null);
            }
            initView(view);
            mViewModel = new TodoViewModel(this, this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void initView(View view) {
        mEdtName = view.findViewById(R.id.edtTodoCategoryName);
        mRlProgress = view.findViewById(R.id.rlProgressBar);
        view.findViewById(R.id.txtSaveTodoCategory).setOnClickListener(this);
        if (mType == TYPE_EDIT) {
            mEdtName.setText(mCategory.getName());
            mEdtName.setSelection(mEdtName.getText().length());
            ((TextView) view.findViewById(R.id.txtSaveTodoCategory)).setText(ResourceUtils.getString(this, R.string.update));
        }
    }

    @Override
    public String getActionTitle() {
        // Called from BaseActivity.onCreate, before the fields are read, so it looks at the
        // intent itself.
        int type = getIntent().getIntExtra("intent_type", TYPE_ADD);
        return ResourceUtils.getString(this, type == TYPE_EDIT ? R.string.edit_todo_category : R.string.add_todo_category);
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
    public void onRetryClickEvent() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtSaveTodoCategory) {
            onSaveCategory();
        }
    }

    private void onSaveCategory() {
        try {
            if (!ValidationUtils.isValidString(mEdtName, ResourceUtils.getString(this, R.string.todo_category_name).toLowerCase())) {
                return;
            }
            Utils.setKeyboardDown(this);
            mCategory.setName(ValidationUtils.getString(mEdtName));
            // TodoViewModel shows progress only for the dashboard, so this screen shows its own.
            showProgress();
            if (mType == TYPE_EDIT) {
                // The lists keep an empty to-do at index 0 for the "add to-do" row. It is dropped
                // here, as the caller adds it again when it puts the category back in its list.
                ArrayList<Todo> todos = mCategory.getTodo();
                if (todos != null && !todos.isEmpty() && todos.get(0).getId() == 0) {
                    todos.remove(0);
                }
                mViewModel.editTodoCategory(mCategory);
            } else {
                mViewModel.addTodoCategory(mCategory);
            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Subscribe
    public void onDataReceive(RestServiceResponse restServiceResponse) {
        try {
            int requestCode = restServiceResponse.getRequestCode();
            // Only the add (91) and edit (93) answers belong to this screen.
            if (requestCode != ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY && requestCode != ApiRequestConstant.API_REQ_POST_EDIT_TODOCATEGORY) {
                return;
            }
            if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (requestCode == ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY) {
                    AppLog.d(TAG, "Callback of = > API_REQ_POST_ADD_TODOCATEGORY");
                    ServerResponse response = (ServerResponse) restServiceResponse.getBody();
                    ToDoCategory added = (ToDoCategory) response.getData();
                    if (added == null) {
                        added = mCategory;
                    }
                    // The callers add the empty "add to-do" entry only to a category without a
                    // list, so a new category's empty list is cleared.
                    if (added.getTodo() != null && added.getTodo().isEmpty()) {
                        added.setTodo(null);
                    }
                    setDataInView(added);
                } else {
                    AppLog.d(TAG, "Callback of = > API_REQ_POST_EDIT_TODOCATEGORY");
                    // The edit answer carries no category, so the edited one is returned.
                    setDataInView(mCategory);
                }
            } else {
                hideProgress();
                showAlertMessage(restServiceResponse.getResponseCodeMessage());
            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Hands the saved category back to the screen that started this one and closes.
     */
    @Override
    public <T> void setDataInView(T data) {
        hideProgress();
        Intent intent = new Intent();
        intent.putExtra("intent_data", (ToDoCategory) data);
        if (mType == TYPE_EDIT) {
            intent.putExtra("intent_flag", mGroupIndex);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);
    }

    @Override
    public void showAlertMessage(String message) {
        AlertDialogUtils.showSnakbar(findViewById(R.id.rlTodoAddCategory), message, this);
    }

    @Override
    public void enableDisableView(boolean enable) {
        findViewById(R.id.txtSaveTodoCategory).setEnabled(enable);
        mEdtName.setEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Paired with unregister in onPause, so answers are handled only while this screen
            // is in front.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
