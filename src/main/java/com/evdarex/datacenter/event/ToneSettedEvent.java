package com.evdarex.datacenter.event;

/**
 * The tone in use changed.
 */
public class ToneSettedEvent {
}
