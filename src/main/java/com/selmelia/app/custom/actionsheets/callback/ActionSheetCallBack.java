package com.selmelia.app.custom.actionsheets.callback;

/**
 * Receives the option picked in an ActionSheet.
 */
public interface ActionSheetCallBack {
    /**
     * @param data     text of the picked option.
     * @param position its index in the list the sheet was built with.
     */
    void data(String data, int position);
}
