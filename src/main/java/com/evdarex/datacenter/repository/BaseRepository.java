package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * A repository posts its changes on a bus of its own.
 */
public abstract class BaseRepository {
    private final EventBus mEventBus = EventBusUtil.newInstance();

    public EventBus getEventBus() {
        return mEventBus;
    }
}
