/*
 * Holds update flags, a message and a nullable version number.
 */
package com.selmelia.app.model;

public class DeviceUpdate {

    private boolean update;
    private boolean required;
    /**
     * showUpdateButton and message have no setters here, so they stay false and null unless they
     * are filled from outside these methods.
     */
    private boolean showUpdateButton;

    private String message;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isShowUpdateButton() {
        return showUpdateButton;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the same value it was given, so a caller can store the version and use it in one
     * expression.
     */
    public Double setVersion(Double version) {
        this.version = version;
        return version;
    }

    public Double getVersion() {
        return version;
    }

    private Double version;


}
