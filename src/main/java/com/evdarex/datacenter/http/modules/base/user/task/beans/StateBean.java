package com.evdarex.datacenter.http.modules.base.user.task.beans;

/**
 * How many done tasks have a reward to claim.
 */
public class StateBean {
    private int rewardable;

    public int getRewardable() {
        return rewardable;
    }
}
