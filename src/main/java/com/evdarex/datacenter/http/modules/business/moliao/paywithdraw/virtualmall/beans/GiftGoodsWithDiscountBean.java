package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

/**
 * The goods of gifts with the female discount; nothing of it is read.
 */
public class GiftGoodsWithDiscountBean {
}
