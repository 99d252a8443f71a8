package com.evdarex.datacenter.event;

/**
 * A system notification arrived.
 */
public class SystemNotifyAddedEvent {
}
