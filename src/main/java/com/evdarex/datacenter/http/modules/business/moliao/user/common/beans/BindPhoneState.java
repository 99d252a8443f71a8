package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

/**
 * Whether the user has bound a phone.
 */
public class BindPhoneState {
    private boolean isBind;

    public boolean getIsBind() {
        return isBind;
    }
}
