package com.evdarex.sliao.ui.room.model.beans;

import java.io.Serializable;

/**
 * A treasure box as the room tells of it: its id, who created it and with which gift.
 */
public class RoomGameBoxLogBean implements Serializable {
    private final long boxId;
    private final String portrait;
    private final String nickName;
    private final String giftName;

    public RoomGameBoxLogBean(long boxId, String portrait, String nickName, String giftName) {
        this.boxId = boxId;
        this.portrait = portrait;
        this.nickName = nickName;
        this.giftName = giftName;
    }

    public long getBoxId() {
        return boxId;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGiftName() {
        return giftName;
    }
}
