package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

/**
 * The user's IM account and the signature it signs in with.
 */
public class LoginInfoBean {
    private String imId;
    private String userSig;

    public String getImId() {
        return imId;
    }

    public String getUserSig() {
        return userSig;
    }
}
