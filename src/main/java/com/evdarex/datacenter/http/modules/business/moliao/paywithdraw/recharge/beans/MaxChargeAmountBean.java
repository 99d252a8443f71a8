package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans;

/**
 * The highest price a discount offer stands in for; 0 when the user has no offer.
 */
public class MaxChargeAmountBean {
    private double amount;

    public double getAmount() {
        return amount;
    }
}
