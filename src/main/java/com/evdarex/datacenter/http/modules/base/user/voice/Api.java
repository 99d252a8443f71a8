/*
 * Fetches the voice recordings of several users in one request, sending the whole id list under a
 * single parameter.
 */
package com.evdarex.datacenter.http.modules.base.user.voice;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Users' voice identifications.
 */
public class Api {
    private static final String PATH_INFO = "/api/user/voice/info";

    public static Single<InfoBean> info(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The answer's users follow this order, so index i of the result belongs to the i-th id
        // here.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }
}
