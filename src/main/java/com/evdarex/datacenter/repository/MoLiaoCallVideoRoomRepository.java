/*
 * Holds the id of the video call room and clears it when the session bus reports a logout. The
 * constructor subscribes to that bus, so the reset happens only once getInstance has been called.
 */
package com.evdarex.datacenter.repository;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.event.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The video call room the self user is in (null when none).
 */
public class MoLiaoCallVideoRoomRepository extends BaseRepository {
    private static volatile MoLiaoCallVideoRoomRepository sInstance;

    public static MoLiaoCallVideoRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVideoRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVideoRoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Volatile so that the null written by onLogout on the main thread is seen by code on any
     * other thread.
     */
    @Nullable
    private volatile String mRoomId;

    private MoLiaoCallVideoRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * A signed-out user is in no room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mRoomId = null;
    }
}
