package com.evdarex.common.services.resource;

import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Where the dynamically downloaded resources come from: the API server of the server config,
 * followed as the config changes. Registers itself on {@link CommonRepository}'s bus.
 */
public class DyResourcePathProviderImpl {
    private static volatile DyResourcePathProviderImpl sInstance;

    public static DyResourcePathProviderImpl getInstance() {
        if (sInstance == null) {
            synchronized (DyResourcePathProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new DyResourcePathProviderImpl();
                }
            }
        }
        return sInstance;
    }

    private volatile String mApiServer;

    private DyResourcePathProviderImpl() {
        mApiServer = CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer();
        CommonRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The URL of a downloadable resource, e.g. "tones/default_tone.wav", on that server.
     */
    public String getResourceUrl(String path) {
        return mApiServer + "/dy/" + path;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        mApiServer = event.getData().getData().getApiServer();
    }
}
