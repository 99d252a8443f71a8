/*
 * Each method fills a HashMap with its arguments under fixed keys and sends it to its own path
 * through a new HttpBuilder. Most calls decode a Boolean, but userInfo decodes a UserInfoBean,
 * verifyPhone a VerifyPhoneBean and bindTripartite an Optional. Changing the phone takes two calls
 * in order, verifyPhone first and then changePhone.
 */
package com.evdarex.datacenter.http.modules.base.user.mine;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * Requests about the signed-in user's own account: profile, phone, password, third-party binds.
 * A null argument is left out of the request, so the server keeps that field.
 */
public final class Api {
    private static final String PATH_USER_INFO = "/api/user/mine/info";
    private static final String PATH_UPDATE_USER_INFO = "/api/user/mine/update";
    private static final String PATH_BIND_PHONE = "/api/user/mine/bindPhone";
    private static final String PATH_VERIFY_PHONE = "/api/user/mine/verifyPhone";
    private static final String PATH_CHANGE_PHONE = "/api/user/mine/changePhone";
    private static final String PATH_SET_PASSWORD = "/api/user/mine/setPassword";
    private static final String PATH_UPDATE_PASSWORD = "/api/user/mine/updatePassword";
    private static final String PATH_BIND_TRIPARTITE = "/api/user/mine/bindTripartite";

    /**
     * The private constructor stops instances being made; every call is static.
     */
    private Api() {
    }

    /**
     * Yields a UserInfoBean; its toTUser gives the stored profile form, while the phone and bind
     * flags stay on the bean only.
     */
    public static Single<UserInfoBean> userInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .build(UserInfoBean.class);
    }

    public static Single<Boolean> updateUserInfo(String nickname,
                                                 String portrait,
                                                 Integer gender,
                                                 String sign,
                                                 String region,
                                                 Long birthday,
                                                 String job,
                                                 Integer star) {
        // To change only the signature, pass a value for sign and null for the other seven
        // arguments.
        HashMap<String, Object> params = new HashMap<>();
        // The key is nickName with a capital N while the parameter is nickname; the map key is
        // what gets sent.
        params.put("nickName", nickname);
        params.put("portrait", portrait);
        // gender and star are boxed Integers, and birthday a Long, because a primitive could not
        // be null to mean leave unchanged.
        params.put("gender", gender);
        params.put("sign", sign);
        params.put("region", region);
        params.put("birthday", birthday);
        params.put("job", job);
        params.put("star", star);
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_USER_INFO)
                .params(params)
                .build(Boolean.class);
    }

    /**
     * Sends the phone with its code; the Boolean reply is the server's verdict on the bind.
     */
    public static Single<Boolean> bindPhone(String phone, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return HttpBuilder.newInstance()
                .url(PATH_BIND_PHONE)
                .params(params)
                .build(Boolean.class);
    }

    /**
     * Checks the code sent to the bound phone; the token it gives allows {@link #changePhone}.
     */
    public static Single<VerifyPhoneBean> verifyPhone(String phone, String code) {
        // The token in the reply must be kept by the caller, because this class does not store it
        // between calls.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY_PHONE)
                .params(params)
                .build(VerifyPhoneBean.class);
    }

    /**
     * @param certifyId the token {@link #verifyPhone} gave
     */
    public static Single<Boolean> changePhone(String phone, String code, String certifyId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // The value is sent under the key certifyId, although VerifyPhoneBean names it token.
        params.put("certifyId", certifyId);
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_PHONE)
                .params(params)
                .build(Boolean.class);
    }

    /**
     * Sends only the new password with no old one, whereas updatePassword sends both.
     */
    public static Single<Boolean> setPassword(String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_SET_PASSWORD)
                .params(params)
                .build(Boolean.class);
    }

    public static Single<Boolean> updatePassword(String oldPassword, String newPassword) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        // Both values go out in the same request; nothing here checks that they differ.
        params.put("newPassword", newPassword);
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_PASSWORD)
                .params(params)
                .build(Boolean.class);
    }

    /**
     * @param type 0 WeChat, 1 QQ, 2 Weibo
     */
    public static Single<Optional<BindTripartiteBean>> bindTripartite(Integer type, String thirdId, String openId) {
        HashMap<String, Object> params = new HashMap<>();
        // type is a boxed Integer, so a null can be passed and is put into the map like any other
        // value.
        params.put("type", type);
        params.put("thirdId", thirdId);
        params.put("openId", openId);
        // Uses buildOptional rather than build, so the Single yields an Optional.
        // BindTripartiteBean has no fields, so callers can only test whether it is present.
        return HttpBuilder.newInstance()
                .url(PATH_BIND_TRIPARTITE)
                .params(params)
                .buildOptional(BindTripartiteBean.class);
    }
}
