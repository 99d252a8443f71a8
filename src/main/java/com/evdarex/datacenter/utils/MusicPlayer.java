/*
 * Holds a single MediaPlayer and the id of its music, and releases both when any subscribed event
 * calls for it. Every handler runs on the main thread, and stop is only called from these
 * handlers, so both fields are only touched there.
 */
package com.evdarex.datacenter.utils;

import android.media.MediaPlayer;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.repository.SelfRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the self user's music on a voice-room seat: the music stops when it leaves the list, when
 * the self user stands up from the seat, or when the room is refreshed (its seats may have
 * changed).
 */
public class MusicPlayer {
    private static volatile MusicPlayer sInstance;

    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            synchronized (MusicPlayer.class) {
                if (sInstance == null) {
                    sInstance = new MusicPlayer();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private MediaPlayer mMediaPlayer;
    private long mMusicId;

    private MusicPlayer() {
    }

    /**
     * Releases the player's native resources and resets the id to 0. With nothing playing, it only
     * resets the id.
     */
    private void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMusicId = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfMusicListChanged(SelfMusicListChangedEvent event) {
        // Playback goes on only if the new list still holds the current id; a null list stops it.
        if (event.getData() != null) {
            for (ListBean.MusicBean music : event.getData()) {
                if (music.getId() == mMusicId) {
                    return;
                }
            }
        }
        stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatStandUp(RoomSeatStandUpNotify notify) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without a locally cached self user the notify cannot be matched and playback goes on.
        // Other users standing up never stop it.
        if (self != null && self.getUserId() == notify.getUserId()) {
            stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomRefreshed(VoiceRoomRefreshedEvent event) {
        stop();
    }
}
