package com.evdarex.datacenter.http.modules.business.moliao.im.family;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.IDBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Families (IM groups of users).
 */
public final class Api {
    private static final String PATH_ID = "/api/family/id";

    private Api() {
    }

    /**
     * The family id of each user.
     */
    public static Single<IDBean> id(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IDBean.class);
    }
}
