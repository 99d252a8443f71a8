package com.evdarex.datacenter.event;

/**
 * The privilege config changed.
 */
public class PrivilegeConfigChangedEvent {
}
