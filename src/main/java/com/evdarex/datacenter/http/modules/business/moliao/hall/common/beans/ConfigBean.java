package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

/**
 * The hall config: gift sending rules.
 */
public class ConfigBean {
    /**
     * A gift total from this many diamonds on asks for confirmation first; null or 0 never asks.
     */
    private Integer giftTipsLimit;
    /**
     * The price factor of gifts for certified women, below 1 when there is a discount.
     */
    private float giftFemaleDiscount;
    /**
     * The IM group id of the world chat room.
     */
    private String worldChatRoom;

    public Integer getGiftTipsLimit() {
        return giftTipsLimit;
    }

    public float getGiftFemaleDiscount() {
        return giftFemaleDiscount;
    }

    public String getWorldChatRoom() {
        return worldChatRoom;
    }
}
