/*
 * Fetches the self user's profile video and its review state.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.video;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The profile video.
 */
public class Api {
    private static final String PATH_MY = "/api/moliao/user/video/my";

    public static Single<MyBean> my() {
        // An empty parameter map is sent here, where the other calls without parameters skip
        // params.
        return HttpBuilder.newInstance()
                .url(PATH_MY)
                .params(new HashMap<>())
                .build(MyBean.class);
    }
}
