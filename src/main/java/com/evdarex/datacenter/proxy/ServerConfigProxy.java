package com.evdarex.datacenter.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

/**
 * The server config (API server, help and agreement pages) last fetched, kept in SharedPreferences so it is there at the next start; a new one is
 * posted as {@link ServerConfigChangedEvent} on this proxy's bus.
 */
public class ServerConfigProxy {
    private static final String PREFERENCES = "datacenter_config";
    private static final String KEY = "serverConfig";

    private static volatile ServerConfigProxy sInstance;

    public static ServerConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ServerConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ServerConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private final EventBus mEventBus = EventBusUtil.newInstance();
    private final SharedPreferences mPreferences;
    private volatile ConfigBean mData;

    private ServerConfigProxy() {
        mPreferences = Utils.getApp().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = mPreferences.getString(KEY, null);
        if (json == null) {
            // before the first fetch the API server is the one the requests go to
            JsonObject data = new JsonObject();
            data.addProperty("apiServer", HttpBuilder.getBaseUrl());
            JsonObject config = new JsonObject();
            config.add("data", data);
            json = config.toString();
        }
        mData = new Gson().fromJson(json, ConfigBean.class);
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * The last fetched server config; before the first fetch one naming only the API server.
     */
    public ConfigBean getData() {
        return mData;
    }

    public void setData(ConfigBean data) {
        mData = data;
        mPreferences.edit().putString(KEY, new Gson().toJson(data)).apply();
        mEventBus.post(new ServerConfigChangedEvent(data));
    }
}
