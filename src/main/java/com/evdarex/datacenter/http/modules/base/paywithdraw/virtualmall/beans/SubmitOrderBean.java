package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * The order the server created; nothing of it is read.
 */
public class SubmitOrderBean {
}
