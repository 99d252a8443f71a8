package com.evdarex.datacenter.http.modules.business.moliao.user.sign.beans;

/**
 * The sign-in state: whether the feature is open, the days signed so far (of seven), whether today
 * is signed, and the coins of each of the seven days.
 */
public class SignInfoBean {
    private boolean isFuncOpen;
    private int signCount;
    private boolean todaySigned;
    private long[] rewards;

    public boolean getIsFuncOpen() {
        return isFuncOpen;
    }

    public int getSignCount() {
        return signCount;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public long[] getRewards() {
        return rewards;
    }
}
