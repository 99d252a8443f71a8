/*
 * list sends one dress type through a new HttpBuilder and returns a Single of the decoded ListBean
 * for that type.
 */
package com.evdarex.datacenter.http.modules.base.user.dress;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The signed-in user's dresses (frames, mounts, ...).
 */
public final class Api {
    private static final String PATH_LIST = "/api/user/dress/list";

    private Api() {
    }

    public static Single<ListBean> list(int type) {
        HashMap<String, Object> params = new HashMap<>();
        // The type is a plain int with no check here, so any value reaches the server as given.
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }
}
