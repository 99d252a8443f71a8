/*
 * Lazily built singleton that passes both calls to PictureSelectorHelper's static methods with the
 * same activity, adding no logic of its own.
 */
package com.evdarex.common.services;

import androidx.activity.ComponentActivity;

import com.evdarex.centralhub.services.pictureselector.IPictureSelectorHelper;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.uikit.util.PictureSelectorHelper;

/**
 * IPictureSelectorRegister handing on to PictureSelectorHelper.
 */
public class PictureSelectorRegisterImpl implements IPictureSelectorRegister {
    private static volatile PictureSelectorRegisterImpl sInstance;

    /**
     * Double-checked locking on the class. The volatile field makes the finished instance visible
     * to other threads.
     */
    public static PictureSelectorRegisterImpl getInstance() {
        if (sInstance == null) {
            synchronized (PictureSelectorRegisterImpl.class) {
                if (sInstance == null) {
                    sInstance = new PictureSelectorRegisterImpl();
                }
            }
        }
        return sInstance;
    }

    private PictureSelectorRegisterImpl() {
    }

    @Override
    public void register(ComponentActivity activity) {
        // The activity is handed on unchanged. Calling this before the activity starts is up to
        // the caller.
        PictureSelectorHelper.register(activity);
    }

    @Override
    public IPictureSelectorHelper obtain(ComponentActivity activity) {
        return PictureSelectorHelper.obtain(activity);
    }
}
