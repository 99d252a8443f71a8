package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.common.services.LoadingImpl;
import com.evdarex.common.services.LoggerImpl;
import com.evdarex.common.services.PermissionApplyManagerImpl;
import com.evdarex.common.services.PictureSelectorRegisterImpl;
import com.evdarex.common.services.ToastImpl;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.services.UploaderImpl;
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
import java.util.function.BooleanSupplier;

/**
 * What the G1 screens need before the app's start exists: the services they fetch, a stand-in
 * server, a signed-in session and permissions granted; and waiting for answers on the main looper.
 */
final class G1TestEnv {
    private G1TestEnv() {
    }

    /** Starts the server, registers the services and signs this device in afresh. */
    static ApiServer start() throws IOException {
        Utils.init(RuntimeEnvironment.getApplication());
        ApiServer server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
        if (DataCenter.getInstance().getIMSDK() == null) {
            DataCenter.getInstance().init(null, null, listener -> {
            }, null);
        }
        CentralHub.registerService(IToast.class, ToastImpl.getInstance());
        CentralHub.registerService(ILogger.class, LoggerImpl.getInstance());
        CentralHub.registerService(ILoading.class, LoadingImpl.getInstance());
        CentralHub.registerService(IPermissionApplyManager.class, PermissionApplyManagerImpl.getInstance());
        CentralHub.registerService(IPictureSelectorRegister.class, PictureSelectorRegisterImpl.getInstance());
        CentralHub.registerService(IUploader.class, UploaderImpl.getInstance());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        SelfInfoProxy.getInstance().clear();
        boolean[] signedIn = new boolean[1];
        VerifyRepository.getInstance().login().subscribe(ok -> signedIn[0] = ok);
        waitUntil(() -> signedIn[0]);
        // the api config (its file server) the app fetched at its start came from no server or an earlier one
        ApiConfigProxy.getInstance().setData(com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getConfig().blockingGet());
        return server;
    }

    /** The signed-in user as the server holds it. */
    static Store.User self(ApiServer server) {
        return server.store.byToken(SelfInfoProxy.getInstance().getToken());
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user's tap; taps on one view a second apart, as the throttled listeners want. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picture picker the activity opened with these pictures (small files). */
    static void pick(Activity activity, String... names) throws IOException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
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
