/*
 * Groups one overall budget with a list of per-student budgets.
 */
package com.selmelia.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Budget implements Serializable {

    /**
     * Java serialization of a Budget also writes overallBudget and each StudentBudget. Those types
     * must therefore be Serializable, or writing fails with NotSerializableException.
     */
    private OverAllBudget overallBudget;
    private ArrayList<StudentBudget> studentBudgets;

    public OverAllBudget getOverallBudget() {
        return overallBudget;
    }

    public void setOverallBudget(OverAllBudget overallBudget) {
        this.overallBudget = overallBudget;
    }

    public ArrayList<StudentBudget> getStudentBudgets() {
        return studentBudgets;
    }

    public void setStudentBudgets(ArrayList<StudentBudget> studentBudgets) {
        this.studentBudgets = studentBudgets;
    }


}
