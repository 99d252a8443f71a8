/*
 * Loads the voice-room config, with its gifts, dresses and gift-tab id lists, in one request that
 * sends no parameters; ConfigBean then looks gifts and dresses up by id.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import io.reactivex.Single;

/**
 * The voice-room side's config.
 */
public final class Api {
    private static final String PATH_CONFIG = "/api/voice/hall/config";

    private Api() {
    }

    public static Single<ConfigBean> getConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }
}
