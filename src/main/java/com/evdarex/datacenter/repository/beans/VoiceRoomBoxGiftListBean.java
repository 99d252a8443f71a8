package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

/**
 * The gifts a room treasure box can be filled with; a box holds ten of its gift.
 */
public class VoiceRoomBoxGiftListBean {
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public static class GiftBean {
        private double price;
        private ConfigBean.GiftBean gift;

        /**
         * The price of one gift in diamonds.
         */
        public double getPrice() {
            return price;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }
    }
}
