package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.proxy.SelfInfoProxy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Session and verification state; its bus carries the risk notices, the results of the global
 * request failures (relayed from {@link HttpConverter#EVENT_BUS}), sign-in and sign-out.
 */
public class VerifyRepository extends BaseRepository {
    private static final String TAG = "VerifyRepository";
    /**
     * The request header that carries the session token.
     */
    private static final String HEADER_TOKEN = "token";
    private static volatile VerifyRepository sInstance;

    public static VerifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (VerifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new VerifyRepository();
                }
            }
        }
        return sInstance;
    }

    private final List<INotifyHandler> mNotifyHandlers = new CopyOnWriteArrayList<>();

    private VerifyRepository() {
        HttpConverter.EVENT_BUS.register(this);
    }

    public void addNotifyHandler(INotifyHandler handler) {
        mNotifyHandlers.add(handler);
    }

    /**
     * Whether a session is stored (the token of an earlier sign-in).
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(SelfInfoProxy.getInstance().getToken());
    }

    /**
     * Signs in and posts {@link LoginEvent} on this bus (main thread). A stored session is used as
     * it is; without one this device signs in through the sign-in stand-in (the server makes the
     * account on the device's first sign-in) and the session is saved.
     */
    public Single<Boolean> login() {
        Single<String> token;
        if (isLoggedIn()) {
            // the requests made from now on (the home screen's, as it starts) carry the stored session
            DataCenter.getInstance().putHttpHeader(HEADER_TOKEN, SelfInfoProxy.getInstance().getToken());
            token = Single.just(SelfInfoProxy.getInstance().getToken());
        } else {
            token = com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api
                    .deviceLogin(DeviceUtils.getUniqueDeviceId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(r -> {
                        SelfInfoProxy.getInstance().setToken(r.getToken());
                        return SelfRepository.getInstance().saveSelfInfo(r.getUser()).map(info -> r.getToken());
                    });
        }
        return token
                .observeOn(AndroidSchedulers.mainThread())
                .map(t -> {
                    DataCenter.getInstance().putHttpHeader(HEADER_TOKEN, t);
                    getEventBus().post(new LoginEvent());
                    return true;
                });
    }

    /**
     * The session is over: it is forgotten, and every holder of this user's data clears it on
     * {@link LogoutEvent}.
     */
    private void logout() {
        SelfInfoProxy.getInstance().clear();
        DataCenter.getInstance().getHttpHeaders().remove(HEADER_TOKEN);
        getEventBus().post(new LogoutEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(TokenInvalidEvent event) {
        getEventBus().post(event);
        logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleForceLogout(ModuleForceLogoutEvent event) {
        logout();
    }

    /**
     * Hands a pushed notification to every notify handler by its type, then posts it on this bus
     * for the repositories that follow it here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MQTTEvent event) {
        int type;
        try {
            type = new JSONObject(event.getMessage()).getInt("type");
        } catch (JSONException e) {
            Log.e(TAG, "notify without a type: " + event.getMessage());
            return;
        }
        for (INotifyHandler handler : mNotifyHandlers) {
            handler.handleNotify(type, event);
        }
        getEventBus().post(event);
    }
}
