package com.selmelia.app.ui.view;

/**
 * Callback that receives a single string, named jsonObject, through fileDeleteListener.
 */
public interface DeleteFile {
    void fileDeleteListener(String jsonObject);
}
