/*
 * Holds one immutable int state set by the constructor and read through getState.
 */
package com.evdarex.datacenter.event;

/**
 * The serving state changed (0 idle).
 */
public class MoLiaoServerStateChangedEvent {
    private final int state;

    public MoLiaoServerStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
