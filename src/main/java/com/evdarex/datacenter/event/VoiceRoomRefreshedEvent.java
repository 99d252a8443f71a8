package com.evdarex.datacenter.event;

/**
 * The current voice room's info was refreshed.
 */
public class VoiceRoomRefreshedEvent {
}
