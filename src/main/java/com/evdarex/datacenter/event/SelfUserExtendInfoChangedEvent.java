/*
 * Holds the TUserExtendInfo reference given at construction; the field is final, but the object
 * itself stays mutable through its setters.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

/**
 * The self user's extended info changed.
 */
public class SelfUserExtendInfoChangedEvent {
    private final TUserExtendInfo data;

    public SelfUserExtendInfoChangedEvent(TUserExtendInfo data) {
        this.data = data;
    }

    public TUserExtendInfo getData() {
        return data;
    }
}
