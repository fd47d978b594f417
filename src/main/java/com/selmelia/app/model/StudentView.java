/*
 * Wraps a single Student, with its field named after the type.
 */
package com.selmelia.app.model;

public class StudentView {

    private Student Student;

    public Student getStudent() {
        return Student;
    }

    public void setStudent(Student student) {
        Student = student;
    }
}
