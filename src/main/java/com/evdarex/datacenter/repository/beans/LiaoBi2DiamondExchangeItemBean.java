package com.evdarex.datacenter.repository.beans;

/**
 * The coin (聊币) to diamond exchange: price coins buy one diamond.
 */
public class LiaoBi2DiamondExchangeItemBean {
    private long id;
    private int price;

    public long getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }
}
