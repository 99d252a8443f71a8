/*
 * Asks whether the signed-in user has bound a phone, with one request that sends no parameters,
 * and parses the answer into BindPhoneState.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BindPhoneState;

import io.reactivex.Single;

/**
 * Common account states of the signed-in user.
 */
public final class Api {
    private static final String PATH_BIND_PHONE_STATE = "/api/user/common/bindPhone/state";

    /**
     * Only static calls are offered.
     */
    private Api() {
    }

    public static Single<BindPhoneState> getBindPhoneState() {
        return HttpBuilder.newInstance()
                .url(PATH_BIND_PHONE_STATE)
                .build(BindPhoneState.class);
    }
}
