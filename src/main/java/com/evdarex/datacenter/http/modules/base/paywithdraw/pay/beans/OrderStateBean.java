package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

/**
 * Where an order's payment stands: success once it is paid; state 0 unpaid, 1 paid, 2 cancelled,
 * 4 failed.
 */
public class OrderStateBean {
    private Boolean success;
    private Integer state;

    public Boolean getSuccess() {
        return success;
    }

    public Integer getState() {
        return state;
    }
}
