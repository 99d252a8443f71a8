/*
 * Lazily created singleton that puts a logging step in front of the existing default
 * uncaught-exception handler. It installs at once when consent is already stored, and otherwise on
 * the consent event. Install is guarded, so either path, run more than once, wraps the handler
 * only one time.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Crash reporting, set up once the user agreed to the privacy policy: an uncaught exception is
 * logged through {@link ILogger} before the previous handler takes it. Registers itself on
 * {@link CommonRepository}'s bus.
 */
public class CrashReportImpl {
    private static volatile CrashReportImpl sInstance;

    public static CrashReportImpl getInstance() {
        if (sInstance == null) {
            synchronized (CrashReportImpl.class) {
                if (sInstance == null) {
                    sInstance = new CrashReportImpl();
                }
            }
        }
        return sInstance;
    }

    private static final String TAG = "CrashReport";
    private boolean mInstalled;

    private CrashReportImpl() {
        // Checked once at construction. If consent comes later, the bus subscription below does
        // the install.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            install();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    private synchronized void install() {
        if (mInstalled) {
            return;
        }
        mInstalled = true;
        // Captured before it is replaced, so each crash still reaches the earlier handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // Looked up at crash time. If no logger is registered, logging is skipped but the
            // crash is still passed on.
            ILogger logger = CentralHub.getService(ILogger.class);
            if (logger != null) {
                logger.e(TAG, "crash in " + thread.getName(), e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        install();
    }
}
