/*
 * Publishes search history changes: onSearchHistoryChanged takes each SearchHistoryChangedEvent it
 * receives and posts that same object again on this repository's bus, on the thread that delivered
 * it.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.SearchHistoryChangedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * The search history; its changes are posted on this bus.
 */
public class SearchHistoryRepository extends BaseRepository {
    private static volatile SearchHistoryRepository sInstance;

    public static SearchHistoryRepository getInstance() {
        if (sInstance == null) {
            synchronized (SearchHistoryRepository.class) {
                if (sInstance == null) {
                    sInstance = new SearchHistoryRepository();
                }
            }
        }
        return sInstance;
    }

    private SearchHistoryRepository() {
    }

    @Subscribe
    public void onSearchHistoryChanged(SearchHistoryChangedEvent event) {
        getEventBus().post(event);
    }
}
