package com.evdarex.sliao.ui.room.model.beans;

/**
 * One gift as the gift dialogs page it: a shop gift (with its prices) or a bag gift (with the
 * count owned).
 */
public class RoomGiftKnapsackListBean {
    private long id;
    private String icon;
    private String name;
    private String effect;
    private double price;
    /**
     * The price before the female discount; null when the list gave none.
     */
    private Double originalPrice;
    /**
     * 2: a gift that can only be sent one at a time.
     */
    private int type;
    /**
     * Bag gifts: how many the user owns.
     */
    private int num;
    private float femaleDiscount;
    private float displayGiftFemaleDiscount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The price before the discount; without one given, the list price.
     */
    public double getOriginalPrice() {
        return originalPrice != null ? originalPrice : price;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public float getFemaleDiscount() {
        return femaleDiscount;
    }

    public void setFemaleDiscount(float femaleDiscount) {
        this.femaleDiscount = femaleDiscount;
    }

    public void setDisplayGiftFemaleDiscount(float displayGiftFemaleDiscount) {
        this.displayGiftFemaleDiscount = displayGiftFemaleDiscount;
    }
}
