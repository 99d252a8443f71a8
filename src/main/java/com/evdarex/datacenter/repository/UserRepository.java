package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Other users' info, extended info and dress; stored changes are posted on this bus.
 */
public class UserRepository extends BaseRepository {
    private static volatile UserRepository sInstance;

    public static UserRepository getInstance() {
        if (sInstance == null) {
            synchronized (UserRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserRepository();
                }
            }
        }
        return sInstance;
    }

    private UserRepository() {
    }

    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onUserTUserDressInfoChanged(UserTUserDressInfoChangedEvent event) {
        getEventBus().post(event);
    }
}
