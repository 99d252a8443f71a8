package com.evdarex.sliao.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the bind-phone, authentication and bind-code screens need besides the app's start: a
 * stand-in server, a signed-in session and permissions granted.
 */
final class BindAndCertifyTestSupport {
    private BindAndCertifyTestSupport() {
    }

    /** Starts the server, signs this device in afresh and grants the permissions. */
    static ApiServer start() throws Exception {
        ApiServer server = HomeScreen.start().server;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        return server;
    }

    /** The signed-in user as the server holds it. */
    static Store.User self(ApiServer server) {
        return server.store.byToken(SelfInfoProxy.getInstance().getToken());
    }

    /** A user's tap; taps on one view a second apart, as the throttled listeners want. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picture picker the activity opened with these pictures (small files). */
    static void pick(Activity activity, String... names) throws IOException {
        HomeScreen.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        List<LocalMedia> media = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3, 4});
            }
            LocalMedia m = new LocalMedia();
            m.setPath(file.getPath());
            m.setRealPath(file.getPath());
            m.setWidth(4);
            m.setHeight(1);
            media.add(m);
        }
        Intent result = PictureSelector.putIntentResult(media);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /** A private field of the screen, to wait for what a request set there. */
    static Object field(Object screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** PictureSelector drops a launch within 800 ms (wall clock) of the one before. */
    static void allowNextPickerLaunch() {
        try {
            Field lastLaunch = DoubleUtils.class.getDeclaredField("lastClickTime");
            lastLaunch.setAccessible(true);
            lastLaunch.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
