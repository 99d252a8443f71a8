package com.evdarex.datacenter.event;

/**
 * The balance did not cover a request; userId is the user it was for, or null when unknown.
 */
public class NotEnoughMoneyEvent {
    private final Long userId;

    public NotEnoughMoneyEvent(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }
}
