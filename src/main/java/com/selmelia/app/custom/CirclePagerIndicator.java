/*
 * Dot indicator for a ViewPager that fills a given LinearLayout with count image views using a
 * selector drawable. As a page-change listener, it then marks only the dot at the current position
 * as selected. The dots are built once, in the constructor, and the layout's existing children are
 * cleared first, so the container must hold nothing else.
 */
package com.selmelia.app.custom;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.selmelia.app.R;

public class CirclePagerIndicator implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private LinearLayout mllIndicator;
    private int count =0;

    public CirclePagerIndicator(Context context,LinearLayout pageIndicator,int count){
        mContext=context;
        mllIndicator=pageIndicator;
        this.count=count;
        setUIPageViewController();
    }
    /*
    Method for dynamically create circular images.
    */
    private void setUIPageViewController(){
        mllIndicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            final AppCompatImageView imageView = new AppCompatImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp.
            params.setMargins(4, 0, 4, 0);
            imageView.setBackgroundResource(R.drawable.selector_pager_indicator);
            imageView.setSelected(true);
            imageView.setLayoutParams(params);
            mllIndicator.addView(imageView);
        }
        // Every dot is created selected; this call leaves only the first one selected.
        selectIndicator(0);
    }

    /*
    Method for updating selected ImageView for each position.
    */
    private void selectIndicator(int position){
        for(int i =0; i < mllIndicator.getChildCount(); i++) {
            if (i == position) {
                mllIndicator.getChildAt(i).setSelected(true);
            } else mllIndicator.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while dragging, with position being the page at the left edge, so the
        // highlight can move before the swipe settles.
        selectIndicator(position);
    }

    @Override
    public void onPageSelected(int position) {
        selectIndicator(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
