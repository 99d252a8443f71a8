package com.evdarex.datacenter.http.modules.base.user.account.beans;

/**
 * The balance of one coin (1 is diamonds).
 */
public class CoinNumBean {
    private long num;

    public long getNum() {
        return num;
    }
}
