/*
 * Immutable pair of another user's id and the self user's intimacy score with that user, set once
 * in the constructor and only read afterwards.
 */
package com.evdarex.datacenter.manager.beans;

/**
 * The self user's intimacy with another user.
 */
public class TUserIntimacyInfo {
    private long userId;
    private double intimacy;

    public TUserIntimacyInfo(long userId, double intimacy) {
        this.userId = userId;
        this.intimacy = intimacy;
    }

    public long getUserId() {
        return userId;
    }

    public double getIntimacy() {
        return intimacy;
    }
}
