/*
 * Keeps each user's latest extended info in a concurrent map keyed by user id. Its main-thread
 * handler copies every record of a change event into the map and only then reposts the batch as a
 * memory-cache event, so subscribers that read the cache see the new values. Logout empties the
 * map.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users' extended info (by user id) kept in memory; each stored batch enters the cache and is posted as
 * {@link UserExtendInfoMemoryCacheChangedEvent} on {@link UserRepository}'s bus.
 */
public class UserExtendInfoMemoryCacheManager {
    private static volatile UserExtendInfoMemoryCacheManager sInstance;

    public static UserExtendInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (UserExtendInfoMemoryCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new UserExtendInfoMemoryCacheManager();
                }
            }
        }
        return sInstance;
    }

    private final Map<Long, TUserExtendInfo> mCache = new ConcurrentHashMap<>();

    private UserExtendInfoMemoryCacheManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        for (TUserExtendInfo item : event.getData()) {
            // Later records overwrite earlier ones: a batch with user 5 twice keeps the second
            // record.
            mCache.put(item.getUserId(), item);
        }
        // The incoming event's list is passed on unchanged, on UserRepository's bus, which this
        // object also listens to.
        UserRepository.getInstance().getEventBus().post(new UserExtendInfoMemoryCacheChangedEvent(event.getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mCache.clear();
    }
}
