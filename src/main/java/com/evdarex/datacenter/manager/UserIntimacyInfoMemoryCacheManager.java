/*
 * Keeps TUserIntimacyInfo records by user id in a concurrent map for the current session. The
 * singleton joins the verify repository's bus in its constructor and empties the map on logout.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The self user's intimacy with other users (by user id) kept in memory for this session.
 */
public class UserIntimacyInfoMemoryCacheManager {
    private static volatile UserIntimacyInfoMemoryCacheManager sInstance;

    public static UserIntimacyInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (UserIntimacyInfoMemoryCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new UserIntimacyInfoMemoryCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keyed by the other user's id; ConcurrentHashMap accepts no null keys or values.
     */
    private final Map<Long, TUserIntimacyInfo> mCache = new ConcurrentHashMap<>();

    private UserIntimacyInfoMemoryCacheManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Runs on the main thread; afterwards every lookup misses until the map is filled again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mCache.clear();
    }
}
