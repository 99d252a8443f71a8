package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.invite.beans.ParentIdBean;

import android.util.Log;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;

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
