package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import java.util.List;

/**
 * A page of the voice rooms the user collected, newest first.
 */
public class CollectListBean {
    private List<OwnBean.RoomBean> rooms;

    public List<OwnBean.RoomBean> getRooms() {
        return rooms;
    }
}
