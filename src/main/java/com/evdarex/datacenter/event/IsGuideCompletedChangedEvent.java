/*
 * Carries one immutable boolean, the new flag value, fixed at construction and read through
 * isCompleted.
 */
package com.evdarex.datacenter.event;

/**
 * The guide-completed flag changed.
 */
public class IsGuideCompletedChangedEvent {
    private final boolean completed;

    public IsGuideCompletedChangedEvent(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }
}
