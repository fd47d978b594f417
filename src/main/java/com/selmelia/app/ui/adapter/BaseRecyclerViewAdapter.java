package com.selmelia.app.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the list adapters that show one row per entry of a list they are given. The list is
 * kept by reference, so changes the caller makes to it show after a notify call.
 *
 * @param <T> type of the entries.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> objectsList;

    public BaseRecyclerViewAdapter(Context context, List<T> objectsList) {
        this.context = context;
        this.objectsList = objectsList;
    }

    /**
     * Layout id of the swipe layout inside the row at the given position; 0 when rows don't swipe.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public T getItem(int position) {
        return objectsList.get(position);
    }

    public List<T> getList() {
        return objectsList;
    }

    @Override
    public int getItemCount() {
        return objectsList == null ? 0 : objectsList.size();
    }
}
