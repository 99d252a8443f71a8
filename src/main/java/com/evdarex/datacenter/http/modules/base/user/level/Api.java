package com.evdarex.datacenter.http.modules.base.user.level;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * Users' levels: the wealth level (from coins spent) and the charm level (from gifts received).
 */
public final class Api {
    public static final int TYPE_WEALTH = 0;
    public static final int TYPE_CHARM = 1;

    private static final String PATH_DETAIL = "/api/user/level/detail";

    private Api() {
    }

    /**
     * @param type {@link #TYPE_WEALTH} or {@link #TYPE_CHARM}
     */
    public static Single<LevelDetailBean> detail(long userId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(LevelDetailBean.class);
    }
}
