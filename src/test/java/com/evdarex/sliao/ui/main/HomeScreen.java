package com.evdarex.sliao.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * The home screen as a user meets it in the tests of its entries: a signed-in user of a stand-in
 * server who took today's launch offers already (so no launch dialog comes between), on a device
 * where the privacy consent is not stored (so the screen does not sign in again); entries tapped by
 * name.
 */
public final class HomeScreen {
    public final ApiServer server;
    public final Store.User user;

    private HomeScreen(ApiServer server, Store.User user) {
        this.server = server;
        this.user = user;
    }

    public static HomeScreen start() throws Exception {
        ApiServer server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
        CommonRepository.getInstance().setPrivacyAgreed(false);
        SelfInfoProxy.getInstance().clear();
        boolean[] signedIn = new boolean[1];
        VerifyRepository.getInstance().login().subscribe(ok -> signedIn[0] = ok);
        await(() -> signedIn[0]);
        // the configs the app fetched at its start came from no server or an earlier one
        ServerConfigProxy.getInstance().setData(com.evdarex.datacenter.http.modules.base.base.common.Api.getConfig().blockingGet());
        ApiConfigProxy.getInstance().setData(com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getConfig().blockingGet());
        Store.User user = server.store.byToken(SelfInfoProxy.getInstance().getToken());
        user.state.put("launch.newUserGiftAwarded", Boolean.TRUE);
        MoLiaoRepository.getInstance().setSignInfoShowed();
        return new HomeScreen(server, user);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads), at most 10 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps the entry of that name and gives the dialog it opened (null for a screen).
     */
    public static Dialog tap(MainActivity activity, String entry) {
        ListView list = activity.findViewById(R.id.lv_entries);
        ListAdapter adapter = list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (entry.equals(adapter.getItem(i))) {
                position = i;
            }
        }
        assertTrue("no entry " + entry, position >= 0);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shownDialog(activity);
    }

    /**
     * Taps the entry of that name and gives the dialog it opens once it shows (an entry that fetches
     * first opens it later).
     */
    public static Dialog tapForDialog(MainActivity activity, String entry) {
        tap(activity, entry);
        await(() -> shownDialog(activity) != null);
        return shownDialog(activity);
    }

    /**
     * Taps the entry of that name on a new home screen and gives the screen it started.
     */
    public static Intent started(String entry) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, entry);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The dialog an entry opened, or null once it is closed.
     */
    public static Dialog shownDialog(MainActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG);
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
