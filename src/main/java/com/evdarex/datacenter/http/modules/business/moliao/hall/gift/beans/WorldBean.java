package com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans;

/**
 * The answer to sending shop gifts to square users; nothing of it is read.
 */
public class WorldBean {
}
