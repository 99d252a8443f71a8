package com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans;

/**
 * The answer to sending a heartbeat gift; nothing of it is read.
 */
public class HeartbeatBean {
}
