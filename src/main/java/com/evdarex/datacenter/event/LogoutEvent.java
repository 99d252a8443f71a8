package com.evdarex.datacenter.event;

/**
 * The user signed out; caches of that user are cleared.
 */
public class LogoutEvent {
}
