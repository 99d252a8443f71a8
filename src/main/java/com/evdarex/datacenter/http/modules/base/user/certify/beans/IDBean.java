package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * The id the server issued for one certification, used by face verification and the verify call.
 */
public class IDBean {
    private String certifyId;

    public String getCertifyId() {
        return certifyId;
    }
}
