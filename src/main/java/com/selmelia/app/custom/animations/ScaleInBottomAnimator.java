/*
 * Queues removed and added rows and plays them in runPendingAnimations. Removals shrink at once;
 * additions grow from zero scale back to full size, delayed by the remove duration when any
 * removal ran. Four lists track rows by state: pending (queued, not started) and running
 * (animating). A row leaves its list when it ends or is cancelled, and finishWhenDone reports all
 * animations finished once these lists and the base class are idle.
 */
package com.selmelia.app.custom.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose added rows grow out of their bottom edge and whose removed rows shrink into
 * it. Adds start once the removals have played; moves and changes are animated as by
 * DefaultItemAnimator. onAddFinished and onRemoveFinished are called for every row as usual.
 */
public class ScaleInBottomAnimator extends DefaultItemAnimator {
    private final Interpolator mInterpolator = new DecelerateInterpolator();
    /**
     * Rows queued by animateRemove, waiting to be started in runPendingAnimations.
     */
    private final List<RecyclerView.ViewHolder> mPendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingAdds = new ArrayList<>();
    /**
     * Rows whose animation has started and not yet ended, kept so that isRunning and endAnimations
     * can see them.
     */
    private final List<RecyclerView.ViewHolder> mRunningRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mRunningAdds = new ArrayList<>();

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ends anything the row is still doing so that it is never in two lists at once.
        endAnimation(holder);
        mPendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        View view = holder.itemView;
        // The pivot is set to the bottom centre so the row grows from its bottom edge. Scale 0
        // keeps the row invisible until its add starts.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight());
        view.setScaleX(0f);
        view.setScaleY(0f);
        mPendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !mPendingRemoves.isEmpty();
        for (RecyclerView.ViewHolder holder : mPendingRemoves) {
            animateRemoveImpl(holder);
        }
        mPendingRemoves.clear();
        // The base class plays its own queued moves and changes here. Removes and adds never reach
        // it, because these overrides return without calling super.
        super.runPendingAnimations();
        if (mPendingAdds.isEmpty()) {
            return;
        }
        // A snapshot of the adds queued now. The list itself is left intact so endAnimation can
        // still find and finish a row before the delay runs out.
        final List<RecyclerView.ViewHolder> adds = new ArrayList<>(mPendingAdds);
        Runnable adder = new Runnable() {
            @Override
            public void run() {
                for (RecyclerView.ViewHolder holder : adds) {
                    // A row whose animation was ended meanwhile is no longer pending.
                    if (mPendingAdds.remove(holder)) {
                        animateAddImpl(holder);
                    }
                }
            }
        };
        if (removals) {
            // Posted on the first added row's view so it runs on the UI thread once the removals'
            // duration has passed, 120 ms with the default ItemAnimator remove duration.
            adds.get(0).itemView.postOnAnimationDelayed(adder, getRemoveDuration());
        } else {
            adder.run();
        }
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        // The row is listed as running before it starts, so isRunning stays true in the gap after
        // the pending list is cleared.
        mRunningRemoves.add(holder);
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight());
        animation.scaleX(0f).scaleY(0f).setDuration(getRemoveDuration()).setInterpolator(mInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The listener is cleared because a view has a single
                        // ViewPropertyAnimator; a later animate() on this view would otherwise
                        // call it again.
                        animation.setListener(null);
                        ViewHelper.clear(view);
                        // The row is removed before dispatching, so finishWhenDone sees it as
                        // done.
                        mRunningRemoves.remove(holder);
                        dispatchRemoveFinished(holder);
                        finishWhenDone();
                    }
                }).start();
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        mRunningAdds.add(holder);
        // Scales back to 1 from the 0 set in animateAdd.
        animation.scaleX(1f).scaleY(1f).setDuration(getAddDuration()).setInterpolator(mInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animation.setListener(null);
                        ViewHelper.clear(view);
                        mRunningAdds.remove(holder);
                        dispatchAddFinished(holder);
                        finishWhenDone();
                    }
                }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // A running animation finishes through its end callback.
        holder.itemView.animate().cancel();
        // A row that is still queued never started, so it is reset and reported finished here
        // directly.
        if (mPendingRemoves.remove(holder)) {
            ViewHelper.clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdds.remove(holder)) {
            ViewHelper.clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        // The base class then ends any move or change it holds for the row.
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        // Iterates over a copy because the loop body removes from the list being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemoves)) {
            mPendingRemoves.remove(holder);
            ViewHelper.clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdds)) {
            mPendingAdds.remove(holder);
            ViewHelper.clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        // Cancelling fires onAnimationEnd, which takes the row off the running list and dispatches
        // its finish. The copy protects the loop from that removal.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRunningRemoves)) {
            holder.itemView.animate().cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRunningAdds)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
        // Reports all finished only if the cancels left every list empty.
        finishWhenDone();
    }

    @Override
    public boolean isRunning() {
        // True while the base class, or any of the four lists here, still holds a row.
        return super.isRunning() || !mPendingRemoves.isEmpty() || !mPendingAdds.isEmpty()
                || !mRunningRemoves.isEmpty() || !mRunningAdds.isEmpty();
    }

    /**
     * Each end callback calls this. The dispatch happens only when nothing is left in this class
     * or its base.
     */
    private void finishWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
