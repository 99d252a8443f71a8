package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * One prize of a hammer's egg pool: the gift and what it is worth.
 */
public class VoiceRoomEggConfigItemBean {
    private double price;
    private ConfigBean.GiftBean gift;

    public double getPrice() {
        return price;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }
}
