package com.evdarex.datacenter.http.modules.business.moliao.base.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_CONFIG = "/api/common/config";

    /**
     * The api config: file server, platform code, ratios and links.
     */
    public static Single<ConfigBean> getConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }
}
