/*
 * Holds the ids of users who visited the self user's profile. The list is emptied on the main
 * thread when the verify repository's bus posts a sign-out, which the instance hears only once
 * getInstance has created it and registered it.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The users who visited the self user's profile, newest first; cleared when the user signs out.
 */
public class VisitorProxy {
    private static volatile VisitorProxy sInstance;

    public static VisitorProxy getInstance() {
        if (sInstance == null) {
            synchronized (VisitorProxy.class) {
                if (sInstance == null) {
                    sInstance = new VisitorProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * CopyOnWriteArrayList lets other threads iterate the ids while onLogout clears them, without
     * ConcurrentModificationException.
     */
    private final List<Long> mVisitorIds = new CopyOnWriteArrayList<>();

    private VisitorProxy() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mVisitorIds.clear();
    }
}
