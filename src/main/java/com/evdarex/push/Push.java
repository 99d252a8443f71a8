/*
 * Singleton that ties the IM SDK's offline push to app state. If privacy is already agreed, init
 * starts push setup at once; otherwise it registers this object on the CommonRepository event bus
 * and waits for PrivacyAgreedEvent. Setup forwards app foreground and background changes to the
 * offline push manager and registers on the VerifyRepository bus. On LoginEvent it refreshes the
 * push account and, when a token and business id are set, the offline push config.
 */
package com.evdarex.push;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Push {
    private final static String TAG = "Push";

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static Push getInstance() {
        if (sInstance == null) {
            sInstance = new Push();
        }
        return sInstance;
    }

    private static Push sInstance;

    private Push() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // 基础
    ///////////////////////////////////////////////////////////////////////////

    public void init() {
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            // Until privacy is agreed, setup waits: registering here lets onPrivacyAgreed run
            // initThirdAfterPrivacyAgreed once PrivacyAgreedEvent is posted on this bus.
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    public boolean isPushAccessed() {
        // Returns true only when RomUtils reports one of the three ROMs checked here; it reads no
        // push state.
        return RomUtils.isOppo() || RomUtils.isVivo() || RomUtils.isOneplus();
    }

    private void initThirdAfterPrivacyAgreed() {
        CentralHub.getService(IConfigProvider.class).getLocalConfig();

        // Each foreground or background transition is forwarded to the offline push manager;
        // failures are only logged.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {

            /**
             * 应用进入前台
             */
            @Override
            public void onForeground(Activity activity) {

                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        CentralHub.getService(ILogger.class).e(TAG, "doForeground失败，错误码：" + code + ",错误信息：" + desc);
                        if ("not login".equals(desc)) {
                        }
                    }
                });
            }

            /**
             * 应用进入后台
             */
            @Override
            public void onBackground(Activity activity) {

                // The first argument is the unread count reported on entering the background,
                // fixed at 0 here.
                V2TIMManager.getOfflinePushManager().doBackground(0, new V2TIMCallback() {    //未读数为0
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        CentralHub.getService(ILogger.class).e(TAG, "doBackground失败，错误码：" + code + ",错误信息：" + desc);
                    }
                });
            }
        });

        // This registration lets the @Subscribe handlers of this class receive events posted on
        // the VerifyRepository bus.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    private void upsertXGPushAccounts() {
        // Returns early unless the registration flag is set and a local self user exists.
        if (!isRegisterPushSuccess) {
            return;
        }

        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo == null) {
            return;
        }

        selfUserInfo.getUserId();
    }

    private void updateTimPush() {
        // Both values must be present; an empty token or the -1 sentinel business id means push is
        // not configured, so nothing is sent.
        if (TextUtils.isEmpty(otherPushToken) || timPushBusinessId == -1) {
            return;
        }

        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        // The config is sent only when the IM SDK reports a logged-in status. Otherwise this call
        // does nothing, and onLogin calls it again on each LoginEvent.
        if (loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(timPushBusinessId, otherPushToken);
            V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    CentralHub.getService(ILogger.class).v(TAG, "V2TIMManager setOfflinePushConfig success.");
                }

                @Override
                public void onError(int code, String desc) {
                    CentralHub.getService(ILogger.class).e(TAG, "setOfflinePushConfig失败，错误码：" + code + ",错误信息：" + desc);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 第三方推送
    ///////////////////////////////////////////////////////////////////////////

    private String otherPushToken;
    /**
     * -1 marks the business id as unset, and updateTimPush checks for it.
     */
    private int timPushBusinessId = -1;
    private boolean isRegisterPushSuccess;

    ///////////////////////////////////////////////////////////////////////////
    // onLogin
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Runs on the main thread via ThreadMode.MAIN; the account refresh goes first, then the
        // offline push config update.
        upsertXGPushAccounts();
        updateTimPush();
    }

    ///////////////////////////////////////////////////////////////////////////
    // onLogout
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
    }


}
