package com.evdarex.datacenter.event;

/**
 * The self user's diamond balance changed.
 */
public class SelfDiamondChangedEvent {
    private final long diamond;

    public SelfDiamondChangedEvent(long diamond) {
        this.diamond = diamond;
    }

    public long getDiamond() {
        return diamond;
    }
}
