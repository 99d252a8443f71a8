/*
 * Carries the stored TUser records themselves, each with its userId; the list is kept as passed.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * These users' info was stored.
 */
public class UserInfoChangedEvent {
    private final List<TUser> data;

    public UserInfoChangedEvent(List<TUser> data) {
        this.data = data;
    }

    public List<TUser> getData() {
        return data;
    }
}
