package com.evdarex.datacenter.event;

import java.util.List;

/**
 * The dress stored with these users changed.
 */
public class UserTUserDressInfoChangedEvent {
    private final List<Long> userIds;

    public UserTUserDressInfoChangedEvent(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getUserIds() {
        return userIds;
    }
}
