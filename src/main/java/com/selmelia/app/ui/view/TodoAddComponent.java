package com.selmelia.app.ui.view;

import android.view.View;
import android.widget.EditText;

import com.selmelia.app.R;
import com.selmelia.app.model.Todo;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.viewmodel.TodoViewModel;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

public class TodoAddComponent {

    private BaseActivity activity;

    private TodoViewModel todoViewModel;

    public TodoAddComponent(TodoViewModel todoViewModel, BaseActivity activity) {
        this.activity = activity;
        this.todoViewModel = todoViewModel;
    }

    /**
     * Initialze To do Add UI component
     */
    public void initComponents() {
        View addNoteImg = activity.findViewById(R.id.imgEnterTodo);
        addNoteImg.setTag(activity.findViewById(R.id.edtEnterNotes));
        addNoteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText is read back from the button's tag, which was set just above,
                // instead of being held in a field.
                EditText addNotesEdt = (EditText) v.getTag();
                boolean validation = ValidationUtils.isValidStringToDo(addNotesEdt, ResourceUtils.getString(activity, R.string.note_));
                if (validation) {
                    String noteEnter = addNotesEdt.getText().toString().trim();
                    addNotesEdt.setText("");
                    Todo todo = new Todo(((DashBoardActivity) activity).getCategoryId(), 0, noteEnter);
                    todoViewModel.addTodo(todo);
                }
            }
        });
    }


    /**
     * Add todo edit and add button, click event based on enable value true or false.
     *
     * @param isEnable value
     */
    public void enableDisableAddNoteView(boolean isEnable) {
        activity.findViewById(R.id.edtEnterNotes).setEnabled(isEnable);
        activity.findViewById(R.id.imgEnterTodo).setEnabled(isEnable);
    }

}
