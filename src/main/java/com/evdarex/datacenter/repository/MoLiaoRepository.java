package com.evdarex.datacenter.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.invite.beans.ParentIdBean;

import android.util.Log;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * The MoLiao business: config, dictionaries, gifts and the self user's switches; changes are
 * posted on this bus.
 */
public class MoLiaoRepository extends BaseRepository {
    private static final String TAG = "MoLiaoRepository";
    private static volatile MoLiaoRepository sInstance;

    public static MoLiaoRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRepository();
                }
            }
        }
        return sInstance;
    }

    private volatile boolean mAlwaysServiceOpened;
    private volatile boolean mIsNewGift;

    private volatile ConfigBean mConfig;

    private MoLiaoRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.config()
                .subscribe(r -> mConfig = r, e -> Log.e(TAG, "get hall config failed", e));
    }

    /**
     * The hall config fetched at start; an empty one until it arrives.
     */
    public ConfigBean getConfigFromLocal() {
        ConfigBean config = mConfig;
        return config != null ? config : new ConfigBean();
    }

    @Subscribe
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        mAlwaysServiceOpened = event.isOpened();
        getEventBus().post(event);
    }

    @Subscribe
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        mIsNewGift = event.isNew();
        getEventBus().post(event);
    }

    @Subscribe
    public void onMoLiaoConfigChangedEvent(MoLiaoConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * The switches belong to the signed-out user.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        mAlwaysServiceOpened = false;
        mIsNewGift = false;
    }

    private static final String PREFERENCES = "datacenter_moliao";
    private static final String KEY_VIP_INTRO_NOT_SHOW_DAY = "vipIntroNotShowDay";

    /**
     * VIP特权
     */
    public Single<PrivilegesBean> getVipPrivileges() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.vip.Api.privileges();
    }

    /**
     * VIP介绍弹窗今天是否还可以显示（用户没有选择“今日不再提示”）
     */
    public boolean shouldShowVipIntro() {
        return !today().equals(preferences().getString(KEY_VIP_INTRO_NOT_SHOW_DAY, null));
    }

    /**
     * 今天不再显示VIP介绍弹窗
     */
    public void setTodayNotShowVIPIntro() {
        preferences().edit().putString(KEY_VIP_INTRO_NOT_SHOW_DAY, today()).apply();
    }

    private static SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The parent account the self user is bound to (its parentId is null while there is none).
     */
    public Single<ParentIdBean> parentId() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invite.Api.parentId();
    }

    /**
     * Binds the self user to the parent whose invitation code this is.
     */
    public Single<Boolean> bindCode(String code) {
        return bindCode(0, code, null);
    }

    /**
     * Type 0 binds by invitation code; type 1 applies with the parent's user id and the
     * comma-separated screenshot URLs, for review.
     */
    public Single<Boolean> bindCode(int type, String code, String images) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invite.Api
                .bind(type, code, images)
                .map(r -> true);
    }
}
