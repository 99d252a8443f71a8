package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * What chatting with a user costs, in coins: a message once the free ones are used, and a minute
 * of a voice or a video call.
 */
public class MyChatPrice {
    private long userId;
    private int freeNum;
    private int price;
    private int voicePrice;
    private int videoPrice;

    public long getUserId() {
        return userId;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public int getPrice() {
        return price;
    }

    public int getVoicePrice() {
        return voicePrice;
    }

    public int getVideoPrice() {
        return videoPrice;
    }
}
