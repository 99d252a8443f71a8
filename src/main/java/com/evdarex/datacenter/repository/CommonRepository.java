package com.evdarex.datacenter.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;

/**
 * App-wide settings: the privacy consent and the server and api configs. Its bus carries
 * {@link PrivacyAgreedEvent} and the config changes.
 */
public class CommonRepository extends BaseRepository {
    private static final String TAG = "CommonRepository";
    private static final String PREFERENCES = "datacenter_common";
    private static final String KEY_PRIVACY_AGREED = "privacyAgreed";

    private static volatile CommonRepository sInstance;

    public static CommonRepository getInstance() {
        if (sInstance == null) {
            synchronized (CommonRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommonRepository();
                }
            }
        }
        return sInstance;
    }

    private final SharedPreferences mPreferences;

    /**
     * Loads the stored configs and fetches both again; a failed fetch keeps the stored ones.
     */
    private CommonRepository() {
        mPreferences = Utils.getApp().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        ServerConfigProxy.getInstance().getEventBus().register(this);
        ApiConfigProxy.getInstance().getEventBus().register(this);
        com.evdarex.datacenter.http.modules.base.base.common.Api.getConfig()
                .subscribe(ServerConfigProxy.getInstance()::setData, e -> Log.e(TAG, "getConfig failed", e));
        com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getConfig()
                .subscribe(ApiConfigProxy.getInstance()::setData, e -> Log.e(TAG, "get api config failed", e));
    }

    public boolean isPrivacyAgreed() {
        return mPreferences.getBoolean(KEY_PRIVACY_AGREED, false);
    }

    /**
     * Stores the consent; the first time it is given, {@link PrivacyAgreedEvent} is posted so the
     * parts that wait for it set themselves up.
     */
    public void setPrivacyAgreed(boolean agreed) {
        boolean wasAgreed = isPrivacyAgreed();
        mPreferences.edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
        if (agreed && !wasAgreed) {
            getEventBus().post(new PrivacyAgreedEvent());
        }
    }

    /**
     * The server's clock in milliseconds; the stand-in server runs on this machine, so it is this
     * clock.
     */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    public com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean getServerConfigFromLocal() {
        return ServerConfigProxy.getInstance().getData();
    }

    public ConfigBean getApiConfigFromLocal() {
        return ApiConfigProxy.getInstance().getData();
    }

    /**
     * The banners of one place, in display order.
     */
    public Single<BannersBean> getBanners(@com.evdarex.datacenter.http.modules.base.base.common.Api.BannerType int type) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.banners(type);
    }

    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onPrivilegeConfigChanged(PrivilegeConfigChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Sends an SMS code to the phone. When the server answers code 6 a captcha is needed: fetch
     * one with {@link #getCaptcha()} and send its id and the typed text along.
     */
    public Single<VerifyBean> getVerify(
            String phone,
            @Nullable String captchaId,
            @Nullable String captchaCode) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getVerify(phone, captchaId, captchaCode);
    }

    /**
     * A new image captcha.
     */
    public Single<CaptchaBean> getCaptcha() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getCaptcha();
    }
}
