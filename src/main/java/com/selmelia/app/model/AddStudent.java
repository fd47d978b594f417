/*
 * Wraps one Student. The field has the same name as its type, but inside the methods Student
 * refers to the field.
 */
package com.selmelia.app.model;

public class AddStudent {

    private Student Student ;


    public Student getStudent() {
        return Student;
    }

    public void setStudent(Student Student) {
        this.Student = Student;
    }


}
