/*
 * Collects, in a concurrent set, the ids of users whose in-memory user, extended, online or
 * intimacy info changed, plus one flag for family-info changes. Main-thread EventBus handlers fill
 * them from the verify, user and MoLiao repositories' buses, and login or logout empties both. The
 * singleton registers in its constructor, so it only hears events posted after getInstance is
 * first called.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The conversation list's view of users and families: it collects the users whose cached info
 * changed, so their rows are drawn again, and whether family info changed.
 */
public class MoLiaoConversationManager {
    private static volatile MoLiaoConversationManager sInstance;

    public static MoLiaoConversationManager getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoConversationManager.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoConversationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Being a set, it collapses repeated changes: user 7 changing info and then online state
     * leaves one entry 7.
     */
    private final Set<Long> mChangedUserIds = ConcurrentHashMap.newKeySet();
    /**
     * Stays true from a family change until the next login or logout.
     */
    private volatile boolean mFamilyInfoChanged;

    /**
     * Registered on all three buses, so each handled event type is received from whichever of them
     * posts it.
     */
    private MoLiaoConversationManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Shared by login and logout, so a new session starts with no changed users and no family
     * change.
     */
    private void clear() {
        mChangedUserIds.clear();
        mFamilyInfoChanged = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clear();
    }

    /**
     * Adds the id of each user in the batch. The extend and intimacy handlers below do the same
     * for their records, while the online handler receives the ids directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        for (TUser user : event.getData()) {
            mChangedUserIds.add(user.getUserId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        for (TUserExtendInfo info : event.getData()) {
            mChangedUserIds.add(info.getUserId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoMemoryCacheChangedEvent event) {
        mChangedUserIds.addAll(event.getUserIds());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoMemoryCacheChangedEvent event) {
        for (TUserIntimacyInfo info : event.getData()) {
            mChangedUserIds.add(info.getUserId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
        mFamilyInfoChanged = true;
    }
}
