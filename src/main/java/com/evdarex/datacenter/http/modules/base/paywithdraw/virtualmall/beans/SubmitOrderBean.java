package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * The order the server created; orderId is what payOrder pays.
 */
public class SubmitOrderBean {
    private long orderId;

    public long getOrderId() {
        return orderId;
    }
}
