package com.selmelia.app.callback;

/**
 * Events of the toolbar search bar shown by BaseActivity.showSearchBar.
 */
public interface SearchCallback {
    void showSearchView();

    void hideSearchView();

    void onSearchText(CharSequence s);
}
