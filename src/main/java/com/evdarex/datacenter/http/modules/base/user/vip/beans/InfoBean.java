package com.evdarex.datacenter.http.modules.base.user.vip.beans;

/**
 * A user's VIP: level (0 none) and when it ends (server milliseconds).
 */
public class InfoBean {
    private int vip;
    private long expireTime;

    public int getVip() {
        return vip;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
