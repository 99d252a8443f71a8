package com.evdarex.datacenter.repository.beans;

/**
 * The goods that sells a type of hammer, and the price of one hammer in diamonds.
 */
public class VoiceRoomEggHammerGoodsInfoBean {
    private long goodsId;
    private double price;

    public long getGoodsId() {
        return goodsId;
    }

    public double getPrice() {
        return price;
    }
}
