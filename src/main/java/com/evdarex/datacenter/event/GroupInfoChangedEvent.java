/*
 * Carries only the IM group id string, not the changed info itself.
 */
package com.evdarex.datacenter.event;

/**
 * An IM group's info changed.
 */
public class GroupInfoChangedEvent {
    private final String groupId;

    public GroupInfoChangedEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
