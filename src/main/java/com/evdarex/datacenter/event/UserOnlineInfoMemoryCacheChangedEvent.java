package com.evdarex.datacenter.event;

import java.util.List;

/**
 * The online state of these users changed in the memory cache.
 */
public class UserOnlineInfoMemoryCacheChangedEvent {
    private final List<Long> userIds;

    public UserOnlineInfoMemoryCacheChangedEvent(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getUserIds() {
        return userIds;
    }
}
