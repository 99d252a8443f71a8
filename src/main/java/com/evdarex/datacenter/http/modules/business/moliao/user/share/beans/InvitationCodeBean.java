package com.evdarex.datacenter.http.modules.business.moliao.user.share.beans;

/**
 * The self user's invitation code, and whether it may still bind to an inviter (it has none yet).
 */
public class InvitationCodeBean {
    private String code;
    private boolean needBind;

    public String getCode() {
        return code;
    }

    public boolean getNeedBind() {
        return needBind;
    }
}
