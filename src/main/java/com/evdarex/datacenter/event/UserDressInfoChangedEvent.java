/*
 * Carries only the affected user ids, not the dress data; the list is kept as passed.
 */
package com.evdarex.datacenter.event;

import java.util.List;

/**
 * The dress of these users changed.
 */
public class UserDressInfoChangedEvent {
    private final List<Long> userIds;

    public UserDressInfoChangedEvent(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getUserIds() {
        return userIds;
    }
}
