package com.evdarex.datacenter.repository;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The voice room the self user is in; the pushed notifications of that room are posted on this
 * bus.
 */
public class VoiceRoomRepository extends BaseRepository {
    private static volatile VoiceRoomRepository sInstance;

    public static VoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private volatile String mRoomId;

    private VoiceRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        mRoomId = null;
    }

    /**
     * Room notifications only matter inside a room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MQTTEvent event) {
        if (mRoomId != null) {
            getEventBus().post(event);
        }
    }
}
