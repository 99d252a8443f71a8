/*
 * Carries one immutable boolean, the new flag value, read through isNew.
 */
package com.evdarex.datacenter.event;

/**
 * The new-user gift flag changed.
 */
public class IsNewGiftChangedEvent {
    private final boolean isNew;

    public IsNewGiftChangedEvent(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }
}
