/*
 * Holds the TUser reference given at construction; the field is final, but the TUser stays mutable
 * through its setters.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * The self user's info changed.
 */
public class SelfUserInfoChangedEvent {
    private final TUser data;

    public SelfUserInfoChangedEvent(TUser data) {
        this.data = data;
    }

    public TUser getData() {
        return data;
    }
}
