/*
 * Lazily built singleton that passes each call straight to android.util.Log at the matching level.
 */
package com.evdarex.common.services;

import android.util.Log;

import com.evdarex.centralhub.services.ILogger;

/**
 * ILogger over android.util.Log.
 */
public class LoggerImpl implements ILogger {
    private static volatile LoggerImpl sInstance;

    /**
     * Double-checked locking. The volatile field makes the finished instance visible to other
     * threads.
     */
    public static LoggerImpl getInstance() {
        if (sInstance == null) {
            synchronized (LoggerImpl.class) {
                if (sInstance == null) {
                    sInstance = new LoggerImpl();
                }
            }
        }
        return sInstance;
    }

    private LoggerImpl() {
    }

    @Override
    public void v(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
