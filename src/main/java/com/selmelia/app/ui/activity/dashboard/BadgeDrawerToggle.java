/*
 * Replaces the drawer toggle's hamburger with a drawable that draws a chosen icon and, when
 * enabled, a filled dot over the icon's top right corner. The toggle registers itself as the
 * drawer's listener and swaps the icon when the drawer finishes opening or closing.
 * setBadgeEnabled only redraws the dot.
 */
package com.selmelia.app.ui.activity.dashboard;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selmelia.app.R;

/**
 * Drawer toggle of the action bar that shows the given drawer icon, with a red dot on its corner
 * while the badge is enabled (unread items). The first icon is shown while the drawer is closed,
 * the second while it is open. It follows the drawer by itself; home clicks are left to the
 * activity.
 */
public class BadgeDrawerToggle extends ActionBarDrawerToggle {
    private final Activity mActivity;
    private final int mClosedIconRes;
    private final int mOpenIconRes;
    private final BadgeDrawable mBadgeDrawable;

    public BadgeDrawerToggle(Activity activity, DrawerLayout drawerLayout, int closedIconRes, int openIconRes) {
        // The two strings are the accessibility descriptions for opening and closing the drawer.
        super(activity, drawerLayout, R.string.ui_drawer_open, R.string.ui_drawer_close);
        mActivity = activity;
        mClosedIconRes = closedIconRes;
        mOpenIconRes = openIconRes;
        mBadgeDrawable = new BadgeDrawable(ContextCompat.getColor(activity, R.color.ui_badge));
        // Starts with the icon for the drawer's current state, because the opened and closed
        // callbacks fire only on later changes.
        mBadgeDrawable.setIcon(AppCompatResources.getDrawable(activity, drawerLayout.isDrawerOpen(GravityCompat.START) ? openIconRes : closedIconRes));
        // Turns off the built-in indicator so the home-as-up drawable set below is shown instead.
        setDrawerIndicatorEnabled(false);
        setHomeAsUpIndicator(mBadgeDrawable);
        // Without this registration the onDrawerOpened and onDrawerClosed overrides are never
        // called.
        drawerLayout.addDrawerListener(this);
    }

    /**
     * Shows or hides the unread dot.
     */
    public void setBadgeEnabled(boolean enable) {
        mBadgeDrawable.setBadgeEnabled(enable);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Loads a fresh drawable from the resources; setIcon gives it the badge drawable's current
        // bounds.
        mBadgeDrawable.setIcon(AppCompatResources.getDrawable(mActivity, mOpenIconRes));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        mBadgeDrawable.setIcon(AppCompatResources.getDrawable(mActivity, mClosedIconRes));
    }

    /**
     * The icon, and over its top end corner a dot a third of the icon's width across.
     */
    private static class BadgeDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Drawable mIcon;
        private boolean mBadgeEnabled;

        BadgeDrawable(int badgeColor) {
            mPaint.setColor(badgeColor);
            mPaint.setStyle(Paint.Style.FILL);
        }

        void setIcon(Drawable icon) {
            mIcon = icon;
            if (mIcon != null) {
                // Sizes a new icon to this drawable's current bounds. Later bound changes reach it
                // through onBoundsChange.
                mIcon.setBounds(getBounds());
            }
            invalidateSelf();
        }

        void setBadgeEnabled(boolean enabled) {
            mBadgeEnabled = enabled;
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            if (mIcon != null) {
                mIcon.setBounds(bounds);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            // -1 means no intrinsic size. With an icon, the badge drawable takes the icon's size.
            return mIcon == null ? -1 : mIcon.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return mIcon == null ? -1 : mIcon.getIntrinsicHeight();
        }

        @Override
        public void draw(Canvas canvas) {
            if (mIcon != null) {
                mIcon.draw(canvas);
            }
            if (mBadgeEnabled) {
                Rect bounds = getBounds();
                // A radius of one sixth of the width makes the dot a third of the width across.
                // For a 24 px icon the radius is 4 and the centre sits 4 px in from the right and
                // top, so the dot touches both edges.
                float radius = bounds.width() / 6f;
                canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, mPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (mIcon != null) {
                mIcon.setAlpha(alpha);
            }
            // Fades the icon and the dot together.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (mIcon != null) {
                // Applies the filter to the icon only, so a tint leaves the dot in its own color.
                mIcon.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the dot does not fill the bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
