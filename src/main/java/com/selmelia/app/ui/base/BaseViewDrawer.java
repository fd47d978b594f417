/*
 * The same view contract as BaseView, except that initView takes the root View and setDataInView
 * may throw ParseException.
 */
package com.selmelia.app.ui.base;

import android.view.View;

import java.text.ParseException;

public interface BaseViewDrawer {
    public void initView(View view);

    /**
     * Implementations that parse dates or numbers while filling views may pass the parse failure
     * on to the caller.
     */
    public <T> void setDataInView(T data) throws ParseException;

    public void showAlertMessage(String message);

    public void enableDisableView(boolean enable);

    public void showProgress();

    public void hideProgress();
}
