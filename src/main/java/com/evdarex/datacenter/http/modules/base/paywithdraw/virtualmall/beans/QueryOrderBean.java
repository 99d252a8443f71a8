package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * A page of the user's orders; nothing of it is read.
 */
public class QueryOrderBean {
}
