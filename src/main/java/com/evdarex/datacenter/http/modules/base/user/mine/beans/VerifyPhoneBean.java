package com.evdarex.datacenter.http.modules.base.user.mine.beans;

/**
 * The bound phone was verified: the token that allows changing it.
 */
public class VerifyPhoneBean {
    private String token;

    public String getToken() {
        return token;
    }
}
