/*
 * Holds the response that the virtual shop Api.goodsInfo decodes into: one goods entry with its
 * display text, price fields, discount values and a nested array of ItemBean entries. It has no
 * logic beyond plain getters and setters. Primitive fields read as 0 or false when never set,
 * while boxed and reference fields read as null.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

public class GoodsInfoBean {
    private long id;
    private String name;
    private String icon;
    private int shopId;
    private String label;
    private String desc;
    /**
     * An int count, kept apart from the double price below. A goods entry can carry both values.
     */
    private int payCoin;
    private double price;
    /**
     * Boxed, unlike price, so a getter result of null means no value was set, rather than 0.0.
     */
    private Double originalPrice;
    /**
     * Returned and stored as the same array reference without a copy, and null when never set.
     */
    private ItemBean[] items;
    private String tripleUrl;
    /**
     * Held as float, while the prices are double. Both discount fields read 0 when never set.
     */
    private float femaleDiscount;
    private float displayGiftFemaleDiscount;
    /**
     * The field name starts with "is", but its accessors are isDefault and setDefault, so under
     * JavaBeans naming the property is "default".
     */
    private boolean isDefault;

    public float getFemaleDiscount() {
        return femaleDiscount;
    }

    public void setFemaleDiscount(float femaleDiscount) {
        this.femaleDiscount = femaleDiscount;
    }

    public float getDisplayGiftFemaleDiscount() {
        return displayGiftFemaleDiscount;
    }

    public void setDisplayGiftFemaleDiscount(float displayGiftFemaleDiscount) {
        this.displayGiftFemaleDiscount = displayGiftFemaleDiscount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setPayCoin(int payCoin) {
        this.payCoin = payCoin;
    }

    public int getPayCoin() {
        return payCoin;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setItems(ItemBean[] items) {
        this.items = items;
    }

    public ItemBean[] getItems() {
        return items;
    }

    public void setTripleUrl(String tripleUrl) {
        this.tripleUrl = tripleUrl;
    }

    public String getTripleUrl() {
        return tripleUrl;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * One nested line entry of a goods entry, reached only through the items array.
     */
    public static class ItemBean {
        private long id;
        /**
         * Held as a double, so fractional amounts fit.
         */
        private double num;
        /**
         * Boxed, so a null level can be told apart from level 0.
         */
        private Integer lvl;
        /**
         * A long with no unit fixed by the code here; it reads 0 when never set.
         */
        private long time;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setNum(double num) {
            this.num = num;
        }

        public double getNum() {
            return num;
        }

        public void setLvl(Integer lvl) {
            this.lvl = lvl;
        }

        public Integer getLvl() {
            return lvl;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
