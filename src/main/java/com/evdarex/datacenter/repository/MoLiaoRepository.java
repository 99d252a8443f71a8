package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * The MoLiao business: config, dictionaries, gifts and the self user's switches; changes are
 * posted on this bus.
 */
public class MoLiaoRepository extends BaseRepository {
    private static volatile MoLiaoRepository sInstance;

    public static MoLiaoRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRepository();
                }
            }
        }
        return sInstance;
    }

    private volatile boolean mAlwaysServiceOpened;
    private volatile boolean mIsNewGift;

    private MoLiaoRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        mAlwaysServiceOpened = event.isOpened();
        getEventBus().post(event);
    }

    @Subscribe
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        mIsNewGift = event.isNew();
        getEventBus().post(event);
    }

    @Subscribe
    public void onMoLiaoConfigChangedEvent(MoLiaoConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * The switches belong to the signed-out user.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        mAlwaysServiceOpened = false;
        mIsNewGift = false;
    }
}
