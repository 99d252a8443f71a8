package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * The answer to a certify request: its certify id and way.
 */
public class CertifyBean {
    private String certifyId;
    private int certifyWay;

    public String getCertifyId() {
        return certifyId;
    }

    public int getCertifyWay() {
        return certifyWay;
    }
}
