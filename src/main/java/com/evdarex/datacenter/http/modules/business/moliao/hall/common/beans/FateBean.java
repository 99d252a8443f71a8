package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

/**
 * The users fate picked for the user; nothing of it is read.
 */
public class FateBean {
}
