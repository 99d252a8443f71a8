/*
 * Holds, per user id, a list of ids in a concurrent map. A user's entry is dropped when a
 * dress-change event names them, and all entries are dropped at logout. Both handlers run on the
 * main thread from the verify and user repositories' buses, which the singleton joins in its
 * constructor.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dress items users wear (by user id) kept in memory; a user whose dress changed is dropped so
 * the next read loads it again.
 */
public class UserDressInfoMemoryCacheManager {
    private static volatile UserDressInfoMemoryCacheManager sInstance;

    public static UserDressInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (UserDressInfoMemoryCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new UserDressInfoMemoryCacheManager();
                }
            }
        }
        return sInstance;
    }

    private final Map<Long, List<Long>> mCache = new ConcurrentHashMap<>();

    private UserDressInfoMemoryCacheManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDressInfoChanged(UserDressInfoChangedEvent event) {
        // Removing an id that is not cached has no effect, so an event naming uncached users
        // changes nothing.
        for (Long userId : event.getUserIds()) {
            mCache.remove(userId);
        }
    }

    /**
     * Drops every user, so the next session does not see the previous one's entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mCache.clear();
    }
}
