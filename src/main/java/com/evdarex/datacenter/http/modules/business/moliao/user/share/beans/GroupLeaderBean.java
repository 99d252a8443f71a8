package com.evdarex.datacenter.http.modules.business.moliao.user.share.beans;

/**
 * Whether the self user leads a group (has invited enough users).
 */
public class GroupLeaderBean {
    private boolean leader;

    public boolean isLeader() {
        return leader;
    }
}
