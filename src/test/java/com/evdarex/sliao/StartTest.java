/*
 * Runs MainActivity through three starts in one Robolectric sandbox, against one stub ApiServer
 * that is started once for the class. State left by one step carries into the next: the privacy
 * flag, the login and the repository singletons. NAME_ASCENDING runs the steps in the order of
 * their step1 to step3 prefixes. The helpers run the main looper, poll for background work, read
 * DataCenter's private ZIM flag by reflection and read the consent dialog and account label off
 * the activity.
 */
package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.common.services.HttpHeaderImpl;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.push.Push;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonDialog;
import com.evdarex.stub.server.ApiServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts of one installation, in order: the first start (consent refused), the next one (consent
 * given), then the app going to the background and back. The config (a package without classes)
 * gives this class a sandbox of its own, i.e. a process in which the app never ran before; the
 * server is the same for all starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evdarex.sliao.fresh")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port. The base URL is set before any activity is
        // built, so every step's requests go to this server.
        server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper now, such as posted UI work and result
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the background work (requests, the network check) finish until done says so.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times at 20 ms, about 5 s. It does not assert at the end, so a timeout
        // shows up in the asserts that follow.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static boolean zimFacadeInstalled() {
        try {
            // Reads DataCenter's private static flag; getBoolean(null) works because the field is
            // static.
            Field field = DataCenter.class.getDeclaredField("ZIMFacadeInit");
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static CommonDialog consentDialog(MainActivity activity) {
        // The consent dialog is the fragment tagged MainActivity.TAG_PRIVACY; this is null when it
        // is not shown.
        return (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_PRIVACY);
    }

    private static String account(MainActivity activity) {
        // The account label reads "未登录" before sign-in and starts with "已登录：" after it.
        return ((TextView) activity.findViewById(R.id.tv_account)).getText().toString();
    }

    public static class LoginListener {
        final List<LoginEvent> logins = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent event) {
            logins.add(event);
        }
    }

    @Test
    public void step1_consentRefusedLeavesTheThirdPartiesAlone() throws Exception {
        // setup() takes the activity through create, start and resume, so the consent dialog can
        // be shown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        CommonDialog consent = consentDialog(activity);
        assertNotNull(consent);
        assertEquals("用户协议与隐私政策", ((TextView) consent.getDialog().findViewById(R.id.tv_title)).getText().toString());

        // Refusing consent; the sleep and idle give any background work time to run, so the
        // asserts below can show that none of it happened.
        consent.getDialog().findViewById(R.id.btn_cancel).performClick();
        Thread.sleep(300);
        idle();

        assertEquals("未同意隐私政策，登录和推送等服务暂不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonRepository.getInstance().isPrivacyAgreed());
        // After a refusal, none of the set-up happened: no ZIM facade, no device-id header, Push
        // not on the bus, no account made on the server.
        assertFalse(zimFacadeInstalled());
        assertFalse(DataCenter.getInstance().getHttpHeaders().containsKey(HttpHeaderImpl.HEADER_DEVICE_ID));
        assertFalse(VerifyRepository.getInstance().getEventBus().isRegistered(Push.getInstance()));
        assertTrue(server.store.users().isEmpty());
        assertEquals("未登录", account(activity));
        // Destroyed so that the next step builds a fresh activity; the app singletons keep what
        // this step left.
        controller.pause().stop().destroy();
    }

    @Test
    public void step2_consentGivenSetsUpAndSignsIn() throws Exception {
        LoginListener loginListener = new LoginListener();
        List<LoginEvent> logins = loginListener.logins;
        // Registered before the activity is built, so the LoginEvent posted after consent cannot
        // be missed.
        VerifyRepository.getInstance().getEventBus().register(loginListener);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();

        consentDialog(activity).getDialog().findViewById(R.id.btn_confirm).performClick();
        // Waits for all three results of consent: the ZIM flag, a login event and a default tone
        // in SelfRepository's list.
        await(() -> zimFacadeInstalled() && !logins.isEmpty()
                && SelfRepository.getInstance().getTones().stream().anyMatch(ToneBean::getIsDefault));
        // Unregistered so the listener does not stay on the shared bus into step3.
        VerifyRepository.getInstance().getEventBus().unregister(loginListener);

        assertTrue(CommonRepository.getInstance().isPrivacyAgreed());
        assertTrue(zimFacadeInstalled());
        // signed in: the server made this device's account, whose token the requests carry
        assertEquals(1, server.store.users().size());
        String token = server.store.users().iterator().next().token;
        assertEquals(token, SelfInfoProxy.getInstance().getToken());
        assertEquals(token, DataCenter.getInstance().getHttpHeaders().get("token"));
        assertTrue(account(activity).startsWith("已登录："));
        // LoginEvent reached Push (set up after the consent) and SelfRepository (its tone list,
        // with the default tone downloaded into the app's files)
        assertEquals(1, logins.size());
        assertTrue(VerifyRepository.getInstance().getEventBus().isRegistered(Push.getInstance()));
        ToneBean defaultTone = SelfRepository.getInstance().getTones().stream().filter(ToneBean::getIsDefault).findFirst().get();
        assertEquals("默认音色", defaultTone.getName());
        // 44 + 3 * 8000 = 24044 bytes, the length the downloaded default tone's file must have.
        assertEquals(44 + 3 * 8000, new File(defaultTone.getUrl()).length());
        controller.pause().stop().destroy();
    }

    @Test
    public void step3_foregroundAndBackgroundReachTheOfflinePushOfIM() throws Exception {
        // Sets consent only when it is missing, so this step also runs alone; in sequence step2
        // already set it.
        if (!CommonRepository.getInstance().isPrivacyAgreed()) {
            CommonRepository.getInstance().setPrivacyAgreed(true);
        }
        List<String> errors = new ArrayList<>();
        // Puts a collecting logger into CentralHub. v is ignored, and both e overloads record
        // "tag: msg" and drop the throwable, so the asserts can match the exact text.
        CentralHub.registerService(ILogger.class, new ILogger() {
            @Override
            public void v(String tag, String msg) {
            }

            @Override
            public void e(String tag, String msg) {
                errors.add(tag + ": " + msg);
            }

            @Override
            public void e(String tag, String msg, Throwable t) {
                errors.add(tag + ": " + msg);
            }
        });

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Passing the error list as the message shows every logged error on failure; Push reports
        // code 6014, "not login", on going to the foreground.
        assertTrue(errors.toString(), errors.contains("Push: doForeground失败，错误码：6014,错误信息：not login"));

        // Pausing and stopping the activity sends the app to the background, and the idle lets
        // that report reach the logger.
        controller.pause().stop();
        idle();
        assertTrue(errors.toString(), errors.contains("Push: doBackground失败，错误码：6014,错误信息：not login"));
        controller.destroy();
    }
}
