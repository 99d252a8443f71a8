package com.evdarex.datacenter.event;

/**
 * A payment of the self user succeeded.
 */
public class PaySuccessEvent {
}
