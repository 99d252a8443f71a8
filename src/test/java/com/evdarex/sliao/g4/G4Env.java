package com.evdarex.sliao.g4;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.common.services.LoadingImpl;
import com.evdarex.common.services.PermissionApplyManagerImpl;
import com.evdarex.common.services.PictureSelectorRegisterImpl;
import com.evdarex.common.services.ToastImpl;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;
import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import io.reactivex.observers.TestObserver;

/**
 * What the G4 screens need until the Application does it: the stand-in server, the services they
 * fetch, granted permissions and a signed-in session.
 */
public final class G4Env {
    public final ApiServer server;
    public final Store.User user;

    private G4Env(ApiServer server, Store.User user) {
        this.server = server;
        this.user = user;
    }

    public static G4Env start() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        ApiServer server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
        CentralHub.registerService(IToast.class, ToastImpl.getInstance());
        CentralHub.registerService(ILoading.class, LoadingImpl.getInstance());
        CentralHub.registerService(IPictureSelectorRegister.class, PictureSelectorRegisterImpl.getInstance());
        CentralHub.registerService(IPermissionApplyManager.class, PermissionApplyManagerImpl.getInstance());
        // the repositories and the uploader; no IM, voice or audio SDK here
        DataCenter.getInstance().init(Collections.emptyList(), null, listener -> {
        }, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // a new device: the session of an earlier test (the singletons outlive it) is dropped
        SelfInfoProxy.getInstance().clear();
        await(VerifyRepository.getInstance().login().test());
        Store.User user = server.store.byToken(DataCenter.getInstance().getHttpHeaders().get("token"));
        // PictureSelector drops a launch within 800 ms (wall clock) of the one before
        Field lastLaunch = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastLaunch.setAccessible(true);
        lastLaunch.setLong(null, 0L);
        return new G4Env(server, user);
    }

    public void stop() {
        DataCenter.getInstance().getHttpHeaders().remove("token");
        server.stop();
    }

    /**
     * Runs the main looper until the observer ends (requests answer on other threads).
     */
    public static <T> T await(TestObserver<T> observer) throws InterruptedException {
        idleUntil(() -> observer.isTerminated());
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /**
     * Runs the main looper until the condition holds, at most 5 s.
     */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(10);
        }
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
