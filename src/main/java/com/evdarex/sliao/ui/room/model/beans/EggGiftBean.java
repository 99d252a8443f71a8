package com.evdarex.sliao.ui.room.model.beans;

/**
 * A gift cell of the golden-egg result grid: a gift just won (crash, shown by its icon) or a
 * prize of the pool with its price.
 */
public class EggGiftBean {
    private long giftId;
    private String icon;
    private String name;
    private double price;
    private boolean crash;

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isCrash() {
        return crash;
    }

    public void setCrash(boolean crash) {
        this.crash = crash;
    }
}
