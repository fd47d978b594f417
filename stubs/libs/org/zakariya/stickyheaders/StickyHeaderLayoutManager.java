// Stand-in for the unserved zakariya stickyheaders library: only the members this app calls.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list layout for a SectioningAdapter. Headers scroll with their section like any other
 * row (they do not stay pinned at the top).
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context for a vertical list.
        super(null, RecyclerView.VERTICAL, false);
    }
}
