package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

/**
 * The shop goods of gifts, priced for the asking user (with the female discount where it applies);
 * each goods holds one gift, its first item.
 */
public class GiftGoodsWithDiscountBean {
    private GoodsInfoBean[] goods;

    public GoodsInfoBean[] getGoods() {
        return goods;
    }
}
