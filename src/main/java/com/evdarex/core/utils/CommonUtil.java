package com.evdarex.core.utils;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;

public final class CommonUtil {
    private static final String TAG = "CommonUtil";

    private CommonUtil() {
    }

    /**
     * The value itself; a null one throws NullPointerException here rather than later.
     */
    public static <T> T assertNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * The server's base and a path joined with one slash; a path that is already a full URL is
     * kept as it is.
     */
    public static String buildUrl(String base, String path) {
        if (path == null || path.isEmpty()) {
            return base;
        }
        if (path.startsWith("http://") || path.startsWith("https://") || base == null) {
            return path;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        return baseSlash || pathSlash ? base + path : base + "/" + path;
    }

    /**
     * A fault that should not happen: a debug build stops on it, a release build logs it and goes
     * on.
     */
    public static void debugThrow(String message) {
        if (AppUtils.isAppDebug()) {
            throw new IllegalStateException(message);
        }
        Log.e(TAG, message);
    }

    /**
     * A password is sent as its MD5 digest (lower-case hex), never as typed.
     */
    public static String encryptPassword(String password) {
        return EncryptUtils.encryptMD5ToString(password).toLowerCase(Locale.ROOT);
    }
}
