/*
 * Same shape as UserExtendInfoChangedEvent, but for records placed in the memory cache; the list
 * reference is kept as passed, not copied.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

/**
 * These users' extended info entered the memory cache.
 */
public class UserExtendInfoMemoryCacheChangedEvent {
    private final List<TUserExtendInfo> data;

    public UserExtendInfoMemoryCacheChangedEvent(List<TUserExtendInfo> data) {
        this.data = data;
    }

    public List<TUserExtendInfo> getData() {
        return data;
    }
}
