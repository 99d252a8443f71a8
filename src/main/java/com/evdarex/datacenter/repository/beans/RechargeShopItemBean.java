package com.evdarex.datacenter.repository.beans;

/**
 * One recharge package. originPrice is null when the package is not discounted; label and desc are
 * null when it has none.
 */
public class RechargeShopItemBean {
    private final long id;
    private final String name;
    private final double price;
    private final Double originPrice;
    private final String label;
    private final String desc;

    public RechargeShopItemBean(long id, String name, double price, Double originPrice, String label, String desc) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.originPrice = originPrice;
        this.label = label;
        this.desc = desc;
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

    public Double getOriginPrice() {
        return originPrice;
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }
}
