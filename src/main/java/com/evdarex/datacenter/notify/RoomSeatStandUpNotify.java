package com.evdarex.datacenter.notify;

/**
 * A user stood up from a seat of the current voice room.
 */
public class RoomSeatStandUpNotify {
    private long userId;

    public long getUserId() {
        return userId;
    }
}
