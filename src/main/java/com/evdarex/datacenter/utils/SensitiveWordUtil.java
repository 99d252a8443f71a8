package com.evdarex.datacenter.utils;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;

import java.util.Set;

/**
 * The sensitive words of the server config; they are dropped when the config changes, so the new
 * config's words are loaded at the next check.
 */
public class SensitiveWordUtil {
    private static volatile SensitiveWordUtil sInstance;

    public static SensitiveWordUtil getInstance() {
        if (sInstance == null) {
            synchronized (SensitiveWordUtil.class) {
                if (sInstance == null) {
                    sInstance = new SensitiveWordUtil();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private volatile Set<String> mWords;

    private SensitiveWordUtil() {
        CommonRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        mWords = null;
    }
}
