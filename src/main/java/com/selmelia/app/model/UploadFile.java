/*
 * Describes an uploaded file by id, name, hash, model, image URL and metadata. It has no setters
 * and no constructor taking values, so Java code here can only read it.
 */
package com.selmelia.app.model;

import com.selmelia.app.model.params.FilesMeta;

/**
 * A file stored by an upload call.
 */
public class UploadFile {

    private int id;
    private String name;
    private String hash;
    private String model;
    private String imageUrl;
    private FilesMeta meta;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHash() {
        return hash;
    }

    public String getModel() {
        return model;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public FilesMeta getMeta() {
        return meta;
    }
}
