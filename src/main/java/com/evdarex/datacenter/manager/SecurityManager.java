package com.evdarex.datacenter.manager;

import android.util.Log;

import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The security check: it is set up once the user agreed to the privacy policy, and then reports
 * each security token (bizId) the server hands out.
 */
public class SecurityManager {
    private static volatile SecurityManager sInstance;

    public static SecurityManager getInstance() {
        if (sInstance == null) {
            synchronized (SecurityManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityManager();
                }
            }
        }
        return sInstance;
    }

    private static final String TAG = "SecurityManager";
    private volatile boolean mInited;

    private SecurityManager() {
        mInited = CommonRepository.getInstance().isPrivacyAgreed();
        CommonRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        mInited = true;
    }

    /**
     * Tokens are reported only after the set-up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        if (mInited) {
            Log.i(TAG, "report security token " + event.getBizId());
        }
    }
}
