/*
 * Stand-in for Alipay's face verification SDK (com.alipay.face.api, not served). The identity
 * service cannot be reached here, so verification is not available: verify answers the SDK's
 * system-error code 1001, which callers treat as a failed verification.
 */
package com.alipay.face.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.JsonObject;

public class ZIMFacade {
    /** The SDK's "system error" result code. */
    private static final int CODE_SYS_ERROR = 1001;

    ZIMFacade() {
    }

    /** Sets the SDK up for IPv4 networks; there is no service to connect to here. */
    public static void install(Context context) {
    }

    /** Sets the SDK up for IPv6 networks; there is no service to connect to here. */
    public static void installIPv6(Context context) {
    }

    /**
     * Device and app information the server sends along when it asks for a certify id.
     *
     * @return a JSON object as text
     */
    public static String getMetaInfos(Context context) {
        JsonObject meta = new JsonObject();
        meta.addProperty("deviceType", "android");
        meta.addProperty("deviceModel", Build.MODEL);
        meta.addProperty("osVersion", Build.VERSION.RELEASE);
        meta.addProperty("appName", context.getPackageName());
        try {
            meta.addProperty("appVersion",
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            meta.addProperty("appVersion", "");
        }
        return meta.toString();
    }

    /**
     * Runs the face verification of the given certify id. Not available here: the callback gets
     * the system-error code.
     */
    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_SYS_ERROR;
        callback.response(response);
    }
}
