/*
 * Tab layout that first runs the standard ViewPager pairing, then replaces the generated tabs with
 * one tab per adapter page. The view of each tab is inflated from customtabview.
 */
package com.selmelia.app.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selmelia.app.R;

public class CustomTabLayout extends TabLayout {
    Context mContext;
    public CustomTabLayout(Context context) {
        super(context);
        mContext=context;
    }
    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }


    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/poppins_light.ttf");
        // Removing the tabs the superclass just created also drops their page titles; the tabs
        // added below carry only the custom view.
        this.removeAllTabs();

        // The pager must already have an adapter here, because getAdapter() is dereferenced
        // directly.
        int tabsCount = viewPager.getAdapter().getCount();

        for (int j = 0; j < tabsCount; j++) {

            Tab tab = this.newTab();
            // Inflated with a null parent, so layout parameters on the root of customtabview are
            // not applied.
            RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.customtabview, null);

            tab.setCustomView(relativeLayout);
            this.addTab(tab);

        }
    }


}
