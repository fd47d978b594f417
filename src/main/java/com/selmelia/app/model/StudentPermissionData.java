/*
 * Describes one permission entry tying a user to a student, with flags for edit and delete and a
 * permission type string. All five fields are boxed types, so a key missing from the JSON leaves
 * its field null instead of 0 or false.
 */
package com.selmelia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentPermissionData {

    @Expose
    @SerializedName("userId")
    private Integer userId;

    /**
     * Typed Integer while edit is a Boolean; unboxing a null from getDelete or getEdit into a
     * primitive throws NullPointerException.
     */
    @Expose
    @SerializedName("delete")
    private Integer delete;

    @Expose
    @SerializedName("studentId")
    private Integer studentId;

    @Expose
    @SerializedName("edit")
    private Boolean edit;

    /**
     * Kept as free text; nothing here limits its values.
     */
    @Expose
    @SerializedName("permissionType")
    private String permissionType;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getDelete() {
        return delete;
    }

    public void setDelete(Integer delete) {
        this.delete = delete;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Boolean getEdit() {
        return edit;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public String getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(String permissionType) {
        this.permissionType = permissionType;
    }

}
