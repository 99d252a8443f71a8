/*
 * Looks up any user's VIP level and end time by user id, through one endpoint whose answer comes
 * wrapped in an Optional.
 */
package com.evdarex.datacenter.http.modules.base.user.vip;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * Users' VIP.
 */
public final class Api {
    private static final String PATH_INFO = "/api/user/vip/info";

    private Api() {
    }

    /**
     * Empty when the user never had VIP.
     */
    public static Single<Optional<InfoBean>> info(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        // The user asked about, who need not be the signed-in one.
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .buildOptional(InfoBean.class);
    }
}
