/*
 * Carries one immutable boolean, the new switch state, read through isOpened.
 */
package com.evdarex.datacenter.event;

/**
 * The tone switch changed.
 */
public class ToneOpenedChangedEvent {
    private final boolean opened;

    public ToneOpenedChangedEvent(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }
}
