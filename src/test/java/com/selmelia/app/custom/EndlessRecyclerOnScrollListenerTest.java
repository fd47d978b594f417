/*
 * Drives an EndlessRecyclerOnScrollListener on a RecyclerView with a LinearLayoutManager and
 * records each page number passed to onLoadMore. Raising the adapter's count stands for a page
 * arriving. After each count change the list is laid out by hand, so the scrolls act on rows that
 * are in place. The checks require one request per page, none while a requested page is still
 * missing, and page numbers that rise by one.
 */
package com.selmelia.app.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The paging rule of the lists that load more pages (lesson plans, books): one request a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndlessRecyclerOnScrollListenerTest {

    /**
     * Each row is a text view 100 pixels high, and the test sets the row count directly, so 20
     * rows are 2000 pixels against the 1000-pixel list and the list can scroll.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView v = new TextView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(v) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void asksForEachNextPageOnceWhenScrolledNearTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        Rows rows = new Rows();
        list.setAdapter(rows);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        List<Integer> pages = new ArrayList<>();
        list.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager, 0) {
            @Override
            public void onLoadMore(int current_page) {
                pages.add(current_page);
            }
        });

        rows.count = 20;
        rows.notifyDataSetChanged();
        layout(list);
        list.scrollToPosition(19);
        layout(list);
        list.scrollBy(0, 10);
        assertEquals(List.of(2), pages);

        // An upward scroll while there are still 20 rows must not ask again, because page two has
        // not been added yet.
        list.scrollBy(0, -10);
        assertEquals("no second request before the page arrives", List.of(2), pages);

        // Raising the count to 40 stands for page two arriving, so the next request expected is
        // for page 3.
        rows.count = 40;
        rows.notifyDataSetChanged();
        layout(list);
        // This scroll happens with the 40 rows already laid out, before the jump to the new end.
        list.scrollBy(0, 10);
        list.scrollToPosition(39);
        layout(list);
        list.scrollBy(0, 10);
        assertEquals(List.of(2, 3), pages);
    }

    /**
     * Measures and lays out the list at exactly 600 by 1000 pixels, so it places its rows now, and
     * the scrolls that follow have laid-out children to move.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 1000);
    }
}
