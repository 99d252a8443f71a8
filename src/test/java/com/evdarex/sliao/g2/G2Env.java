package com.evdarex.sliao.g2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.common.services.LoadingImpl;
import com.evdarex.common.services.LoggerImpl;
import com.evdarex.common.services.ToastImpl;
import com.evdarex.common.services.PermissionApplyManagerImpl;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

/**
 * What the G2 screens need until the Application does it: the stand-in server, the services they
 * fetch, granted storage and a signed-in session.
 */
public final class G2Env {
    /** Whether the config provider offers third-party sharing. */
    public static boolean enableThirdShare = true;

    public final ApiServer server;
    public final Store.User user;

    private G2Env(ApiServer server, Store.User user) {
        this.server = server;
        this.user = user;
    }

    public static G2Env start() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        ApiServer server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
        enableThirdShare = true;
        CentralHub.registerService(IToast.class, ToastImpl.getInstance());
        CentralHub.registerService(ILogger.class, LoggerImpl.getInstance());
        CentralHub.registerService(ILoading.class, LoadingImpl.getInstance());
        CentralHub.registerService(IPermissionApplyManager.class, PermissionApplyManagerImpl.getInstance());
        CentralHub.registerService(IConfigProvider.class, new ConfigProvider());
        DataCenter.getInstance().init(Collections.emptyList(), null, listener -> {
        }, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // a new device: the session of an earlier test (the singletons outlive it) is dropped
        SelfInfoProxy.getInstance().clear();
        await(VerifyRepository.getInstance().login().test());
        // the api config the app fetches at its start, from this server
        ApiConfigProxy.getInstance().setData(await(com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getConfig().test()));
        Store.User user = server.store.byToken(DataCenter.getInstance().getHttpHeaders().get("token"));
        // the configs the app fetches at its start came from no server or an earlier one
        ServerConfigProxy.getInstance().setData(await(com.evdarex.datacenter.http.modules.base.base.common.Api.getConfig().test()));
        ApiConfigProxy.getInstance().setData(await(com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getConfig().test()));
        return new G2Env(server, user);
    }

    public void stop() {
        DataCenter.getInstance().getHttpHeaders().remove("token");
        server.stop();
    }

    /** Another account that has bound to parent by its invitation code. */
    public Store.User invitee(Store.User parent) {
        Store.User other = server.store.createUser();
        other.state.put("parentId", parent.userId);
        return other;
    }

    /** Runs the main looper until the observer ends (requests answer on other threads). */
    public static <T> T await(TestObserver<T> observer) throws InterruptedException {
        idleUntil(observer::isTerminated);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** Runs the main looper until the condition holds, at most 5 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Waits for a toast with this text. */
    public static boolean toastShown(String text) throws InterruptedException {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Lets the next tap on a view through the repeat-tap guard. */
    public static void laterTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static class ConfigProvider implements IConfigProvider {
        @Override
        public LocalConfig getLocalConfig() {
            return new LocalConfig() {
                @Override
                public String getChannelCode() {
                    return "test";
                }

                @Override
                public boolean getEnableThirdShare() {
                    return enableThirdShare;
                }
            };
        }

        @Override
        public DefaultToneBean getDefaultTone() {
            return null;
        }
    }
}
