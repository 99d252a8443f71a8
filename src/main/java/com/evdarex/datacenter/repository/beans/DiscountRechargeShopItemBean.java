package com.evdarex.datacenter.repository.beans;

/**
 * One discounted recharge offer: price is what the user pays, originPrice what it is worth.
 */
public class DiscountRechargeShopItemBean {
    private final long id;
    private final String name;
    private final double price;
    private final double originPrice;

    public DiscountRechargeShopItemBean(long id, String name, double price, double originPrice) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.originPrice = originPrice;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginPrice() {
        return originPrice;
    }
}
