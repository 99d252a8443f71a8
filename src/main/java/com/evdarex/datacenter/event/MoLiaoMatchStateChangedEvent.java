/*
 * Holds one immutable int state set by the constructor and read through getState.
 */
package com.evdarex.datacenter.event;

/**
 * The match state changed (0 idle).
 */
public class MoLiaoMatchStateChangedEvent {
    private final int state;

    public MoLiaoMatchStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
