package com.evdarex.uikit.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Shows short toasts over the app; may be called from any thread (the toast is posted to the main
 * thread). An empty text shows nothing.
 */
public class ToastManager {
    private static volatile ToastManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ToastManager getInstance() {
        if (sInstance == null) {
            synchronized (ToastManager.class) {
                if (sInstance == null) {
                    sInstance = new ToastManager();
                }
            }
        }
        return sInstance;
    }

    private ToastManager() {
    }

    public void toastInfo(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void toastInfo(int resId) {
        show(Utils.getApp().getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Errors stay a little longer than information.
     */
    public void toastError(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public void toastError(int resId) {
        show(Utils.getApp().getString(resId), Toast.LENGTH_LONG);
    }

    private void show(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), msg, duration).show();
        } else {
            mainHandler.post(() -> Toast.makeText(Utils.getApp(), msg, duration).show());
        }
    }
}
