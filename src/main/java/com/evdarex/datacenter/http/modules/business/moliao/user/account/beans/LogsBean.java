package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * A page of the user's coin or bag logs; nothing of it is read.
 */
public class LogsBean {
}
