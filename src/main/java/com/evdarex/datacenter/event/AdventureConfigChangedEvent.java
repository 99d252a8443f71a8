package com.evdarex.datacenter.event;

/**
 * The adventure config changed; read it again where it is kept.
 */
public class AdventureConfigChangedEvent {
}
