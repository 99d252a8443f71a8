package com.evdarex.datacenter.http.modules.business.moliao.user.sign.beans;

/**
 * Today's sign-in reward: its coins and its picture.
 */
public class SignBean {
    private long num;
    private String rewardUrl;

    public long getNum() {
        return num;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }
}
