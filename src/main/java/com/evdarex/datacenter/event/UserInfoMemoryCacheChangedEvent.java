/*
 * Same shape as UserInfoChangedEvent, but for users placed in the memory cache; the list is kept
 * as passed.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * These users' info entered the memory cache.
 */
public class UserInfoMemoryCacheChangedEvent {
    private final List<TUser> data;

    public UserInfoMemoryCacheChangedEvent(List<TUser> data) {
        this.data = data;
    }

    public List<TUser> getData() {
        return data;
    }
}
