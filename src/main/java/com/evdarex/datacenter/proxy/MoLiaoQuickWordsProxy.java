package com.evdarex.datacenter.proxy;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The quick words offered in chat; the list is fetched again after the server config changed.
 */
public class MoLiaoQuickWordsProxy {
    private static volatile MoLiaoQuickWordsProxy sInstance;

    public static MoLiaoQuickWordsProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoQuickWordsProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoQuickWordsProxy();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private volatile List<String> mQuickWords;

    private MoLiaoQuickWordsProxy() {
        CommonRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The cached words were made under the old config: they are dropped, and the next read
     * fetches them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        mQuickWords = null;
    }
}
