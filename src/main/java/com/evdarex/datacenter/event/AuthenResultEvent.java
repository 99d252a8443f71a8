package com.evdarex.datacenter.event;

/**
 * An authentication screen finished with this result code.
 */
public class AuthenResultEvent {
    private final int code;

    public AuthenResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
