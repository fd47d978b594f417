/*
 * Sets up a RecyclerView in two calls. setRecyclerView stores the view and has to run first,
 * because setRecyclerAdapter dereferences it. setRecyclerAdapter then gives the view a vertical
 * linear layout, an optional divider, a scale-in-from-bottom animator and the adapter.
 */
package com.selmelia.app.classes;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.custom.animations.ScaleInBottomAnimator;
import com.selmelia.app.ui.view.DividerItemDecoration;

public class RecycleViewBinder {
    protected RecyclerView mRvListing;

    public void setRecyclerView(final RecyclerView recyclerView) {
        this.mRvListing = recyclerView;
    }

    public void setRecyclerAdapter(final RecyclerView.Adapter recyclerAdapter, DividerItemDecoration dividerItemDecorations, Context context) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRvListing.setLayoutManager(linearLayoutManager);

        // Decorations accumulate, so calling this again on the same view adds the divider a second
        // time.
        if (dividerItemDecorations != null)
            mRvListing.addItemDecoration(dividerItemDecorations);


        // Refresh the list once an add or remove animation has finished
        ScaleInBottomAnimator scaleInAnimator = new ScaleInBottomAnimator() {
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item) {
                // Uses whatever adapter is attached when the animation ends, not necessarily the
                // one passed in.
                mRvListing.getAdapter().notifyDataSetChanged();
                super.onRemoveFinished(item);
            }

            @Override
            public void onAddFinished(RecyclerView.ViewHolder item) {
                mRvListing.getAdapter().notifyDataSetChanged();
                super.onAddFinished(item);
            }
        };
        mRvListing.setItemAnimator(scaleInAnimator);
        mRvListing.setAdapter(recyclerAdapter);
    }
}
