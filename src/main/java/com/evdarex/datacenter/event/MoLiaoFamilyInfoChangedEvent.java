package com.evdarex.datacenter.event;

/**
 * A family's info changed.
 */
public class MoLiaoFamilyInfoChangedEvent {
}
