package com.evdarex.datacenter.event;

/**
 * The hall config changed.
 */
public class MoLiaoConfigChangedEvent {
}
