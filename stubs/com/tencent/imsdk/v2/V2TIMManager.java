/*
 * Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2; its native core cannot load on a JVM).
 * There is no IM service here, so this device is never logged in.
 */
package com.tencent.imsdk.v2;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static volatile V2TIMManager instance;
    private static volatile V2TIMOfflinePushManager offlinePushManager;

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

    /** @return one of the V2TIM_STATUS_ values; always logged out here */
    public int getLoginStatus() {
        return V2TIM_STATUS_LOGOUT;
    }
}
