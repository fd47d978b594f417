package com.selmelia.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A to-do category with its to-dos. Sorted by id, i.e. in the order the categories were created.
 */
public class ToDoCategory implements Serializable, Comparable<ToDoCategory> {

    private int id;
    private String name;
    private ArrayList<Todo> todo;

    /**
     * Copies id, name and to-dos from a displayed category; with null it makes an empty new
     * category.
     */
    public ToDoCategory(ToDoCategoryDate category) {
        if (category != null) {
            this.id = category.getId();
            this.name = category.getTitle();
            this.todo = new ArrayList<>(category.getItems());
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Todo> getTodo() {
        return todo;
    }

    public void setTodo(ArrayList<Todo> todo) {
        this.todo = todo;
    }

    @Override
    public int compareTo(ToDoCategory other) {
        return Integer.compare(id, other.id);
    }
}
