package com.selmelia.app.model.params;

import java.io.Serializable;

/**
 * Size and type details of an uploaded file. size is in bytes.
 */
public class FilesMeta implements Serializable {

    private int size;
    private String extension;
    private String mimeType;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public String getMimeType() {
        return mimeType;
    }
}
