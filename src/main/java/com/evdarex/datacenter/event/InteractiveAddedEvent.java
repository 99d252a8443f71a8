package com.evdarex.datacenter.event;

/**
 * A new moment interaction (like, comment) arrived.
 */
public class InteractiveAddedEvent {
}
