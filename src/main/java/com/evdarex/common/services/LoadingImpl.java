package com.evdarex.common.services;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.sliao.R;

/**
 * ILoading: a spinner dialog over the top activity. May be called from any thread (the work is
 * posted to the main thread). One show is hidden by one hide; showing again while shown keeps the
 * one dialog (moved to the new top activity if it changed).
 */
public class LoadingImpl implements ILoading {
    private static volatile LoadingImpl sInstance;

    public static LoadingImpl getInstance() {
        if (sInstance == null) {
            synchronized (LoadingImpl.class) {
                if (sInstance == null) {
                    sInstance = new LoadingImpl();
                }
            }
        }
        return sInstance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    private LoadingImpl() {
    }

    @Override
    public void showLoading() {
        runOnMain(() -> {
            Activity top = ActivityUtils.getTopActivity();
            if (top == null || top.isFinishing() || top.isDestroyed()) {
                return;
            }
            if (dialog != null && dialog.getOwnerActivity() == top && dialog.isShowing()) {
                return;
            }
            dismiss();
            Dialog d = new Dialog(top, R.style.uikit_dialog);
            d.setOwnerActivity(top);
            d.setContentView(new ProgressBar(top));
            d.setCanceledOnTouchOutside(false);
            d.show();
            dialog = d;
        });
    }

    @Override
    public void hideLoading() {
        runOnMain(this::dismiss);
    }

    private void dismiss() {
        if (dialog != null && !dialog.getOwnerActivity().isDestroyed() && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
