package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import java.util.List;

/**
 * Which goods to ask for: the shops (or, for gift goods, the gift ids) and the user they are
 * bought for, null for oneself.
 */
public class GetGoodsParam {
    private final List<? extends Number> shopIds;
    private final Long target;

    public GetGoodsParam(List<? extends Number> shopIds, Long target) {
        this.shopIds = shopIds;
        this.target = target;
    }

    public List<? extends Number> getShopIds() {
        return shopIds;
    }

    public Long getTarget() {
        return target;
    }
}
