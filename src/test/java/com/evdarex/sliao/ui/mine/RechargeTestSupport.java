package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.stub.server.ApiServer;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.stub.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the recharge tests need besides the app's start: the home screen of a device signed in to
 * the stand-in server.
 */
final class RechargeTestSupport {
    final HomeScreen home;
    final ApiServer server;
    final Store.User self;

    RechargeTestSupport() throws Exception {
        home = HomeScreen.start();
        server = home.server;
        self = home.user;
    }

    void stop() {
        home.stop();
    }

    /**
     * The screen the home screen's entry of this name opens, started as the app starts it.
     */
    <T extends Activity> T openFromHome(String entry, Class<T> screen) {
        MainActivity activity = home.open();
        HomeScreen.tap(activity, entry);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The showing dialog of this type, waiting for it to show.
     */
    static <T extends Dialog> T dialog(Class<T> type) {
        Object[] found = {null};
        HomeScreen.await(() -> {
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
        HomeScreen.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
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
