package com.selmelia.app.custom;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number once the list scrolls within five items of the end.
 * It fires at most once per load.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener
{
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int current_page = 1;
    private LinearLayoutManager mLinearLayoutManager;

    //Количество элементов адаптера, которые не учитываем при подсчете
    private int staticItemCount;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int staticItemCount) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.staticItemCount = staticItemCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // loading starts true, so nothing is requested until the first data arrives. For
            // example, with staticItemCount 1 and previousTotal 0, a total of 21 ends the load and
            // sets previousTotal to 21.
            if (totalItemCount-staticItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Load the next page when close to the end of the list

        int visibleCount = 5;

        // For example, 40 items with 10 visible and the first visible at 25 gives 30 <= 30, so the
        // next page is requested.
        if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleCount)) {
            current_page++;

            onLoadMore(current_page);

            loading = true;
        }
    }

    /**
     * Call this when the list is replaced, so paging restarts at page 1 and the next growth counts
     * as a finished load.
     */
    public void reset() {
        previousTotal = 0;
        current_page = 1;
        loading = true;
    }


    /**
     * The first call receives 2, because current_page starts at 1 and is incremented before the
     * call.
     */
    public abstract void onLoadMore(int current_page);
}
