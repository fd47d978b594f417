package com.selmelia.app.ui.view;

import android.view.View;

import com.selmelia.app.utils.Enums;

/**
 * Contract for a listing screen: set up views, show or hide progress and an empty state, fill data
 * tagged by its listing source, and show alerts.
 */
public interface ListingActivityView {


    public void initView(View rootView);

    public void showProgress();

    public void showNoDataFound();

    void hideProgress();

     <T> void setDataInView(Enums.LISTING_ITEMS mSource, T dataModels);

     void enableDisableView(boolean isEnable);

    public void showAlertMessage(String message);

}
