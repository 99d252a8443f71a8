package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * The sums of the user's coin logs over a range: coins in, coins out and their difference.
 */
public class CoinLogsSum {
    private long income;
    private long expend;
    private long total;

    public long getIncome() {
        return income;
    }

    public long getExpend() {
        return expend;
    }

    public long getTotal() {
        return total;
    }
}
