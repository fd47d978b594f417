package com.selmelia.app.ui.view;

/**
 * Lets an adapter allow or block interaction per position or for all items.
 */
public interface RecyclerViewItemEnabler {

    /**
     * @param position: index of the item to be checked.
     * @return true if specified position is enabled.
     */
    boolean isItemEnabled(int position);

    /**
     * @param allEnabled: set all items enable/disable.
     */
    void isAllItemsEnabled(boolean allEnabled);
}
