package com.evdarex.common.services.resource;

import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Where the app's resources are served from: the file server of the api config, followed as
 * the config changes. Registers itself on {@link CommonRepository}'s bus.
 */
public class ResourcePathProviderImpl {
    private static volatile ResourcePathProviderImpl sInstance;

    public static ResourcePathProviderImpl getInstance() {
        if (sInstance == null) {
            synchronized (ResourcePathProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new ResourcePathProviderImpl();
                }
            }
        }
        return sInstance;
    }

    private volatile String mFileServerUrl;

    private ResourcePathProviderImpl() {
        mFileServerUrl = CommonRepository.getInstance().getApiConfigFromLocal().getFileServerUrl();
        CommonRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        mFileServerUrl = event.getData().getFileServerUrl();
    }
}
