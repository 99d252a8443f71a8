package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

/**
 * The answer to buying and sending a gift; nothing of it is read.
 */
public class GiftShopBean {
}
