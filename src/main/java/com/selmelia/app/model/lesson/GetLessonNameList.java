package com.selmelia.app.model.lesson;

import java.io.Serializable;
import java.util.List;

/**
 * A course (or lesson) name entry with the students it belongs to.
 */
public class GetLessonNameList implements Serializable {

    private int id;
    private String name;
    private List<Integer> studentId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getStudentId() {
        return studentId;
    }
}
