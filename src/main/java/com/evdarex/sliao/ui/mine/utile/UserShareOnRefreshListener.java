package com.evdarex.sliao.ui.mine.utile;

/**
 * What a tab of the invite screen's list tells the screen.
 */
public interface UserShareOnRefreshListener {
    /**
     * A load of the tab ended (done or failed).
     */
    void onRefreshFinish();

    /**
     * The user asked to invite friends from the tab.
     */
    void showInvitationDialog();

    /**
     * Whether the tab at position has loaded its last page.
     */
    void setNoMoreData(boolean noData, int position);
}
