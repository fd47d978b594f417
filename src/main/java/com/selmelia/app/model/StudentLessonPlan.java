/*
 * Generic holder that pairs a student assignment of type T with a student note of type K, with no
 * constraint on either type.
 */
package com.selmelia.app.model;

public class StudentLessonPlan<T, K> {


    /**
     * Both fields start null; the type parameters are fixed only by the caller's declaration.
     */
    private T studentAssignment;
    private K studentNote;

    public T getStudentAssignment() {
        return studentAssignment;
    }

    public void setStudentAssignment(T studentAssignment) {
        this.studentAssignment = studentAssignment;
    }

    public K getStudentNote() {
        return studentNote;
    }

    public void setStudentNote(K studentNote) {
        this.studentNote = studentNote;
    }
}
