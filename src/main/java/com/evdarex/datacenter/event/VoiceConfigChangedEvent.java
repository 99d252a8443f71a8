package com.evdarex.datacenter.event;

/**
 * The voice config changed; read it again where it is kept.
 */
public class VoiceConfigChangedEvent {
}
