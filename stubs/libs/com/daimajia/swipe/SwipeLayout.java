// Stand-in for the unserved daimajia swipe library: only the members this app calls.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that swipes left to reveal a bottom view on its right side. The last child is the surface
 * view; the first child (when there are two or more) is the bottom view, laid against the right
 * edge. The bottom view's width is how far the surface moves. Dragging the surface left opens the
 * row, dragging it right closes it; on release it settles open or closed by distance and fling.
 * Reads no XML attributes.
 */
public class SwipeLayout extends FrameLayout {

    private static final int SETTLE_DURATION_MS = 200;

    /**
     * LayDown: the bottom view stays put under the surface. PullOut: the bottom view slides in
     * from the right edge together with the surface.
     */
    public enum ShowMode {
        LayDown, PullOut
    }

    /**
     * Only onOpen and onClose exist here. The library's listener also has onStartOpen,
     * onStartClose, onUpdate and onHandRelease, so this stub never reports the start of a swipe,
     * drag progress or release.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private ShowMode mShowMode = ShowMode.PullOut;
    private final List<SwipeListener> mListeners = new ArrayList<>();

    /**
     * Horizontal shift of the surface: 0 when closed, minus the bottom view's width when open.
     */
    private int mOffset;
    private boolean mOpen;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY;
    private int mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Only the first child can be a bottom view, and only against the right edge. The library ties
     * bottom views to left, right, top or bottom drag edges, set in XML or through addDrag, and
     * can swipe toward any of them.
     */
    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The bottom view sits against the right edge, whatever its gravity.
            int bottomRight = getWidth() - getPaddingRight();
            bottomView.layout(bottomRight - bottomView.getMeasuredWidth(), bottomView.getTop(),
                    bottomRight, bottomView.getBottom());
        }
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            setOffset(mOpen ? -getDragDistance() : 0);
        } else {
            setOffset(mOffset);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        View bottomView = getBottomView();
        if (bottomView != null) {
            bottomView.setTranslationX(mShowMode == ShowMode.PullOut ? getDragDistance() + offset : 0);
        }
    }

    private void moveTo(final boolean open, boolean smooth) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        int target = open ? -getDragDistance() : 0;
        if (!smooth || target == mOffset) {
            setOffset(target);
            settle(open);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((int) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    settle(open);
                }
            }
        });
        mAnimator.start();
    }

    private void settle(boolean open) {
        if (mOpen == open) {
            return;
        }
        mOpen = open;
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    private boolean canSwipe() {
        return getDragDistance() > 0 && getSurfaceView() != null;
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop mostly sideways, in a direction
     * the surface can still move.
     */
    private boolean checkStartDrag(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        boolean canMove = (dx < 0 && mOffset > -getDragDistance()) || (dx > 0 && mOffset < 0);
        if (!mDragging && canMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mDownX = ev.getX();
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            mStartOffset = mOffset;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private void drag(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        int offset = mStartOffset + (int) (ev.getX() - mDownX);
        setOffset(Math.max(-getDragDistance(), Math.min(0, offset)));
    }

    private void release() {
        float velocity = 0f;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = mVelocityTracker.getXVelocity();
        }
        boolean open;
        if (velocity < -mMinFlingVelocity) {
            open = true;
        } else if (velocity > mMinFlingVelocity) {
            open = false;
        } else {
            open = mOffset < -getDragDistance() / 2;
        }
        moveTo(open, true);
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            default:
                endTouch();
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev);
                } else {
                    drag(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }
}
