package com.evdarex.datacenter.event;

/**
 * The self info (token, ids) changed.
 */
public class SelfInfoChangedEvent {
}
