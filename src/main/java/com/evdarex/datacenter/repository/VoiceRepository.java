package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Voice-side configs, gifts and recharge; config changes are posted on this bus.
 */
public class VoiceRepository extends BaseRepository {
    private static volatile VoiceRepository sInstance;

    public static VoiceRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRepository();
                }
            }
        }
        return sInstance;
    }

    private VoiceRepository() {
    }

    @Subscribe
    public void onVoiceConfigChanged(VoiceConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onVoiceRoomConfigChanged(VoiceRoomConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onAdventureConfigChanged(AdventureConfigChangedEvent event) {
        getEventBus().post(event);
    }
}
