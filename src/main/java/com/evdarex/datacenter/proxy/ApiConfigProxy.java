package com.evdarex.datacenter.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * The api config (file server, platform code, ratios, links) last fetched, kept in SharedPreferences so it is there at the next start; a new one is
 * posted as {@link ApiConfigChangedEvent} on this proxy's bus.
 */
public class ApiConfigProxy {
    private static final String PREFERENCES = "datacenter_config";
    private static final String KEY = "apiConfig";

    private static volatile ApiConfigProxy sInstance;

    public static ApiConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ApiConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ApiConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private final EventBus mEventBus = EventBusUtil.newInstance();
    private final SharedPreferences mPreferences;
    private volatile ConfigBean mData;

    private ApiConfigProxy() {
        mPreferences = Utils.getApp().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = mPreferences.getString(KEY, null);
        mData = new Gson().fromJson(json == null ? "{}" : json, ConfigBean.class);
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * The last fetched api config; an empty one (every field unset) before the first fetch.
     */
    public ConfigBean getData() {
        return mData;
    }

    public void setData(ConfigBean data) {
        mData = data;
        mPreferences.edit().putString(KEY, new Gson().toJson(data)).apply();
        mEventBus.post(new ApiConfigChangedEvent(data));
    }
}
