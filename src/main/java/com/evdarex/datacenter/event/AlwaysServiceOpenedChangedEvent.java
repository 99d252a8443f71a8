/*
 * Carries one immutable boolean, the new switch state, read through isOpened.
 */
package com.evdarex.datacenter.event;

/**
 * The always-in-service switch changed.
 */
public class AlwaysServiceOpenedChangedEvent {
    private final boolean opened;

    public AlwaysServiceOpenedChangedEvent(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }
}
