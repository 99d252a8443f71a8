package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * The answer to redeeming an exchange code; nothing of it is read.
 */
public class ExchangeBean {
}
