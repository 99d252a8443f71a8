package com.evdarex.datacenter.event;

/**
 * A pushed message; its JSON carries the notify type and data.
 */
public class MQTTEvent {
    private final String message;

    public MQTTEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
