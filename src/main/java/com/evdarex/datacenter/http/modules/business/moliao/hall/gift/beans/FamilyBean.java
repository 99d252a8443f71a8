package com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans;

/**
 * The answer to sending gifts to family members; nothing of it is read.
 */
public class FamilyBean {
}
