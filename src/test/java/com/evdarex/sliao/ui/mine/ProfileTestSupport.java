package com.evdarex.sliao.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;
import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import io.reactivex.observers.TestObserver;

/**
 * What the profile editor, the moment composer and the voice-tone dialog need besides the app's
 * start: the stand-in server with a signed-in session and granted permissions.
 */
public final class ProfileTestSupport {
    public final ApiServer server;
    public final Store.User user;

    private ProfileTestSupport(ApiServer server, Store.User user) {
        this.server = server;
        this.user = user;
    }

    public static ProfileTestSupport start() throws Exception {
        HomeScreen home = HomeScreen.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // PictureSelector drops a launch within 800 ms (wall clock) of the one before
        Field lastLaunch = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastLaunch.setAccessible(true);
        lastLaunch.setLong(null, 0L);
        return new ProfileTestSupport(home.server, home.user);
    }

    public void stop() {
        DataCenter.getInstance().getHttpHeaders().remove("token");
        server.stop();
    }

    /**
     * Runs the main looper until the observer ends (requests answer on other threads).
     */
    public static <T> T await(TestObserver<T> observer) {
        HomeScreen.await(observer::isTerminated);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /**
     * A PNG picture of the given size in the app's cache.
     */
    public static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
