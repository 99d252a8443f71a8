package com.evdarex.sliao.ui.mine.utile;

/**
 * A tab of the invite screen's list, driven by the screen's shared refresh layout.
 */
public interface ItemFragmentCallback {
    /**
     * The user pulled to refresh: load the first page again.
     */
    void userOnRefreshListener();

    /**
     * The user pulled up at the end: load the next page.
     */
    void userOnLoadMoreListener();
}
