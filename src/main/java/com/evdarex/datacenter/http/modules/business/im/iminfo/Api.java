/*
 * Fetches the signed-in user's IM id and signature with a request that sends no parameters. The
 * class has no instances and one static call.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;

import io.reactivex.Single;

/**
 * The signed-in user's IM account.
 */
public final class Api {
    private static final String PATH_LOGIN_INFO = "/api/im/loginInfo";

    private Api() {
    }

    public static Single<LoginInfoBean> loginInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_INFO)
                .build(LoginInfoBean.class);
    }
}
