package com.evdarex.sliao.g7;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.common.services.LoggerImpl;
import com.evdarex.common.services.ToastImpl;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

/**
 * Set-up of the G7 dialog tests: the stand-in server, the services the dialogs fetch, a signed-in
 * device account.
 */
public final class G7TestSupport {
    private G7TestSupport() {
    }

    /** Starts the server and signs this device in on it; the signed-in server user is returned. */
    public static Store.User signIn(ApiServer server) {
        Utils.init(RuntimeEnvironment.getApplication());
        HttpBuilder.setBaseUrl(server.getUrl());
        if (DataCenter.getInstance().getIMSDK() == null) {
            DataCenter.getInstance().init(null, null, listener -> {
            }, null);
        }
        CentralHub.registerService(ILogger.class, LoggerImpl.getInstance());
        CentralHub.registerService(IToast.class, ToastImpl.getInstance());
        // a session of an earlier test belongs to an earlier server
        SelfInfoProxy.getInstance().clear();
        TestObserver<Boolean> login = VerifyRepository.getInstance().login().test();
        until(() -> login.valueCount() + login.errorCount() > 0);
        login.assertNoErrors();
        assertTrue(login.values().get(0));
        return server.store.byToken(SelfRepository.getInstance().getSelfTokenFromLocal());
    }

    /** Lets the main thread work until done holds (requests answer on other threads). */
    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
