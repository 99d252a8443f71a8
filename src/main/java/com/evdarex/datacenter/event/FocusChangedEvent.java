package com.evdarex.datacenter.event;

/**
 * The self user followed (1) or unfollowed (0) a user.
 */
public class FocusChangedEvent {
    private final long userId;
    private final int focus;

    public FocusChangedEvent(long userId, int focus) {
        this.userId = userId;
        this.focus = focus;
    }

    public long getUserId() {
        return userId;
    }

    public int getFocus() {
        return focus;
    }
}
