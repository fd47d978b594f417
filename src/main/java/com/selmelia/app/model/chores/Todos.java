package com.selmelia.app.model.chores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selmelia.app.model.Student;

public class Todos {

    /**
     * Stored beside title with no link between them: setTitle never copies the previous value
     * here, so a caller needing both must set each.
     */
    @SerializedName("oldTitle")
    @Expose
    private String oldTitle;
    @SerializedName("studentId")
    @Expose
    private int studentId;
    @SerializedName("completed")
    @Expose
    private boolean completed;
    @SerializedName("todoReferenceId")
    @Expose
    private int todoReferenceId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Boxed so that a JSON object without an id leaves it null instead of 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Kept apart from studentId; setting either one leaves the other as it was.
     */
    @SerializedName("student")
    @Expose
    private Student student;

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public int getTodoReferenceId() {
        return todoReferenceId;
    }

    public void setTodoReferenceId(int todoReferenceId) {
        this.todoReferenceId = todoReferenceId;
    }
    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Turns a null id into 0, so an unset id and an id of 0 read the same to callers.
     */
    public int getId() {
        if (id == null) {
            return 0;
        }
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOldTitle() {
        return oldTitle;
    }

    public void setOldTitle(String oldTitle) {
        this.oldTitle = oldTitle;
    }
}
