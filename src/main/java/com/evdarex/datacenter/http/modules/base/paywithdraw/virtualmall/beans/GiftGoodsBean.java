package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * The goods that gifts can be exchanged for; nothing of it is read.
 */
public class GiftGoodsBean {
}
