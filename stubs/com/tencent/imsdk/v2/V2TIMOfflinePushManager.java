/*
 * Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2; its native core cannot load on a JVM):
 * offline push. Every call needs a logged-in IM session, and there is none here, so each answers
 * the SDK's "not login" error.
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    /** The SDK's error code for a call made while not logged in. */
    private static final int ERR_SDK_NOT_LOGGED_IN = 6014;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        answer(callback);
    }

    /** The app came to the foreground. */
    public void doForeground(V2TIMCallback callback) {
        answer(callback);
    }

    /** The app went to the background with the given unread count. */
    public void doBackground(int unreadMessageCount, V2TIMCallback callback) {
        answer(callback);
    }

    private void answer(V2TIMCallback callback) {
        if (callback == null) {
            return;
        }
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not login");
        } else {
            callback.onSuccess();
        }
    }
}
