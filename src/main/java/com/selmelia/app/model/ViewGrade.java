package com.selmelia.app.model;

import java.util.List;

/**
 * Grades of one lesson: the students and their assignments.
 */
public class ViewGrade {

    private List<Student> students;
    private List<CalenderDao> studentAssignment;

    public List<Student> getStudents() {
        return students;
    }

    public List<CalenderDao> getStudentAssignment() {
        return studentAssignment;
    }
}
