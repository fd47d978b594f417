package com.selmelia.app.model;

/**
 * One notification: the message, the model and entity it points to, and whether it was seen.
 */
public class Notifications {

    private int id;
    private String message;
    private String createdAt;
    private String model;
    private int entityId;
    private boolean seen;
    private CalenderMetaData meta;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getModel() {
        return model;
    }

    public int getEntityId() {
        return entityId;
    }

    public boolean getSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public CalenderMetaData getMeta() {
        return meta;
    }
}
