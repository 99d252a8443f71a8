/*
 * Reads the sign-in state and signs in for today through two requests that send no parameters.
 * signInfo reports the day count, whether today is done and the seven rewards, and sign answers
 * with the reward just given.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.sign;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.sign.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.sign.beans.SignInfoBean;

import io.reactivex.Single;

/**
 * The daily sign-in: seven days, each with its reward.
 */
public final class Api {
    private static final String PATH_SIGN_INFO = "/api/moliao/user/sign/info";
    /**
     * Sits under the moliao prefix, like the task and video paths.
     */
    private static final String PATH_SIGN = "/api/moliao/user/sign";

    private Api() {
    }

    public static Single<SignInfoBean> signInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_SIGN_INFO)
                .build(SignInfoBean.class);
    }

    /**
     * Signs in for today.
     */
    public static Single<SignBean> sign() {
        return HttpBuilder.newInstance()
                .url(PATH_SIGN)
                .build(SignBean.class);
    }
}
