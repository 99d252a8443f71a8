/*
 * Holds the id of the voice match room the self user is in, and clears it on logout. The lazily
 * created single instance listens on the verification repository's bus from the moment it is
 * built.
 */
package com.evdarex.datacenter.repository;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.event.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The voice match room the self user is in (null when none).
 */
public class VoiceMatchRoomRepository extends BaseRepository {
    private static volatile VoiceMatchRoomRepository sInstance;

    public static VoiceMatchRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceMatchRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceMatchRoomRepository();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private volatile String mRoomId;

    private VoiceMatchRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * A signed-out user is in no room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Runs on the main thread; volatile makes the cleared id visible to readers on other
        // threads.
        mRoomId = null;
    }
}
