/*
 * Builds requests for base endpoints: app config, upload URLs, captcha and phone verification,
 * banners, activation, pricing, tie config, account close state, SMS notification config and the
 * screen-shot report. Each static method starts a fresh HttpBuilder, sets one path constant, may
 * attach a params map or a JSON body string, and builds a Single typed to that endpoint's response
 * bean. Calls share no state. Optional arguments that are null or empty are left out of the map
 * rather than sent blank.
 */
package com.evdarex.datacenter.http.modules.base.base.common;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CloseStateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.LoginParam;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ScreenCutHandleReport;
import com.evdarex.datacenter.http.modules.base.base.common.beans.SmsTzBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.TieBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.WxPriceBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class Api {
    /**
     * Sent as the "type" value by banners(). The numbers do not follow declaration order: FIND is
     * 1 and DYNAMIC is 2.
     */
    public static final int BANNER_TYPE_HOME = 0;
    public static final int BANNER_TYPE_DYNAMIC = 2;
    public static final int BANNER_TYPE_FIND = 1;
    public static final int BANNER_TYPE_MSG = 3;
    public static final int BANNER_TYPE_SHARE = 4;

    /**
     * Lint uses this to flag banners() callers that pass an int outside these five codes. Because
     * retention is SOURCE, nothing is checked at runtime.
     */
    @IntDef({BANNER_TYPE_HOME, BANNER_TYPE_DYNAMIC, BANNER_TYPE_FIND, BANNER_TYPE_MSG, BANNER_TYPE_SHARE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerType {}

    /**
     * Paths are relative and joined to a base elsewhere. PATH_CLOSE_STATE sits under /open/api,
     * unlike the rest.
     */
    private static final String PATH_CONFIG = "/api/base/config";
    private static final String PATH_UPLOAD_URL = "/api/base/uploadUrl";
    private static final String PATH_CAPTCHA = "/api/base/captcha";
    private static final String PATH_VERIFY = "/api/base/verify";
    private static final String PATH_BANNERS = "/api/base/banners";
    private static final String PATH_ACTIVATE = "/api/base/activate";
    private static final String PATH_WECHAT_PRICE = "/api/user/wechat/price";
    private static final String PATH_TIE_CONFIG = "/api/base/tie";
    private static final String PATH_CLOSE_STATE = "/open/api/close/state";

    private static final String PATH_SMS_NOTIFICATION = "/api/base/sms/notification";
    private static final String PATH_SMS_NOTIFICATION_SEND = "/api/base/sms/notification/send";

    private static final String PATH_REPORT_SCREEN_CUT_HANDLE = "/api/user/uploadShotHandle";

    public static Single<ConfigBean> getConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * file and contentType are always put, even when null. biz is added only when
     * TextUtils.isEmpty is false, so null and "" both leave the key out entirely.
     */
    public static Single<UploadUrlBean> getUploadUrl(String file, String contentType, @Nullable String biz) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("contentType", contentType);
        if (!TextUtils.isEmpty(biz)) {
            params.put("biz", biz);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD_URL)
                .params(params)
                .build(UploadUrlBean.class);
    }

    public static Single<CaptchaBean> getCaptcha() {
        return HttpBuilder.newInstance()
                .url(PATH_CAPTCHA)
                .build(CaptchaBean.class);
    }

    /**
     * The response type declares no fields, so callers learn only whether the Single succeeds or
     * errors.
     */
    public static Single<ScreenCutHandleReport> reportScreenCutHandle() {
        return HttpBuilder.newInstance()
                .url(PATH_REPORT_SCREEN_CUT_HANDLE)
                .build(ScreenCutHandleReport.class);
    }

    /**
     * captchaId and captchaCode are checked separately, so either one can be sent without the
     * other. A call with only a phone sends just that key.
     */
    public static Single<VerifyBean> getVerify(String phone, @Nullable String captchaId, @Nullable String captchaCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captchaId", captchaId);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .build(VerifyBean.class);
    }

    /**
     * The int is autoboxed to Integer in the map.
     */
    public static Single<BannersBean> banners(@BannerType int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_BANNERS)
                .params(params)
                .build(BannersBean.class);
    }

    /**
     * Unlike the other calls, this uses buildOptional, so the bean arrives wrapped in an Optional
     * that callers must unwrap.
     */
    public static Single<Optional<ActivateBean>> activate() {
        return HttpBuilder.newInstance()
                .url(PATH_ACTIVATE)
                .buildOptional(ActivateBean.class);
    }

    public static Single<WxPriceBean> getWxPriceConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_WECHAT_PRICE)
                .jsonParams("")
                .build(WxPriceBean.class);
    }

    /**
     * 获取贴吧配置
     */
    public static Single<TieBean> getTieConfig(){
        // Passes an explicit empty params map rather than skipping params() as getConfig does.
        return HttpBuilder.newInstance()
                .url(PATH_TIE_CONFIG)
                .params(new HashMap<>())
                .build(TieBean.class);
    }

    /**
     * 查询用户注销状态
     */
    public static Single<CloseStateBean> getUserCloseState(LoginParam loginParam) {
        // The whole LoginParam is serialized with fastjson and sent as the JSON body, not as a
        // params map.
        return HttpBuilder.newInstance()
                .url(PATH_CLOSE_STATE)
                .jsonParams(JSON.toJSONString(loginParam))
                .build(CloseStateBean.class);
    }

    /**
     * Both SMS notification calls parse into the same SmsTzBean type.
     */
    public static Single<SmsTzBean> getSmsNotificationConfig(){
        return HttpBuilder.newInstance()
                .url(PATH_SMS_NOTIFICATION)
                .params(new HashMap<>())
                .build(SmsTzBean.class);
    }

    public static Single<SmsTzBean> sendSmsNotificationConfig(Long userId){
        Map<String, Object> params = new HashMap<>();
        // userId is put even when null, so the key is always present.
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_SMS_NOTIFICATION_SEND)
                .params(params)
                .build(SmsTzBean.class);
    }

}
