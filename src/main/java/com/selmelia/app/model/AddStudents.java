package com.selmelia.app.model;

import java.util.List;

/**
 * Reply of the helper edit call: the students (helpers) as stored by the server.
 */
public class AddStudents {

    private List<Student> students;

    public List<Student> getStudents() {
        return students;
    }
}
