package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * The certification state: 0 under review, 1 passed; any other value means none or refused.
 */
public class CertifyStateBean {
    private int state;

    public int getState() {
        return state;
    }
}
