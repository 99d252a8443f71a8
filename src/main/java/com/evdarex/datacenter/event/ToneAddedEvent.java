package com.evdarex.datacenter.event;

/**
 * A tone was added.
 */
public class ToneAddedEvent {
}
