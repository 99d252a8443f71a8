package com.evdarex.datacenter.event;

/**
 * The unread moment interaction count changed.
 */
public class InteractiveUnreadNumChangedEvent {
    private final int num;

    public InteractiveUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
