// Stand-in for the unserved daimajia swipe library: only the members this app calls.
package com.daimajia.swipe.adapters;

import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps which adapter positions are swiped open, so recycled rows show the state of the
 * position they are bound to. In Single mode, opening a row closes the other open rows.
 */
public class SwipeItemManager {

    private final RecyclerSwipeAdapter<?> mAdapter;
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final Set<Integer> mOpenPositions = new HashSet<>();
    /**
     * Each bound SwipeLayout and the position it shows now.
     */
    private final Map<SwipeLayout, Integer> mBoundLayouts = new WeakHashMap<>();

    public SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        mOpenPositions.clear();
    }

    /**
     * Ties the row's SwipeLayout to position and puts it, without animation, in that position's
     * open or closed state.
     */
    public void bindView(View view, int position) {
        SwipeLayout layout = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        if (!mBoundLayouts.containsKey(layout)) {
            layout.addSwipeListener(new StateListener());
        }
        mBoundLayouts.put(layout, position);
        if (mOpenPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /**
     * Marks position closed and closes its row if it is on screen.
     */
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(mBoundLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    private class StateListener extends SimpleSwipeListener {

        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = mBoundLayouts.get(layout);
            if (position == null) {
                return;
            }
            if (mMode == Attributes.Mode.Single) {
                mOpenPositions.clear();
                for (SwipeLayout other : new ArrayList<>(mBoundLayouts.keySet())) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = mBoundLayouts.get(layout);
            if (position != null) {
                mOpenPositions.remove(position);
            }
        }
    }
}
