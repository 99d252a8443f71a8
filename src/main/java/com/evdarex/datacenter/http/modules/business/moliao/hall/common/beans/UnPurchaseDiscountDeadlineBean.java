package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

/**
 * Until when (milliseconds) a user who never paid gets the first-recharge discount; 0 for none.
 */
public class UnPurchaseDiscountDeadlineBean {
    private long deadline;

    public long getDeadline() {
        return deadline;
    }
}
