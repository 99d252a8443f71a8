/*
 * infos sends every asked user id in one request through a new HttpBuilder and returns a Single of
 * the decoded InfosBean.
 */
package com.evdarex.datacenter.http.modules.base.user.info;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.info.beans.InfosBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Users' public profiles.
 */
public final class Api {
    private static final String PATH_INFOS = "/api/user/info";

    private Api() {
    }

    public static Single<InfosBean> infos(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The list goes in as one value under the key userIds; entries in the reply may be fewer
        // than the ids sent.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFOS)
                .params(params)
                .build(InfosBean.class);
    }
}
