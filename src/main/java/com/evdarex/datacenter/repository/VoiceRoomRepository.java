package com.evdarex.datacenter.repository;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Single;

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

    /**
     * Plays the room's voices through the loudspeaker.
     */
    public Single<Boolean> enableSpeaker() {
        return setSpeakerphoneOn(true);
    }

    /**
     * Plays the room's voices through the earpiece.
     */
    public Single<Boolean> enableEarpiece() {
        return setSpeakerphoneOn(false);
    }

    /**
     * Fails when the device keeps the other route.
     */
    private Single<Boolean> setSpeakerphoneOn(boolean on) {
        return Single.fromCallable(() -> {
            AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(on);
            if (audioManager.isSpeakerphoneOn() != on) {
                throw new IllegalStateException(on ? "无法切换到扬声器" : "无法切换到听筒");
            }
            return true;
        });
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
