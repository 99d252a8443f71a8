package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

/**
 * The goods of the asked shops, in display order.
 */
public class GoodsBean {
    private GoodsInfoBean[] goods;

    public GoodsInfoBean[] getGoods() {
        return goods;
    }
}
