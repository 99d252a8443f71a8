package com.evdarex.sliao;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.common.services.CrashReportImpl;
import com.evdarex.common.services.HttpHeaderImpl;
import com.evdarex.common.services.LoadingImpl;
import com.evdarex.common.services.LoggerImpl;
import com.evdarex.common.services.PermissionApplyManagerImpl;
import com.evdarex.common.services.PictureSelectorRegisterImpl;
import com.evdarex.common.services.ToastImpl;
import com.evdarex.common.services.resource.DyResourceHelperImpl;
import com.evdarex.common.services.resource.DyResourcePathProviderImpl;
import com.evdarex.common.services.resource.ResourcePathProviderImpl;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.manager.SecurityManager;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.push.Push;
import com.evdarex.sliao.manager.LaunchDialogManager;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.manager.SysCozyNoticeManager;
import com.evdarex.sliao.sdk.AudioIdentifySDKImpl;
import com.evdarex.sliao.sdk.IMSDKTencent;
import com.evdarex.sliao.sdk.VoiceSDKAgora;
import com.evdarex.sliao.services.ConfigProviderImpl;

import java.util.Collections;

/**
 * The app's start: the services behind CentralHub, the data layer with the app's SDKs, and the
 * parts that wait for the privacy consent (asked on the home screen). Third-party set-up runs here
 * only when the consent is already stored; otherwise it follows PrivacyAgreedEvent.
 */
public class SliaoApplication extends Application {
    /**
     * The singletons registered on the buses live as long as the process; a host that makes more
     * than one Application object in a process (a test runner) registers them once.
     */
    private static boolean sProcessStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        registerServices();
        DataCenter.getInstance().addIndex(new com.evdarex.common.EventBusIndex());
        DataCenter.getInstance().init(Collections.emptyList(),
                VoiceSDKAgora.getInstance(),
                IMSDKTencent.getInstance(),
                new AudioIdentifySDKImpl());
        registerActivityLifecycleCallbacks(LaunchDialogManager.getInstance());
        if (!sProcessStarted) {
            sProcessStarted = true;
            startProcess();
        }
    }

    private void registerServices() {
        CentralHub.registerService(IToast.class, ToastImpl.getInstance());
        CentralHub.registerService(ILoading.class, LoadingImpl.getInstance());
        CentralHub.registerService(ILogger.class, LoggerImpl.getInstance());
        CentralHub.registerService(IConfigProvider.class, ConfigProviderImpl.getInstance());
        CentralHub.registerService(IPermissionApplyManager.class, PermissionApplyManagerImpl.getInstance());
        CentralHub.registerService(IPictureSelectorRegister.class, PictureSelectorRegisterImpl.getInstance());
        CentralHub.registerService(IDyResourceHelper.class, DyResourceHelperImpl.getInstance());
    }

    private void startProcess() {
        // DataCenter does not register itself; it installs the face SDK on PrivacyAgreedEvent
        CommonRepository.getInstance().getEventBus().register(DataCenter.getInstance());
        // these register themselves where they listen
        HttpHeaderImpl.getInstance();
        CrashReportImpl.getInstance();
        ResourcePathProviderImpl.getInstance();
        DyResourcePathProviderImpl.getInstance();
        SecurityManager.getInstance();
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            DataCenter.getInstance().initThirdAfterPrivacyAgreed(null);
        }
        NotEnoughMoneyManager.getInstance();
        SysCozyNoticeManager.getInstance();
        Push.getInstance().init();
    }
}
