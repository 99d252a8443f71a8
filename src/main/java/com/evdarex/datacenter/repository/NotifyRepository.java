/*
 * Forwards the notification proxy's events onto this repository's bus, so subscribers listen here
 * instead of on the proxy.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.proxy.NotifyProxy;

import org.greenrobot.eventbus.Subscribe;

/**
 * System notifications and the call notification switch, relayed from {@link NotifyProxy}.
 */
public class NotifyRepository extends BaseRepository {
    private static volatile NotifyRepository sInstance;

    public static NotifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (NotifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new NotifyRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registering in the constructor means the proxy's events reach this bus only after
     * getInstance has been called once; events the proxy posts before that are not relayed.
     */
    private NotifyRepository() {
        NotifyProxy.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSystemNotifyAdded(SystemNotifyAddedEvent event) {
        getEventBus().post(event);
    }

    /**
     * The same object is re-posted unchanged, on the posting thread, since no threadMode is given.
     */
    @Subscribe
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent event) {
        getEventBus().post(event);
    }
}
