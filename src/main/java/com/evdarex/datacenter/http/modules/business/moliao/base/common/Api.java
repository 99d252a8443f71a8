package com.evdarex.datacenter.http.modules.business.moliao.base.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_CONFIG = "/api/common/config";
    private static final String PATH_DICS = "/api/moliao/base/dics";

    /**
     * The api config: file server, platform code, ratios and links.
     */
    public static Single<ConfigBean> getConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * The profile dictionaries (choices of height, income, ... and the tags).
     */
    public static Single<DicsBean> getDics() {
        return HttpBuilder.newInstance()
                .url(PATH_DICS)
                .build(DicsBean.class);
    }
}
