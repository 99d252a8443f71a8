/*
 * Holds the signed-in user's session in one SelfInfo object, loaded from SharedPreferences on
 * first use and rewritten as a whole JSON string after every change. Getters and the field update
 * in each setter run under the instance lock. The setters then post their change event outside the
 * lock, so the lock is not held while subscribers run. clear() swaps in an empty SelfInfo and
 * removes the stored entry without posting any event.
 */
package com.evdarex.datacenter.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user's session (token, self info, self user, extend info, family id, VIP, diamond
 * balance, first-recharge deadline). Every change is written to SharedPreferences at once, so a
 * session survives a restart, and posted on this proxy's bus.
 */
public class SelfInfoProxy {
    /**
     * The whole session is stored as one JSON string under KEY_SELF_INFO in this preferences file.
     */
    private static final String PREFERENCES = "datacenter_self_info";
    private static final String KEY_SELF_INFO = "selfInfo";

    private static volatile SelfInfoProxy sInstance;

    public static SelfInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new SelfInfoProxy();
                }
            }
        }
        return sInstance;
    }

    private final EventBus mEventBus = EventBusUtil.newInstance();
    private final Gson mGson = new Gson();
    private final SharedPreferences mPreferences;
    /**
     * Guarded by the instance lock in the public methods. It is never null: the constructor and
     * clear() both fall back to a new SelfInfo.
     */
    private SelfInfo mSelfInfo;

    private SelfInfoProxy() {
        mPreferences = Utils.getApp().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = mPreferences.getString(KEY_SELF_INFO, null);
        // Gson returns null for an empty string, so that case and a missing key both end in the
        // fresh SelfInfo below.
        mSelfInfo = json == null ? null : mGson.fromJson(json, SelfInfo.class);
        if (mSelfInfo == null) {
            mSelfInfo = new SelfInfo();
        }
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    private void save() {
        // apply() writes in the background. The in-memory object is already updated, so readers
        // see the new value before it reaches disk.
        mPreferences.edit().putString(KEY_SELF_INFO, mGson.toJson(mSelfInfo)).apply();
    }

    @Nullable
    public synchronized String getToken() {
        return mSelfInfo.getToken();
    }

    public synchronized void setToken(@Nullable String token) {
        mSelfInfo.setToken(token);
        save();
    }

    @Nullable
    public synchronized SelfInfo.Info getInfo() {
        return mSelfInfo.getInfo();
    }

    public void setInfo(@Nullable SelfInfo.Info info) {
        synchronized (this) {
            mSelfInfo.setInfo(info);
            save();
        }
        // The event carries no value; subscribers read the new one with getInfo().
        mEventBus.post(new SelfInfoChangedEvent());
    }

    @Nullable
    public synchronized TUser getUserInfo() {
        return mSelfInfo.getUserInfo();
    }

    public void setUserInfo(@Nullable TUser userInfo) {
        synchronized (this) {
            mSelfInfo.setUserInfo(userInfo);
            save();
        }
        // The event carries the value that was passed in, which may be null when the user info is
        // being cleared.
        mEventBus.post(new SelfUserInfoChangedEvent(userInfo));
    }

    @Nullable
    public synchronized TUserExtendInfo getUserExtendInfo() {
        return mSelfInfo.getUserExtendInfo();
    }

    public void setUserExtendInfo(@Nullable TUserExtendInfo userExtendInfo) {
        synchronized (this) {
            mSelfInfo.setUserExtendInfo(userExtendInfo);
            save();
        }
        mEventBus.post(new SelfUserExtendInfoChangedEvent(userExtendInfo));
    }

    @Nullable
    public synchronized Long getFamilyId() {
        return mSelfInfo.getFamilyId();
    }

    public void setFamilyId(@Nullable Long familyId) {
        synchronized (this) {
            mSelfInfo.setFamilyId(familyId);
            save();
        }
        mEventBus.post(new SelfFamilyIdChangedEvent(familyId));
    }

    @Nullable
    public synchronized InfoBean getVip() {
        return mSelfInfo.getVip();
    }

    public void setVip(@Nullable InfoBean vip) {
        synchronized (this) {
            mSelfInfo.setVip(vip);
            save();
        }
        mEventBus.post(new VipChangedEvent(vip));
    }

    public synchronized long getDiamond() {
        return mSelfInfo.getDiamond();
    }

    public void setDiamond(long diamond) {
        synchronized (this) {
            mSelfInfo.setDiamond(diamond);
            save();
        }
        mEventBus.post(new SelfDiamondChangedEvent(diamond));
    }

    public synchronized long getFirstRechargeDiscountDeadline() {
        return mSelfInfo.getFirstRechargeDiscountDeadline();
    }

    public void setFirstRechargeDiscountDeadline(long deadline) {
        synchronized (this) {
            mSelfInfo.setFirstRechargeDiscountDeadline(deadline);
            save();
        }
        mEventBus.post(new FirstRechargeDiscountDeadlineChangedEvent(deadline));
    }

    /**
     * Forgets the whole session (sign-out).
     */
    public synchronized void clear() {
        mSelfInfo = new SelfInfo();
        // commit() writes synchronously, unlike save()'s apply(), so the removal is on disk by the
        // time clear returns.
        mPreferences.edit().remove(KEY_SELF_INFO).commit();
    }
}
