/*
 * Callback that receives a clicked position, its item object and the view that was clicked.
 */
package com.selmelia.app.ui.view;

import android.view.View;

public interface Bottom_sheetColors_listner {

    void OnClickListner(int item_p, Object item1, View view);
}
