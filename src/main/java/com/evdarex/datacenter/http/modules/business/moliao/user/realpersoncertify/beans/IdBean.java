package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans;

/**
 * A real-person certification the server opened.
 */
public class IdBean {
    private String certifyId;

    public String getCertifyId() {
        return certifyId;
    }
}
