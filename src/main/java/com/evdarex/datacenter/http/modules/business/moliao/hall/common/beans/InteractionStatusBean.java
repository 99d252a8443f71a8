package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

/**
 * How the user and another user have interacted; nothing of it is read.
 */
public class InteractionStatusBean {
}
