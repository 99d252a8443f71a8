package com.evdarex.datacenter.event;

/**
 * The dictionaries changed.
 */
public class MoLiaoDicsChangedEvent {
}
