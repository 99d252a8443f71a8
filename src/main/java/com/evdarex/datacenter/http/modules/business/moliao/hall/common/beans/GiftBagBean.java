package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

/**
 * The answer to sending a bag gift; nothing of it is read.
 */
public class GiftBagBean {
}
