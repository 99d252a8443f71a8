package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;

/**
 * The extended profiles the app has seen, by user id, kept in memory; a stored batch is posted as
 * a {@link UserExtendInfoChangedEvent} on this proxy's bus.
 */
public class UserExtendInfoProxy {
    private static volatile UserExtendInfoProxy sInstance;

    public static UserExtendInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserExtendInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserExtendInfoProxy();
                }
            }
        }
        return sInstance;
    }

    private final EventBus mEventBus = EventBusUtil.newInstance();
    private final Map<Long, TUserExtendInfo> mInfos = new ConcurrentHashMap<>();

    private UserExtendInfoProxy() {
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Stores the profiles (replacing those of the same user) and emits true once they are stored.
     */
    public Single<Boolean> addOrUpdateList(List<TUserExtendInfo> infos) {
        return Single.fromCallable(() -> {
            List<TUserExtendInfo> stored = new ArrayList<>(infos.size());
            for (TUserExtendInfo info : infos) {
                mInfos.put(info.getUserId(), info);
                stored.add(info);
            }
            mEventBus.post(new UserExtendInfoChangedEvent(stored));
            return true;
        });
    }
}
