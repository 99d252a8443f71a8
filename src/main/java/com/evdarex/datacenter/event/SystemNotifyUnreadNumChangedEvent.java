package com.evdarex.datacenter.event;

/**
 * The unread system notification count changed.
 */
public class SystemNotifyUnreadNumChangedEvent {
    private final int num;

    public SystemNotifyUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
