package com.evdarex.datacenter.event;

/**
 * The search history changed.
 */
public class SearchHistoryChangedEvent {
}
