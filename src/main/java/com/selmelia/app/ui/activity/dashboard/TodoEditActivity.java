package com.selmelia.app.ui.activity.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.model.ServerResponse;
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

import java.io.Serializable;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Edits the title of one to-do. It is started for result with TODO_EDIT_CODE; on success the
 * edited to-do goes back under "todo_editable_object", with the category index under
 * "intent_data" and the to-do's index in that category under "intent_flag", as they came in.
 */
public class TodoEditActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener {

    private static final String TAG = TodoEditActivity.class.getSimpleName();
    /**
     * Request code that the caller matches in onActivityResult.
     */
    public static final int TODO_EDIT_CODE = 1111;

    private CustomEditText mEdtTitle;
    private LinearLayout mRlProgress;
    private TodoViewModel mViewModel;
    /**
     * The to-do being edited. It is null when the extra is missing, and the field then starts
     * empty.
     */
    private Todo mTodo;
    /**
     * Passed back unchanged so the caller can find the entry to replace.
     */
    private int mCategoryIndex;
    private int mTodoIndex;

    /**
     * @param categoryIndex index of the to-do's category in the caller's list.
     * @param todoIndex     index of the to-do inside that category's list.
     */
    public static void startTodoEditActivity(Activity activity, Todo todo, int categoryIndex, int todoIndex) {
        Intent intent = new Intent(activity, TodoEditActivity.class);
        // Todo is both Parcelable and Serializable; the callers read it back as Serializable.
        intent.putExtra("todo_editable_object", (Serializable) todo);
        intent.putExtra("intent_data", categoryIndex);
        intent.putExtra("intent_flag", todoIndex);
        // Started for result so the caller receives the edited to-do in onActivityResult.
        activity.startActivityForResult(intent, TODO_EDIT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_todo_edit, null, true);
            addLayoutToContainer(view);
            Intent intent = getIntent();
            mTodo = (Todo) intent.getSerializableExtra("todo_editable_object");
            // Missing index extras fall back to 0.
            mCategoryIndex = intent.getIntExtra("intent_data", 0);
            mTodoIndex = intent.getIntExtra("intent_flag", 0);
            // Must come after the extras are read, because initView copies mTodo's title into the
            // field.
            initView(view);
            mViewModel = new TodoViewModel(this, this);
        } catch (Exception e) {
            // An exception is logged and leaves the screen only as far set up as it got.
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void initView(View view) {
        mEdtTitle = view.findViewById(R.id.edtTodoTitle);
        mRlProgress = view.findViewById(R.id.rlProgressBar);
        view.findViewById(R.id.txtSaveTodo).setOnClickListener(this);
        if (mTodo != null) {
            mEdtTitle.setText(mTodo.getTitle());
            // Puts the cursor after the existing title, so typing appends to it.
            mEdtTitle.setSelection(mEdtTitle.getText().length());
        }
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.edit_todo);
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
        if (v.getId() == R.id.txtSaveTodo) {
            try {
                // isValidString gets the field's label in lower case for its message. When it
                // returns false, nothing is sent.
                if (!ValidationUtils.isValidString(mEdtTitle, ResourceUtils.getString(this, R.string.todo_title).toLowerCase())) {
                    return;
                }
                Utils.setKeyboardDown(this);
                // TodoViewModel shows progress only for the dashboard, so this screen shows its
                // own.
                showProgress();
                // Sends the new title together with the original to-do. The form stays locked
                // until the answer event arrives.
                mViewModel.editTodo(ValidationUtils.getString(mEdtTitle), mTodo);
            } catch (Exception e) {
                hideProgress();
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Subscribe
    public void onDataReceive(RestServiceResponse restServiceResponse) {
        try {
            // Only the to-do edit answer (20) belongs to this screen.
            if (restServiceResponse.getRequestCode() != ApiRequestConstant.API_REQ_TODO_EDIT) {
                return;
            }
            AppLog.d(TAG, "Callback of = > API_REQ_TODO_EDIT");
            if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ServerResponse response = (ServerResponse) restServiceResponse.getBody();
                Todo edited = (Todo) response.getData();
                // Falls back to the to-do that was sent when the answer carries no data.
                setDataInView(edited != null ? edited : mTodo);
            } else {
                // Unlocks the form so the user can retry after reading the message.
                hideProgress();
                showAlertMessage(restServiceResponse.getResponseCodeMessage());
            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Hands the edited to-do and its position back to the screen that started this one and
     * closes.
     */
    @Override
    public <T> void setDataInView(T data) {
        hideProgress();
        Intent intent = new Intent();
        // Cast to Serializable so the caller can read it back as Serializable.
        intent.putExtra("todo_editable_object", (Serializable) data);
        intent.putExtra("intent_data", mCategoryIndex);
        // The same indices as received.
        intent.putExtra("intent_flag", mTodoIndex);
        // The only place this screen sets a result. Leaving with back gives the caller
        // RESULT_CANCELED.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
        // Locks the save button and the field while a request runs, so one edit cannot be sent
        // twice.
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);
    }

    @Override
    public void showAlertMessage(String message) {
        // Shows the message as a snackbar on the screen's root layout.
        AlertDialogUtils.showSnakbar(findViewById(R.id.rlTodoEdit), message, this);
    }

    @Override
    public void enableDisableView(boolean enable) {
        findViewById(R.id.txtSaveTodo).setEnabled(enable);
        mEdtTitle.setEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back and closes the screen without a result.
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
