package com.selmelia.app.utils;

import android.view.View;

/**
 * Click callback for grade rows: the row position, the index of the student within that row, the
 * row's model object and the view that was clicked (may be null).
 */
public interface Special_interface {
    void OnClickListner(int position, int index_for_student, Object object, View view);
}
