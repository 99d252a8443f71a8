/*
 * Tracks the unread system-notification count of the signed-in user and posts
 * SystemNotifyUnreadNumChangedEvent on its own bus only when the value differs from the held one.
 * It listens on the verify repository's bus and resets the count to zero on both sign-in and
 * sign-out, so each session starts at zero.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The unread system notification count of the signed-in user, posted on this proxy's bus when it
 * changes; a session starts with none.
 */
public class NotifyProxy {
    private static volatile NotifyProxy sInstance;

    public static NotifyProxy getInstance() {
        if (sInstance == null) {
            synchronized (NotifyProxy.class) {
                if (sInstance == null) {
                    sInstance = new NotifyProxy();
                }
            }
        }
        return sInstance;
    }

    private final EventBus mEventBus = EventBusUtil.newInstance();
    /**
     * Written only through setSystemNotifyUnreadNum, which the shown code calls only from
     * main-thread subscribers.
     */
    private int mSystemNotifyUnreadNum;

    private NotifyProxy() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    private void setSystemNotifyUnreadNum(int num) {
        // Equal values post nothing; for example, a sign-out while the count is already 0 leaves
        // the bus silent.
        if (mSystemNotifyUnreadNum == num) {
            return;
        }
        mSystemNotifyUnreadNum = num;
        mEventBus.post(new SystemNotifyUnreadNumChangedEvent(num));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        setSystemNotifyUnreadNum(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        setSystemNotifyUnreadNum(0);
    }
}
