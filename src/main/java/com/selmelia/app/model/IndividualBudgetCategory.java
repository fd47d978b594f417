/*
 * Holds one budget category entry: ids, remaining and spent amounts, a deleted flag and a category
 * reference kept as an untyped Object. On each call, getCategoryId turns that Object into a
 * CategoryID. It converts the Object's string form to JSON text, parses that with Gson, and caches
 * the result in categoryModel.
 */
package com.selmelia.app.model;

import com.google.gson.Gson;
import com.selmelia.app.utils.StringUtils;

import java.io.Serializable;

public class IndividualBudgetCategory implements Serializable {

    private Integer id;
    private Integer budgetId;
    private float remainingAmount;
    private float spentAmount;
    /**
     * Typed Object so deserialization can store whatever shape arrives. The constructor and
     * setCategoryId store a CategoryID here, and in that case the conversion starts from that
     * object's toString output.
     */
    private Object categoryId;
    private Integer studentNewId;

    public Integer getStudentNewId() {
        return studentNewId;
    }

    public void setStudentNewId(Integer studentNewId) {
        this.studentNewId = studentNewId;
    }

    public Integer getBudgetId() {
        return budgetId;
    }

    public float getRemainingAmount() {
        return remainingAmount;
    }

    public float getSpentAmount() {
        return spentAmount;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Java serialization also writes categoryId and categoryModel, so the objects held there at
     * runtime must be Serializable.
     */
    private CategoryID categoryModel;

    private boolean isDeleted;

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    // categoryId may hold a raw parsed object; convert it to a CategoryID, keeping the last good result on failure
    public CategoryID getCategoryId() {
        // This runs fresh on every call. A null categoryId throws at toString and is caught, so
        // the method returns categoryModel, which is null if no earlier call succeeded.
        try {
            String json = StringUtils.convertObjectToJSONString(categoryId.toString());
            categoryModel = new Gson().fromJson(json, CategoryID.class);
        } catch (Exception e) {
        }
        return categoryModel;
    }

    private Integer position;

    /**
     * Leaves the Integer ids null, the float amounts at 0 and categoryId null.
     */
    public IndividualBudgetCategory() {
    }

    public IndividualBudgetCategory(Integer id, Integer budgetId, float remainingAmount, float spentAmount, CategoryID categoryId) {
        this.id = id;
        this.budgetId = budgetId;
        this.remainingAmount = remainingAmount;
        this.spentAmount = spentAmount;
        this.categoryId = categoryId;
    }

    public void setBudgetId(Integer budgetId) {
        this.budgetId = budgetId;
    }

    public void setRemainingAmount(float remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public void setSpentAmount(float spentAmount) {
        this.spentAmount = spentAmount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCategoryId(CategoryID categoryId) {
        this.categoryId = categoryId;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }


}
