package com.evdarex.datacenter.event;

/**
 * The recommended video call state changed (0 idle).
 */
public class MoLiaoRecommendVideoCallStateChangedEvent {
    private final int state;

    public MoLiaoRecommendVideoCallStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
