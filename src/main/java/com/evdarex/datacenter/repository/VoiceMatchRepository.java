/*
 * Keeps a process-wide flag for whether a voice match is running, and resets it whenever the
 * sign-in state changes. The single instance is created lazily. Once it is built, it listens for
 * login and logout events on the verification repository's bus.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Voice matching; a new session starts with no match running.
 */
public class VoiceMatchRepository extends BaseRepository {
    private static volatile VoiceMatchRepository sInstance;

    public static VoiceMatchRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceMatchRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceMatchRepository();
                }
            }
        }
        return sInstance;
    }

    private volatile boolean mMatching;

    private VoiceMatchRepository() {
        // Subscribing starts only when getInstance first builds the instance.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        mMatching = false;
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        mMatching = false;
    }
}
