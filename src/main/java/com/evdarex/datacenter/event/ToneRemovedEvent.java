package com.evdarex.datacenter.event;

/**
 * A tone was removed.
 */
public class ToneRemovedEvent {
}
