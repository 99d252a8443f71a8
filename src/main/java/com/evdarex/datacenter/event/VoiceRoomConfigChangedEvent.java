package com.evdarex.datacenter.event;

/**
 * The voice-room config changed; read it again where it is kept.
 */
public class VoiceRoomConfigChangedEvent {
}
