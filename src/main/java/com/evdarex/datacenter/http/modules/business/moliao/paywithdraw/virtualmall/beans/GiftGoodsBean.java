package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

/**
 * The goods that gifts can be exchanged for; nothing of it is read.
 */
public class GiftGoodsBean {
}
