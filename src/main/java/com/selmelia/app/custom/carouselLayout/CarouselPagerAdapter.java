package com.selmelia.app.custom.carouselLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager shown as a carousel: the page in the middle is full size, and pages beside it (seen
 * through the pager's side padding) shrink when the animation is enabled and fade when fading is
 * enabled. The fade factor is how much a page one step away fades: 0.6 leaves it at 40% opacity.
 */
public class CarouselPagerAdapter extends ViewPager {
    /**
     * Scale of a page one step away from the middle, when the animation is enabled.
     */
    private static final float SIDE_SCALE = 0.85f;
    private boolean mAnimationEnabled = false;
    private boolean mFadeEnabled = false;
    private float mFadeFactor = 0.5f;

    public CarouselPagerAdapter(Context context) {
        super(context);
        init();
    }

    public CarouselPagerAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The neighbouring pages show in the padding.
        setClipToPadding(false);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setAnimationEnabled(boolean enable) {
        mAnimationEnabled = enable;
        transformPages();
    }

    public void setFadeEnabled(boolean enable) {
        mFadeEnabled = enable;
        transformPages();
    }

    public void setFadeFactor(float fadeFactor) {
        mFadeFactor = fadeFactor;
        transformPages();
    }

    /**
     * Applies the current settings to the pages now shown (the pager does it itself on scrolls).
     */
    private void transformPages() {
        int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (clientWidth <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!((LayoutParams) child.getLayoutParams()).isDecor) {
                transform(child, (float) (child.getLeft() - getScrollX()) / clientWidth);
            }
        }
    }

    /**
     * @param position page offset from the left edge of the padded area, in page widths.
     */
    private void transform(View page, float position) {
        int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float offset = clientWidth > 0 ? position - (float) getPaddingLeft() / clientWidth : position;
        float distance = Math.min(1f, Math.abs(offset));
        float scale = mAnimationEnabled ? 1f - distance * (1f - SIDE_SCALE) : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(mFadeEnabled ? Math.max(0f, 1f - distance * mFadeFactor) : 1f);
    }
}
