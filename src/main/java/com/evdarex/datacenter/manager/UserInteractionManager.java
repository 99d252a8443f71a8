/*
 * Holds a concurrent set of user ids for the current session. It is emptied at both login and
 * logout by main-thread handlers on the verify repository's bus, which the singleton joins in its
 * constructor.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users the self user interacted with (chatted, called, sent gifts) in this session.
 */
public class UserInteractionManager {
    private static volatile UserInteractionManager sInstance;

    public static UserInteractionManager getInstance() {
        if (sInstance == null) {
            synchronized (UserInteractionManager.class) {
                if (sInstance == null) {
                    sInstance = new UserInteractionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A concurrent set, so adding the same user twice keeps one entry and threads may touch it
     * without locking.
     */
    private final Set<Long> mUserIds = ConcurrentHashMap.newKeySet();

    private UserInteractionManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Clearing on login too keeps a new session free of ids from before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        mUserIds.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mUserIds.clear();
    }
}
