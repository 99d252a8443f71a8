/*
 * Shows messages and errors as toasts through ToastManager and decides which throwables are shown
 * at all. toastThrowable first drops the silent cases: database errors while logged out,
 * NoToastException, and ApiExceptions carrying listed codes. Otherwise it shows the throwable's
 * localized message, or the common failure string when that message is empty, and then logs the
 * throwable. getInstance creates the single shared instance on first call.
 */
package com.evdarex.common.services;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.common.R;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.uikit.manager.ToastManager;

public class ToastImpl implements IToast {
    private static final String TAG = "ToastImpl";

    private ToastImpl() {
    }

    private static ToastImpl sInstance;

    public static ToastImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ToastImpl();
        }
        return sInstance;
    }

    @Override
    public void toastInfo(String msg) {
        ToastManager.getInstance().toastInfo(msg);
    }

    @Override
    public void toastInfo(int resId) {
        ToastManager.getInstance().toastInfo(resId);
    }

    @Override
    public void toastError(String msg) {
        ToastManager.getInstance().toastError(msg);
    }

    @Override
    public void toastError(int resId) {
        ToastManager.getInstance().toastError(resId);
    }

    @Override
    public void toastThrowable(Throwable t) {
        // 未登录时的sql错误不提示
        if (t instanceof DatabaseException && !VerifyRepository.getInstance().isLoggedIn()) {
            // A database failure while nobody is logged in returns here, so it is neither toasted
            // nor logged.
            return;
        } else if (t instanceof NoToastException) {
            return;
        } else if (t instanceof ApiException) {
            // 以下errorCode不弹出Toast
            int errorCode = ((ApiException) t).getCode();
            // Any listed code returns before the toast and the log below, so such errors stay
            // silent here; an ApiException with any other code falls through and is shown.
            if (errorCode == HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED
                    || errorCode == HttpResponseBaseBean.RESPONSE_CODE_NEED_REAL_PERSON_VERIFY
                    || errorCode == HttpResponseBaseBean.RESPONSE_CODE_NEED_CZ_CERTIFY
                    || errorCode == HttpResponseBaseBean.RESPONSE_CODE_IM_GREET_LIMITED
                    || errorCode == HttpResponseBaseBean.RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED
                    || errorCode == HttpResponseBaseBean.RESPONSE_CODE_TOKEN_EXPIRED
                    || errorCode == HttpResponseBaseBean.RESPONSE_CODE_TOKEN_NOT_EXIST
            ) {
                return;
            } else if (errorCode == HttpResponseBaseBean.RESPONSE_CODE_NOT_ENOUGH_MONEY
                    || errorCode == HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY
                    || errorCode == HttpResponseBaseBean.RESPONSE_CODE_NEED_UPGRADE
            ) {
                // This second group of codes ends the same way as the first, with no toast and no
                // log.
                return;
            }
        }

        // A null or empty localized message falls back to common_failed, resolved through the
        // application context; for example an exception built with a null message shows that
        // common failure text.
        toastError(TextUtils.isEmpty(t.getLocalizedMessage())
                ? Utils.getApp().getString(R.string.common_failed)
                : t.getLocalizedMessage());
        // Logging comes after the toast and only on this path, so every throwable filtered above
        // also skips the log.
        CentralHub.getService(ILogger.class).e(TAG, t.getLocalizedMessage(), t);
    }
}
