package com.evdarex.datacenter.http.modules.base.user.alipay.beans;

/**
 * The user's Alipay account (null when none is set).
 */
public class InfoBean {
    private String account;

    public String getAccount() {
        return account;
    }
}
