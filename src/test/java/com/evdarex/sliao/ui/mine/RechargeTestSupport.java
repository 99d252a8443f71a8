package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.common.services.LoadingImpl;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * What the recharge tests need until the Application does it: the stand-in server, the services
 * the screens fetch (toasts as Android toasts), and this device signed in.
 */
final class RechargeTestSupport {
    final ApiServer server;
    final Store.User self;

    RechargeTestSupport() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
        if (DataCenter.getInstance().getIMSDK() == null) {
            DataCenter.getInstance().init(null, null, listener -> {
            }, null);
        }
        CentralHub.registerService(IConfigProvider.class, new IConfigProvider() {
            @Override
            public LocalConfig getLocalConfig() {
                return new LocalConfig() {
                    @Override
                    public String getChannelCode() {
                        return "test";
                    }

                    @Override
                    public boolean getEnableThirdShare() {
                        return false;
                    }
                };
            }

            @Override
            public DefaultToneBean getDefaultTone() {
                return null;
            }
        });
        CentralHub.registerService(ILoading.class, LoadingImpl.getInstance());
        CentralHub.registerService(IToast.class, new IToast() {
            @Override
            public void toastInfo(String msg) {
                Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void toastInfo(int resId) {
                toastInfo(Utils.getApp().getString(resId));
            }

            @Override
            public void toastError(String msg) {
                toastInfo(msg);
            }

            @Override
            public void toastError(int resId) {
                toastInfo(resId);
            }

            @Override
            public void toastThrowable(Throwable t) {
                if (!(t instanceof NoToastException)) {
                    toastInfo(t.getMessage());
                }
            }
        });
        // a session of an earlier test belongs to an earlier server
        SelfInfoProxy.getInstance().clear();
        boolean[] signedIn = {false};
        VerifyRepository.getInstance().login().subscribe(ok -> signedIn[0] = ok, Throwable::printStackTrace);
        await(() -> signedIn[0]);
        self = server.store.byToken(SelfRepository.getInstance().getSelfTokenFromLocal());
        // the server config cached by an earlier test names an earlier server
        boolean[] configured = {false};
        com.evdarex.datacenter.http.modules.base.base.common.Api.getConfig().subscribe(config -> {
            ServerConfigProxy.getInstance().setData(config);
            configured[0] = true;
        });
        await(() -> configured[0]);
    }

    void stop() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The showing dialog of this type, waiting for it to show.
     */
    static <T extends Dialog> T dialog(Class<T> type) {
        Object[] found = {null};
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static boolean showing(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for a list to hold count rows, laid out so they can be clicked.
     */
    static void awaitRows(androidx.recyclerview.widget.RecyclerView list, int count) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layout(list.getRootView());
        assertTrue(list.getChildCount() >= count);
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /**
     * The first view under root showing this text.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
