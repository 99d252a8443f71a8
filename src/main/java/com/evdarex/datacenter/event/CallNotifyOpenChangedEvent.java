/*
 * Carries one immutable boolean, the new switch state, set only by the constructor.
 */
package com.evdarex.datacenter.event;

/**
 * The call notification switch changed.
 */
public class CallNotifyOpenChangedEvent {
    private final boolean open;

    public CallNotifyOpenChangedEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
