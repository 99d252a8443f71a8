/*
 * Exercises DataCenter.init with a recording BaseModule and empty SDK implementations. It checks
 * that the downloader and uploader are registered with CentralHub, that the module is handed the
 * datacenter EventBusIndex, and that init can run twice in one process. The second test walks the
 * generated subscriber maps of the datacenter and common indexes. It checks that each indexed
 * handler carries @Subscribe with the same thread mode as its index entry, then calls getInstance
 * on every indexed class that has one, so each class registers against the indexes.
 */
package com.evdarex.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.services.UploaderImpl;
import com.evdarex.datacenter.services.download.DownloaderImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.SubscriberMethod;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    /**
     * Receives each listener DataCenter gives the IM SDK, because the method reference below makes
     * list.add the SDK's single method.
     */
    private final List<IImSDK.IMSDKEventListener> imListeners = new ArrayList<>();
    /**
     * Gathers the indexes DataCenter passes to modules in order; the test expects the datacenter's
     * own EventBusIndex at position 0.
     */
    private final List<SubscriberInfoIndex> moduleIndexes = new ArrayList<>();

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    private void init() {
        // Only addIndex is overridden; the module's other behaviour stays as BaseModule defines
        // it.
        BaseModule module = new BaseModule() {
            @Override
            public void addIndex(SubscriberInfoIndex index) {
                moduleIndexes.add(index);
            }
        };
        IImSDK imSDK = imListeners::add;
        // The voice and audio-identify SDKs are empty anonymous classes, which compiles only
        // because those interfaces declare no abstract methods.
        DataCenter.getInstance().init(Collections.singletonList(module), new IVoiceSDK() {
        }, imSDK, new IAudioIdentifySDK() {
        });
    }

    @Test
    public void initRunsToTheEnd() {
        init();

        assertSame(DownloaderImpl.getInstance(), CentralHub.getService(IDownloader.class));
        assertSame(UploaderImpl.getInstance(), CentralHub.getService(IUploader.class));
        // The unqualified EventBusIndex resolves to this package's class, not
        // com.evdarex.common.EventBusIndex.
        assertTrue(moduleIndexes.get(0) instanceof EventBusIndex);
        assertNotNull(DataCenter.getInstance().getIMSDK());
        // a new Application object in the same process runs init again
        init();
    }

    /**
     * SubscriberMethod keeps its Method and ThreadMode in non-public fields, so they are read by
     * reflection under the given field name.
     */
    private static Object field(SubscriberMethod subscriberMethod, String name) throws Exception {
        Field field = SubscriberMethod.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(subscriberMethod);
    }

    /**
     * Every handler the two indexes name exists with its @Subscribe thread mode, and every indexed
     * class that registers itself does so without a fault once the indexes are in use.
     */
    @Test
    public void everyIndexedSubscriberResolvesAndRegisters() throws Exception {
        init();
        // The common index is added as well, so subscribers from that package are looked up
        // through it when they register below.
        DataCenter.getInstance().addIndex(new com.evdarex.common.EventBusIndex());
        for (Class<?> indexClass : new Class<?>[]{EventBusIndex.class, com.evdarex.common.EventBusIndex.class}) {
            // SUBSCRIBER_INDEX is the static map each generated index class holds from subscriber
            // class to SubscriberInfo.
            Field field = indexClass.getDeclaredField("SUBSCRIBER_INDEX");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Class<?>, SubscriberInfo> index = (Map<Class<?>, SubscriberInfo>) field.get(null);
            for (SubscriberInfo info : index.values()) {
                for (SubscriberMethod subscriberMethod : info.getSubscriberMethods()) {
                    Method method = (Method) field(subscriberMethod, "method");
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    // method.toString() is the assertion message, so a failure names the handler
                    // at fault.
                    assertNotNull(method.toString(), subscribe);
                    assertEquals(method.toString(), subscribe.threadMode(), field(subscriberMethod, "threadMode"));
                }
                Method getInstance;
                try {
                    // Only classes with a public no-argument getInstance are invoked. The call has
                    // a null receiver because the method is static, and the other classes are
                    // skipped by the continue.
                    getInstance = info.getSubscriberClass().getMethod("getInstance");
                } catch (NoSuchMethodException e) {
                    continue;
                }
                getInstance.invoke(null);
            }
        }
        // DataCenter is registered by the app
        EventBus commonBus = CommonRepository.getInstance().getEventBus();
        // The guard avoids EventBus's exception on a second registration when the singleton is
        // already registered.
        if (!commonBus.isRegistered(DataCenter.getInstance())) {
            commonBus.register(DataCenter.getInstance());
        }
    }
}
