/*
 * Holds one student's share of a group assignment: the entity and student lesson it points to, its
 * status, and its scoring, with a nested Grade for the scale. Score values sit both on the outer
 * object (percentage, customValue) and on Grade, each with its own setters. Callers must therefore
 * update whichever copy the reading code expects. getgradeObject lets callers read a grade without
 * a null check.
 */
package com.selmelia.app.model.calender;

/**
 * The per-student part of a group assignment: the student's assignment id, status and grade.
 */
public class EntityId {

    private int entityId;
    private int studentId;
    private int studentLessonId;
    private String status;
    private String customValue;
    private double percentage;
    private Grade grade;

    public int getEntityId() {
        return entityId;
    }

    public int getStudentId() {
        return studentId;
    }

    public int getStudentLessonId() {
        return studentLessonId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomValue() {
        return customValue;
    }

    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    /**
     * The stored grade, or a new empty one when none is stored (not stored by this call).
     */
    public Grade getgradeObject() {
        // Because a fresh Grade is returned instead of null, edits to it are lost unless it is
        // passed to setGrade. For example, with no stored grade, getgradeObject().setTitle(x)
        // changes nothing held here.
        return grade != null ? grade : new Grade();
    }

    public static class Grade {

        private int id;
        private String title;
        private int minValue;
        private int maxValue;
        /**
         * The nested percentage is a Number and customValue an Object, while the outer class keeps
         * a double and a String under the same names.
         */
        private Number percentage;
        private Object customValue;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMinValue() {
            return minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setPercentage(Number percentage) {
            this.percentage = percentage;
        }

        public void setCustomValue(Object customValue) {
            this.customValue = customValue;
        }
    }
}
