package com.evdarex.datacenter.event;

/**
 * A tone was updated.
 */
public class ToneUpdatedEvent {
}
