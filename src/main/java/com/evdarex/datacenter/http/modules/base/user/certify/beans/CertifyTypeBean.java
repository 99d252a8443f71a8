package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * How a certification of one type is done: true for manual review of the submitted photos, false
 * for face verification.
 */
public class CertifyTypeBean {
    private boolean artificial;

    public boolean getArtificial() {
        return artificial;
    }
}
