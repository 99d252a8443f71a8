package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;

/**
 * The voice room the signed-in user created, if any (room null).
 */
public class SelfOwnerVoiceRoomBean {
    private OwnBean.RoomBean room;

    public OwnBean.RoomBean getRoom() {
        return room;
    }

    public void setRoom(OwnBean.RoomBean room) {
        this.room = room;
    }
}
