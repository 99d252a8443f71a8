package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;

/**
 * The users the app has seen, by id, kept in memory; a stored batch is posted as a
 * {@link UserInfoChangedEvent} on this proxy's bus.
 */
public class UserInfoProxy {
    private static volatile UserInfoProxy sInstance;

    public static UserInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoProxy();
                }
            }
        }
        return sInstance;
    }

    private final EventBus mEventBus = EventBusUtil.newInstance();
    private final Map<Long, TUser> mUsers = new ConcurrentHashMap<>();

    private UserInfoProxy() {
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Stores the users (replacing those with the same id) and emits true once they are stored.
     */
    public Single<Boolean> addOrUpdateList(List<TUser> users) {
        return Single.fromCallable(() -> {
            List<TUser> stored = new ArrayList<>(users.size());
            for (TUser user : users) {
                mUsers.put(user.getUserId(), user);
                stored.add(user);
            }
            mEventBus.post(new UserInfoChangedEvent(stored));
            return true;
        });
    }

    /**
     * The stored user of this id, or null.
     */
    public TUser getUserInfoNullable(long userId) {
        return mUsers.get(userId);
    }
}
