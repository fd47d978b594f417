/*
 * Turns to-do and category actions into REST requests and keeps the screen's in-memory category
 * lists in step with them. Each request method writes a request type, plus data or an id, into one
 * shared RequestParamModel and then calls callApi. callApi checks connectivity, may show progress,
 * and passes that model to ServiceHelper. The list helpers change the caller's ArrayList in place.
 * removeTodoCategoryFromList reads the category that deleteTodoCategory stored, so it must run
 * after that call.
 */
package com.selmelia.app.ui.viewmodel;

import android.content.Context;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.ToDoCategory;
import com.selmelia.app.model.ToDoCategoryDate;
import com.selmelia.app.model.Todo;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;

public class TodoViewModel implements BaseViewModelView {

    private static final String TAG = "TodoViewModel";

    /**
     * Target for progress and alert messages; callApi shows progress only when this is a
     * DashBoardActivity.
     */
    private BaseViewDrawer view;
    /**
     * One model is reused by every request, so a value left by an earlier call stays set; for
     * example, getTodos leaves the id or data of the previous request in place.
     */
    private RequestParamModel requestParamModel;
    private Context context;

    @Inject
    ServiceHelper mHelper;

    private Todo tempTodo;
    /**
     * Set only by deleteTodoCategory and read by removeTodoCategoryFromList; until the first
     * delete it is null.
     */
    private ToDoCategoryDate tempTodoCategory;

    public TodoViewModel(BaseViewDrawer view, Context context) {
        try {
            this.view = view;
            this.context = context;
            requestParamModel = new RequestParamModel();
            // Fills mHelper; if injection throws, the error is only logged and mHelper stays null,
            // so later callApi calls fail inside its own catch.
            App.getInstance().component().inject(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void removeTodoCategoryFromList(ArrayList<ToDoCategory> _toDoCategoryList) {
        // Throws NullPointerException if deleteTodoCategory has not run yet.
        ToDoCategoryDate tempFileCategory = this.tempTodoCategory;
        for (ToDoCategory f : _toDoCategoryList)
            if (f.getId() == tempFileCategory.getId()) {
                _toDoCategoryList.remove(f);
                // Leaving the loop right after the remove keeps the for-each iterator from going
                // on over the changed list.
                break;
            }
    }

    public void addTodoInCategory(Todo todo, ArrayList<ToDoCategory> _toDoCategoryList) {
        for (ToDoCategory f : _toDoCategoryList) {
            if (todo.getCategoryId() == f.getId()) {
                f.getTodo().add(1, todo);
                break;
            }
        }
    }

    public void updateTodoInCategory(Todo todo, int position, int childPosition, ArrayList<ToDoCategory> _toDoCategoryList) {
        ArrayList<Todo> todos = _toDoCategoryList.get(position).getTodo();
        // Out-of-range child positions are ignored, but position itself is not checked.
        if (todos.size() > childPosition) {
            todos.set(childPosition, todo);
        }
    }

    public Todo generateEmptyTodo() {
        return new Todo(0, 0, "");
    }

    public void updateTodoCategoryGroup(ToDoCategory todoCategory, int index, ArrayList<ToDoCategory> _toDoCategoryList) {
        for (ToDoCategory f : _toDoCategoryList) {
            if (todoCategory.getId() == f.getId()) {
                if (todoCategory.getTodo() == null) {
                    todoCategory.setTodo(new ArrayList<>(
                            Collections.singleton(generateEmptyTodo()))
                    );
                } else {
                    todoCategory.getTodo().add(0, generateEmptyTodo());
                }
                // Replaces the matched element with the passed object rather than copying fields
                // into it; the list is unchanged if no id matches.
                _toDoCategoryList.set(_toDoCategoryList.indexOf(f), todoCategory);
                break;
            }
        }
    }

    public void removeTodoInCategory(Todo todo, int position, int childPosition, ArrayList<ToDoCategory> _toDoCategoryList) {
        ArrayList<Todo> todos = _toDoCategoryList.get(position).getTodo();
        if (todos.size() > childPosition) {
            todos.remove(childPosition);
        }
    }

    public ArrayList<ToDoCategoryDate> getTodoCategoryList(Constant.VIEW view, ArrayList<ToDoCategory> todoList) {
        ArrayList<ToDoCategoryDate> todoCategoryDateList = new ArrayList<>();
        if (view == Constant.VIEW.DASHBOARD) {
            // The dashboard shows at most five categories
            for (int i = 0; i < (todoList.size() > 5 ? 5 : todoList.size()); i++) {
                todoCategoryDateList.add(new ToDoCategoryDate(todoList.get(i)));
            }
        } else {
            for (ToDoCategory todo : todoList) {
                todoCategoryDateList.add(new ToDoCategoryDate(todo));
            }
        }
        return todoCategoryDateList;
    }

    public void addTodo(Todo todo) {
        this.requestParamModel.setRequestType(ApiRequestConstant.API_REQ_TODO_ADD);
        this.requestParamModel.setData(generateNoteMap(todo));
        callApi();
    }

    public void addTodoCategory(ToDoCategory todoCategory) {
        this.requestParamModel.setRequestType(ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY);
        this.requestParamModel.setData(todoCategory);
        callApi();
    }

    public void editTodoCategory(ToDoCategory todoCategory) {
        this.requestParamModel.setRequestType(ApiRequestConstant.API_REQ_POST_EDIT_TODOCATEGORY);
        this.requestParamModel.setData(todoCategory);
        callApi();
    }

    public void editTodo(String title, Todo todo) {
        this.requestParamModel.setRequestType(ApiRequestConstant.API_REQ_TODO_EDIT);
        todo.setTitle(title);
        this.requestParamModel.setData(todo);
        callApi();
    }

    public void deleteTodoCategory(ToDoCategoryDate todo, int position) {
        this.tempTodoCategory = todo;
        this.requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY);
        this.requestParamModel.setId(todo.getId());
        callApi();
    }

    public void deleteTodo(int id) {
        this.requestParamModel.setRequestType(ApiRequestConstant.API_REQ_TODO_DELETE);
        this.requestParamModel.setId(id);
        callApi();
    }

    public void completeTodo(int id) {
        this.requestParamModel.setRequestType(ApiRequestConstant.API_REQ_TODO_COMPLETE);
        this.requestParamModel.setId(id);
        callApi();
    }

    public void getTodos() {
        this.requestParamModel.setRequestType(ApiRequestConstant.API_REQ_TODO_GET);
        callApi();
    }

    public void callApi() {
        try {
            if (ValidationUtils.checkInternetConnection(context)) {
                // API_REQ_TODO_COMPLETE is not listed, so completing a to-do never shows progress.
                if (requestParamModel.getRequestType() == ApiRequestConstant.API_REQ_TODO_GET
                        || requestParamModel.getRequestType() == ApiRequestConstant.API_REQ_TODO_EDIT
                        || requestParamModel.getRequestType() == ApiRequestConstant.API_REQ_TODO_ADD
                        || requestParamModel.getRequestType() == ApiRequestConstant.API_REQ_TODO_DELETE
                        || requestParamModel.getRequestType() == ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY
                        || requestParamModel.getRequestType() == ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY
                        || requestParamModel.getRequestType() == ApiRequestConstant.API_REQ_POST_EDIT_TODOCATEGORY) {
                    if (view instanceof DashBoardActivity)
                        view.showProgress();
                }
                mHelper.callAPI(context, requestParamModel);

            } else {
                // Without a connection nothing is sent, and the shared request model keeps the
                // values just written.
                view.showAlertMessage(ResourceUtils.getString(context, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            // Any failure, including a null mHelper, is logged and swallowed, so callers get no
            // error.
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void getDataFromApi(RestServiceResponse response) {

    }

    private HashMap<String, Todo> generateNoteMap(Todo todo) {
        HashMap<String, Todo> noteMap = new HashMap<>();
        noteMap.put("todo", todo);
        return noteMap;
    }
}
