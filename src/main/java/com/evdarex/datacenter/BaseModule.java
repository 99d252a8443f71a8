package com.evdarex.datacenter;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * A feature module of the app. DataCenter hands it the data layer's subscriber index so the buses
 * the module makes know the data layer's subscribers too.
 */
public abstract class BaseModule {
    public abstract void addIndex(SubscriberInfoIndex index);
}
