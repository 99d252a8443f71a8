package com.evdarex.datacenter.http.modules.base.user.task.beans;

/**
 * The reward credited for a task and the balance after it.
 */
public class RewardBean {
    private int coinId;
    private long num;
    private long balance;

    public int getCoinId() {
        return coinId;
    }

    public long getNum() {
        return num;
    }

    public long getBalance() {
        return balance;
    }
}
