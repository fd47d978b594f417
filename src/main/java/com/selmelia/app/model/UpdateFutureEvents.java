/*
 * Holds three independent boolean flags, each false on a new instance and exposed through matching
 * is/set accessors; nothing in the class ties one flag to another.
 */
package com.selmelia.app.model;

public class UpdateFutureEvents {
    /**
     * These fields have package-private access, so other classes in this package can read or
     * change them without the accessors.
     */
    boolean futureEventSync;
    boolean futureAssignmentSync;
    boolean futureSync;

    public boolean isFutureEventSync() {
        return futureEventSync;
    }

    public void setFutureEventSync(boolean futureEventSync) {
        this.futureEventSync = futureEventSync;
    }

    public boolean isFutureAssignmentSync() {
        return futureAssignmentSync;
    }

    public void setFutureAssignmentSync(boolean futureAssignmentSync) {
        this.futureAssignmentSync = futureAssignmentSync;
    }

    public boolean isFutureSync() {
        return futureSync;
    }

    public void setFutureSync(boolean futureSync) {
        this.futureSync = futureSync;
    }
}
