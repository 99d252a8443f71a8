/*
 * Carries the stored TUserExtendInfo records themselves, each holding its own userId; the list is
 * kept as passed, not copied.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

/**
 * These users' extended info was stored.
 */
public class UserExtendInfoChangedEvent {
    private final List<TUserExtendInfo> data;

    public UserExtendInfoChangedEvent(List<TUserExtendInfo> data) {
        this.data = data;
    }

    public List<TUserExtendInfo> getData() {
        return data;
    }
}
