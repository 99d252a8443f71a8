/*
 * Declares no fields, so an instance signals only by its type.
 */
package com.evdarex.datacenter.event;

public class IMUnreadLimitedEvent {
}
