package com.evdarex.datacenter.event;

/**
 * The server asks for an ID certification; risk is true when a risk check asked for it.
 */
public class NeedCertifyEvent {
    private final boolean risk;

    public NeedCertifyEvent() {
        this(false);
    }

    public NeedCertifyEvent(boolean risk) {
        this.risk = risk;
    }

    public boolean isRisk() {
        return risk;
    }
}
