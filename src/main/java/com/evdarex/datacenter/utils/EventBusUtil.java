package com.evdarex.datacenter.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every bus of the data layer is made here, with the subscriber indexes added so far. A class that
 * no index names is found by reflection.
 */
public final class EventBusUtil {
    private static final List<SubscriberInfoIndex> INDEXES = new CopyOnWriteArrayList<>();

    private EventBusUtil() {
    }

    public static void addIndex(SubscriberInfoIndex index) {
        if (!INDEXES.contains(index)) {
            INDEXES.add(index);
        }
    }

    public static EventBus newInstance() {
        EventBusBuilder builder = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false);
        for (SubscriberInfoIndex index : INDEXES) {
            builder.addIndex(index);
        }
        return builder.build();
    }
}
