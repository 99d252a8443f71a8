package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * The answer to a certify verify (its state, 1 passed, and whether it was a recharge's) or to a
 * gift-risk report (whether the risk is cleared).
 */
public class VerifyBean {
    private int state;
    private boolean isRechargeVerify;
    private boolean cleared;

    public int getState() {
        return state;
    }

    public boolean getIsRechargeVerify() {
        return isRechargeVerify;
    }

    public boolean getCleared() {
        return cleared;
    }
}
