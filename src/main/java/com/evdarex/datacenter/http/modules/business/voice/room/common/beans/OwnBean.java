/*
 * Shape of the owned-rooms answer: a list of RoomBean, each with room id, owner id and name.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import java.util.List;

/**
 * The voice rooms a user owns or manages.
 */
public class OwnBean {
    private List<RoomBean> rooms;

    public List<RoomBean> getRooms() {
        return rooms;
    }

    /**
     * RoomBean is also the element of CollectListBean's rooms, so owned and collected rooms share
     * one shape.
     */
    public static class RoomBean {
        private long roomId;
        private long ownerId;
        private String name;

        public long getRoomId() {
            return roomId;
        }

        public long getOwnerId() {
            return ownerId;
        }

        public String getName() {
            return name;
        }
    }
}
