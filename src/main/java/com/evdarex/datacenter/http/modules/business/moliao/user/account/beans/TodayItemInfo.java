package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * The user's coin income and spending today, and their difference.
 */
public class TodayItemInfo {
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
