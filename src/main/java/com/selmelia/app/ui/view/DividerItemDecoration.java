package com.selmelia.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.utils.ResourceUtils;

/**
 * An item divider for RecyclerView that draws a line below each child,
 * starting at a fixed left offset.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider

    };

    private Drawable mDivider;

    private int leftOffset=0;

    private int mOrientation;

    /**

     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a

     * {@link LinearLayoutManager}.

     *

     * @param context     Current context, it will be used to access resources.

     * @param orientation Divider orientation; currently ignored.

     * @param leftOffset  Left edge of the drawn divider, in pixels.

     */

    public DividerItemDecoration(Context context, int orientation, int leftOffset) {
        // The orientation argument is never stored, so dividers are always horizontal lines under
        // each child.
        mDivider = ResourceUtils.getDrawable(context,R.drawable.item_divider);

        this.leftOffset = leftOffset;

    }

    /**
     * Draws after the children, on top of them. No item offsets are reserved, so each line
     * overlaps the space just below its child. The last child gets one too.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The left edge is leftOffset as given, and parent left padding is not added. The right
        // edge respects the right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child bottom 120, bottomMargin 8, divider intrinsic height 2 gives bounds
            // top 128, bottom 130.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(leftOffset, top, right, bottom);
            mDivider.draw(c);
        }
    }

}
