/*
 * Gives EventBus a prebuilt lookup from subscriber class to its handler methods. The static block
 * fills one shared map once, when the class loads, with four classes, each having a single handler
 * run on the main thread: one for API config changes, one for server config changes, and two for
 * privacy agreement. getSubscriberInfo only reads that map.
 */
package com.evdarex.common;

import com.evdarex.common.services.CrashReportImpl;
import com.evdarex.common.services.HttpHeaderImpl;
import com.evdarex.common.services.resource.DyResourcePathProviderImpl;
import com.evdarex.common.services.resource.ResourcePathProviderImpl;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The boolean passed here is true for all four classes, so EventBus also inspects each
        // subscriber's superclass.
        putIndex(new SimpleSubscriberInfo(ResourcePathProviderImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiConfigChanged", ApiConfigChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DyResourcePathProviderImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HttpHeaderImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CrashReportImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * The map is keyed by subscriber class, so a second entry for the same class would replace the
     * first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not put in the map gets null.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
