/*
 * Pairs one score string with an array of student assignment ids, so a single score goes with
 * every id in the array.
 */
package com.selmelia.app.model;

public class EnterGradeDao {

    /**
     * The array is stored and returned as the same reference, so later changes made by the caller
     * show through here.
     */
    private int[] studentAssignmentId;
    private String score;

    public int[] getStudentAssignmentId() {
        return studentAssignmentId;
    }

    public void setStudentAssignmentId(int[] studentAssignmentId) {
        this.studentAssignmentId = studentAssignmentId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
