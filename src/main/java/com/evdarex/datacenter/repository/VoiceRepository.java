package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;

import com.evdarex.datacenter.http.modules.base.user.voice.Api;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;

import io.reactivex.Single;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;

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

    private volatile ConfigBean mConfig;

    private VoiceRepository() {
    }

    /**
     * The voice config fetched before, else fetched now.
     */
    public Single<ConfigBean> getConfigPreferLocal() {
        ConfigBean config = mConfig;
        if (config != null) {
            return Single.just(config);
        }
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.getConfig()
                .map(r -> {
                    mConfig = r;
                    return r;
                });
    }

    /**
     * The voice rooms the user owns or manages.
     */
    public Single<OwnBean> getUserManageRoomList(long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.own(userId);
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

    /**
     * The voice identifications of the users, in their order (an empty url for a user without one).
     */
    public Single<InfoBean> getVoiceIdentifyInfo(List<Long> userIds) {
        return Api.info(userIds);
    }
}
