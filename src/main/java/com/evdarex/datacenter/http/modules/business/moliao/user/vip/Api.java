/*
 * Fetches the privileges a VIP has with one request that sends no parameters; PrivilegesBean holds
 * them as an array, each with a type, a name and a description that may be empty.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.vip;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;

import io.reactivex.Single;

/**
 * VIP requests of the MoLiao business.
 */
public final class Api {
    //VIP特权
    private static final String PATH_PRIVILEGES = "/api/user/vip/privileges";

    public static Single<PrivilegesBean> privileges() {
        return HttpBuilder.newInstance()
                .url(PATH_PRIVILEGES)
                .build(PrivilegesBean.class);
    }
}
