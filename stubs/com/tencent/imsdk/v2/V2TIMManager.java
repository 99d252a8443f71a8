/*
 * Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2; its native core cannot load on a JVM).
 * There is no IM service here, so this device is never logged in.
 */
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static volatile V2TIMManager instance;
    private static volatile V2TIMOfflinePushManager offlinePushManager;
    private static volatile V2TIMMessageManager messageManager;
    /** Kept and never called: group events need an IM session. */
    private final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();

    public static V2TIMManager getInstance() {
        if (instance == null) {
            synchronized (V2TIMManager.class) {
                if (instance == null) {
                    instance = new V2TIMManager();
                }
            }
        }
        return instance;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        if (offlinePushManager == null) {
            synchronized (V2TIMManager.class) {
                if (offlinePushManager == null) {
                    offlinePushManager = new V2TIMOfflinePushManager();
                }
            }
        }
        return offlinePushManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        if (messageManager == null) {
            synchronized (V2TIMManager.class) {
                if (messageManager == null) {
                    messageManager = new V2TIMMessageManager();
                }
            }
        }
        return messageManager;
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    /** @return the IM id of the logged-in user; null here, as nobody is logged in */
    public String getLoginUser() {
        return null;
    }

    /** @return one of the V2TIM_STATUS_ values; always logged out here */
    public int getLoginStatus() {
        return V2TIM_STATUS_LOGOUT;
    }
}
