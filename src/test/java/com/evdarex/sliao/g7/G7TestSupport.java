package com.evdarex.sliao.g7;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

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
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.widget.CallVideoAndVoiceDialog;
import com.evdarex.sliao.ui.message.widget.UserOftenWordDialog;
import com.evdarex.sliao.ui.widget.PhoneAndWeixinDialog;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

/**
 * Set-up of the G7 dialog tests: the stand-in server, the services the dialogs fetch, a signed-in
 * device account, and a host activity that records the dialogs' callbacks.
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

    /** The host the dialogs report to; each callback is recorded as a line. */
    public static class HostActivity extends AppCompatActivity implements
            CallVideoAndVoiceDialog.CallVideoAndVoiceDialogListener,
            UserOftenWordDialog.UserOftenWordDialogListener,
            PhoneAndWeixinDialog.PhoneAndWeixinDialogListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void callVoiceOnclickListener() {
            calls.add("voice");
        }

        @Override
        public void callVideoOnclickListener() {
            calls.add("video");
        }

        @Override
        public void sendQuickWord(String quickWorld) {
            calls.add("word:" + quickWorld);
        }

        @Override
        public void PhoneAndWeixinDialogSelected(boolean isWeixin) {
            calls.add(isWeixin ? "weixin" : "phone");
        }
    }
}
