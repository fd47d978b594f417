// Stand-in for the unserved zakariya stickyheaders library: only the members this app calls.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter that lists sections. Each section is, in order: its header and a ghost
 * header (when doesSectionHaveHeader), its items, then its footer (when doesSectionHaveFooter).
 * getItemCount counts all of these rows. The section layout is read again from the sub-class on
 * every getItemCount, so a plain notifyDataSetChanged also picks up changed sections.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GHOST_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * For each adapter position: its row type, section index and index inside the section.
     */
    private int[] mRowTypes = new int[0];
    private int[] mRowSections = new int[0];
    private int[] mRowIndices = new int[0];

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Empty row that follows each header.
     */
    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        View ghost = new View(parent.getContext());
        ghost.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new GhostHeaderViewHolder(ghost);
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        View footer = new View(parent.getContext());
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new FooterViewHolder(footer);
    }

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType);

    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerType) {
    }

    /**
     * Re-reads the sections from the sub-class and refreshes the whole list.
     */
    public void notifyAllSectionsDataSetChanged() {
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        int sections = getNumberOfSections();
        int count = 0;
        for (int s = 0; s < sections; s++) {
            count += getNumberOfItemsInSection(s)
                    + (doesSectionHaveHeader(s) ? 2 : 0)
                    + (doesSectionHaveFooter(s) ? 1 : 0);
        }
        int[] types = new int[count];
        int[] rowSections = new int[count];
        int[] indices = new int[count];
        int row = 0;
        for (int s = 0; s < sections; s++) {
            if (doesSectionHaveHeader(s)) {
                types[row] = TYPE_HEADER;
                rowSections[row++] = s;
                types[row] = TYPE_GHOST_HEADER;
                rowSections[row++] = s;
            }
            int items = getNumberOfItemsInSection(s);
            for (int i = 0; i < items; i++) {
                types[row] = TYPE_ITEM;
                rowSections[row] = s;
                indices[row++] = i;
            }
            if (doesSectionHaveFooter(s)) {
                types[row] = TYPE_FOOTER;
                rowSections[row++] = s;
            }
        }
        mRowTypes = types;
        mRowSections = rowSections;
        mRowIndices = indices;
    }

    @Override
    public int getItemCount() {
        // The row layout is rebuilt on every count in this stub, so a plain notifyDataSetChanged
        // picks up changed sections; the library builds its section index once and reuses it, so
        // there only notifyAllSectionsDataSetChanged refreshes it.
        buildRows();
        return mRowTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        return mRowTypes[position];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header, item and footer types passed on here are always 0 in this stub; the library
        // asks its per-section user-type methods for them, which return 0 unless a sub-class
        // overrides them.
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, 0);
            case TYPE_GHOST_HEADER:
                return onCreateGhostHeaderViewHolder(parent);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, 0);
            default:
                return onCreateItemViewHolder(parent, 0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int section = mRowSections[position];
        switch (mRowTypes[position]) {
            case TYPE_HEADER:
                onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
                break;
            case TYPE_ITEM:
                onBindItemViewHolder((ItemViewHolder) holder, section, mRowIndices[position], 0);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder((FooterViewHolder) holder, section, 0);
                break;
            default:
                // The ghost header has nothing to bind.
                break;
        }
    }
}
