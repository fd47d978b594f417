/*
 * Holds the user's course names as plain strings and assignment types as id-name pairs in a nested
 * class. Both lists have getters only, so their values arrive from outside this class.
 */
package com.selmelia.app.model.lesson;

import java.util.List;

/**
 * Course names and assignment types of the user.
 */
public class Course_List {

    private List<String> courseList;
    private List<AssignmentType> assignmentType;

    public List<String> getCourseList() {
        return courseList;
    }

    public List<AssignmentType> getAssignmentType() {
        return assignmentType;
    }


    public static class AssignmentType {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
