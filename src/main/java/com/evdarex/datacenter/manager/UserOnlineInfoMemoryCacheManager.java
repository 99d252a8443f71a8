/*
 * Keeps a map from user id to an online flag for the current session. The single instance is
 * created lazily with double-checked locking, and on creation it subscribes to the verify
 * repository's bus, so a sign-out empties the map on the main thread.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users' online state (by user id) kept in memory for this session.
 */
public class UserOnlineInfoMemoryCacheManager {
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance, not a half-initialised one.
     */
    private static volatile UserOnlineInfoMemoryCacheManager sInstance;

    public static UserOnlineInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (UserOnlineInfoMemoryCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new UserOnlineInfoMemoryCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * ConcurrentHashMap lets other threads read the map while onLogout clears it on the main
     * thread.
     */
    private final Map<Long, Boolean> mCache = new ConcurrentHashMap<>();

    private UserOnlineInfoMemoryCacheManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // The map is cleared in place rather than replaced, so the field stays final and anyone
        // holding it keeps seeing the live map.
        mCache.clear();
    }
}
