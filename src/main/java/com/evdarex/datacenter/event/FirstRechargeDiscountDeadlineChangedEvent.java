package com.evdarex.datacenter.event;

/**
 * The first recharge discount deadline (ms, 0 when none) changed.
 */
public class FirstRechargeDiscountDeadlineChangedEvent {
    private final long deadline;

    public FirstRechargeDiscountDeadlineChangedEvent(long deadline) {
        this.deadline = deadline;
    }

    public long getDeadline() {
        return deadline;
    }
}
