package com.evdarex.datacenter.event;

/**
 * The unread count over all conversations changed.
 */
public class ConversationTotalUnreadNumChangedEvent {
    private final long num;

    public ConversationTotalUnreadNumChangedEvent(long num) {
        this.num = num;
    }

    public long getNum() {
        return num;
    }
}
