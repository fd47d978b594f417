/*
 * Contract for screens: set up views, show data of any type, show alerts, toggle input and show or
 * hide progress.
 */
package com.selmelia.app.ui.base;

public interface BaseView {
    public void initView();
    public <T> void setDataInView(T data);
    public void showAlertMessage(String message);
    public void enableDisableView(boolean enable);
    public void showProgress();
    public void hideProgress();
}
