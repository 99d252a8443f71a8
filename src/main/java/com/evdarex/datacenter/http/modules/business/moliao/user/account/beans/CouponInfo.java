package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * The call offers the user has: call coupons, free VIP calls and a price factor (null when none).
 */
public class CouponInfo {
    private String title;
    private Integer coupon;
    private Integer vipFree;
    private Double discount;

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
}
