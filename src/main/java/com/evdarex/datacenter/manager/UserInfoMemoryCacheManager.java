/*
 * Keeps TUser records by user id in a concurrent map that is filled two ways. Change events put
 * every record of their batch and then repost it as a memory-cache event. getUserInfoNullable
 * reads through to UserInfoProxy on a miss and stores what it finds. Logout empties the map, so
 * later reads go back to the proxy.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users' info (by user id) kept in memory; each stored batch enters the cache and is posted as
 * {@link UserInfoMemoryCacheChangedEvent} on {@link UserRepository}'s bus.
 */
public class UserInfoMemoryCacheManager {
    private static volatile UserInfoMemoryCacheManager sInstance;

    public static UserInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoMemoryCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoMemoryCacheManager();
                }
            }
        }
        return sInstance;
    }

    private final Map<Long, TUser> mCache = new ConcurrentHashMap<>();

    private UserInfoMemoryCacheManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The user of this id from the cache, else from the stored users (then cached); null when
     * unknown.
     */
    public TUser getUserInfoNullable(long userId) {
        // Example: a first call for id 9 misses, asks the proxy, and caches the user it finds; a
        // second call returns it from the map. A user the proxy lacks is not cached, so each call
        // for that id asks the proxy again.
        TUser user = mCache.get(userId);
        if (user == null) {
            user = UserInfoProxy.getInstance().getUserInfoNullable(userId);
            if (user != null) {
                mCache.put(userId, user);
            }
        }
        return user;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        for (TUser item : event.getData()) {
            mCache.put(item.getUserId(), item);
        }
        // Posted after the puts, so listeners see the cache already updated.
        UserRepository.getInstance().getEventBus().post(new UserInfoMemoryCacheChangedEvent(event.getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mCache.clear();
    }
}
