/*
 * info passes only the path to a new HttpBuilder, with no parameters, and returns a Single of the
 * decoded InfoBean.
 */
package com.evdarex.datacenter.http.modules.base.user.alipay;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.alipay.beans.InfoBean;

import io.reactivex.Single;

/**
 * The Alipay account the signed-in user withdraws to.
 */
public final class Api {
    private static final String PATH_INFO = "/api/user/alipay/info";

    /**
     * The private constructor stops instances being made; only the static call is used.
     */
    private Api() {
    }

    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }
}
