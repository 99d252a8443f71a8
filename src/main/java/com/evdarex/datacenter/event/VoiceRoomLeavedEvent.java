package com.evdarex.datacenter.event;

/**
 * The self user left a voice room.
 */
public class VoiceRoomLeavedEvent {
}
