package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * The goods of some shops; nothing of it is read.
 */
public class GoodsBean {
}
