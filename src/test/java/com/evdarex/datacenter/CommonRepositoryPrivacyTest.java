/*
 * Checks that set-up held back until privacy consent runs once consent is given. setUp initialises
 * the DataCenter singleton with no modules and adds the common EventBus index. Each test then
 * either flips the privacy flag on CommonRepository or asks DataCenter directly. Both then poll
 * DataCenter's private static ZIMFacadeInit flag through reflection, idling the Robolectric main
 * looper between short sleeps, because the install finishes asynchronously. The DataCenter
 * singleton and that static flag carry over from one test to the next.
 */
package com.evdarex.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.common.services.HttpHeaderImpl;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommonRepositoryPrivacyTest {
    @Before
    public void setUp() {
        // The utility library gets the Robolectric application before DataCenter is initialised
        // against it.
        Utils.init(RuntimeEnvironment.getApplication());
        DataCenter.getInstance().init(Collections.emptyList(), null, listener -> {
        }, null);
        DataCenter.getInstance().addIndex(new com.evdarex.common.EventBusIndex());
    }

    /**
     * The field is static, so getBoolean takes a null receiver; setAccessible is needed because
     * the field is not public.
     */
    private static boolean zimFacadeInstalled() throws Exception {
        Field field = DataCenter.class.getDeclaredField("ZIMFacadeInit");
        field.setAccessible(true);
        return field.getBoolean(null);
    }

    /**
     * Setting the flag posts PrivacyAgreedEvent once: DataCenter (registered by the app) installs
     * the face SDK after its network check, and HttpHeaderImpl puts the device headers.
     */
    @Test
    public void agreeingRunsTheSetUpThatWaitedForIt() throws Exception {
        CommonRepository repository = CommonRepository.getInstance();
        // The flag is cleared first so that setting it to true below is a change from not agreed,
        // whatever an earlier test left behind.
        repository.setPrivacyAgreed(false);
        EventBus bus = repository.getEventBus();
        // EventBus throws if the same subscriber is registered twice, so registration only happens
        // when another test has not already done it.
        if (!bus.isRegistered(DataCenter.getInstance())) {
            bus.register(DataCenter.getInstance());
        }
        // Creating the HttpHeaderImpl singleton before removing the device-id header means the
        // final containsKey check can only pass if the header is put again after consent.
        HttpHeaderImpl.getInstance();
        DataCenter.getInstance().getHttpHeaders().remove(HttpHeaderImpl.HEADER_DEVICE_ID);

        repository.setPrivacyAgreed(true);
        assertTrue(repository.isPrivacyAgreed());
        // The loop polls at most 100 times at 20 ms each, about two seconds. Idling the main
        // looper each time runs any work posted to the main thread.
        for (int i = 0; i < 100 && !zimFacadeInstalled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(zimFacadeInstalled());
        assertEquals("android", DataCenter.getInstance().getHttpHeaders().get(HttpHeaderImpl.HEADER_PLATFORM));
        assertTrue(DataCenter.getInstance().getHttpHeaders().containsKey(HttpHeaderImpl.HEADER_DEVICE_ID));
    }

    /** A screen asking before the face SDK is installed is told only once the install is done. */
    @Test
    public void aListenerBeforeTheInstallIsToldAfterIt() throws Exception {
        Field field = DataCenter.class.getDeclaredField("ZIMFacadeInit");
        field.setAccessible(true);
        // The flag is forced back to false so the listener below is registered before the install
        // and must wait for it.
        field.setBoolean(null, false);
        // A one-element array lets the lambda record the callback, since a captured local must be
        // effectively final.
        boolean[] told = new boolean[1];
        DataCenter.getInstance().initThirdAfterPrivacyAgreed(() -> told[0] = true);
        for (int i = 0; i < 100 && !told[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(told[0]);
        assertTrue(zimFacadeInstalled());
    }
}
