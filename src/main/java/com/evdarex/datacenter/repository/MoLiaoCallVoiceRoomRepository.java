/*
 * Holds the id of the voice call room and clears it when the session bus reports a logout. The
 * constructor subscribes to that bus, so the reset happens only once getInstance has been called.
 */
package com.evdarex.datacenter.repository;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.event.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The voice call room the self user is in (null when none).
 */
public class MoLiaoCallVoiceRoomRepository extends BaseRepository {
    private static volatile MoLiaoCallVoiceRoomRepository sInstance;

    public static MoLiaoCallVoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVoiceRoomRepository();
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

    private MoLiaoCallVoiceRoomRepository() {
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
