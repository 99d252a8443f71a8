package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * The call offers the user has: call coupons, free VIP calls and a price factor (null when none).
 */
public class CouponInfo {
    private String title;
    private Integer coupon;
    private Integer vipFree;
    private Double discount;
    private String tips;

    public String getTitle() {
        return title;
    }

    public Integer getCoupon() {
        return coupon;
    }

    public Integer getVipFree() {
        return vipFree;
    }

    public Double getDiscount() {
        return discount;
    }

    public String getTips() {
        return tips;
    }

    /**
     * True when there is nothing to show: no title, no tips and no coupon, free call or discount.
     */
    public boolean isNull() {
        return (title == null || title.isEmpty()) && (tips == null || tips.isEmpty())
                && (coupon == null || coupon <= 0) && (vipFree == null || vipFree <= 0)
                && (discount == null || discount <= 0);
    }
}
