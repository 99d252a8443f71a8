/*
 * Holds one immutable int state set by the constructor and read through getState.
 */
package com.evdarex.datacenter.event;

/**
 * The call state changed (0 idle).
 */
public class MoLiaoCallStateChangedEvent {
    private final int state;

    public MoLiaoCallStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
