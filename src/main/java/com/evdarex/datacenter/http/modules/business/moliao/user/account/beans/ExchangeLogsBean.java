package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * A page of the user's exchange logs; nothing of it is read.
 */
public class ExchangeLogsBean {
}
