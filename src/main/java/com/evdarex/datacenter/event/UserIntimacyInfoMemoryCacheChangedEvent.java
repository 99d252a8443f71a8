/*
 * Carries the TUserIntimacyInfo records from the manager beans package that entered the memory
 * cache; the list passed in is stored as is, not copied.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;

import java.util.List;

/**
 * These intimacy records entered the memory cache.
 */
public class UserIntimacyInfoMemoryCacheChangedEvent {
    private final List<TUserIntimacyInfo> data;

    public UserIntimacyInfoMemoryCacheChangedEvent(List<TUserIntimacyInfo> data) {
        this.data = data;
    }

    public List<TUserIntimacyInfo> getData() {
        return data;
    }
}
