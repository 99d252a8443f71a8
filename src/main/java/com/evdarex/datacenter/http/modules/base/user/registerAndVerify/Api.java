package com.evdarex.datacenter.http.modules.base.user.registerAndVerify;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.ResetPasswordBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * Account requests that need no session.
 */
public final class Api {
    private static final String PATH_RESET_PASSWORD = "/api/user/password/reset";
    private static final String PATH_DEVICE_LOGIN = "/api/user/login/device";

    private Api() {
    }

    /**
     * @param code     the SMS code sent to the phone
     * @param password already encrypted
     */
    public static Single<Optional<ResetPasswordBean>> resetPassword(String phone, String code, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_RESET_PASSWORD)
                .params(params)
                .buildOptional(ResetPasswordBean.class);
    }

    /**
     * Signs this device in; the server makes the account on the device's first sign-in.
     */
    public static Single<LoginBean> deviceLogin(String deviceId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        return HttpBuilder.newInstance()
                .url(PATH_DEVICE_LOGIN)
                .params(params)
                .build(LoginBean.class);
    }
}
