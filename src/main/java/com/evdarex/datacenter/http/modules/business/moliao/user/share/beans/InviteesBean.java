/*
 * Holds one page of invitees from the share Api's invitees request, each with its profile basics
 * and two flags.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.share.beans;

import java.util.List;

/**
 * One page of the users the self user invited, newest first.
 */
public class InviteesBean {
    private List<InviteeBean> users;

    public List<InviteeBean> getUsers() {
        return users;
    }

    public static class InviteeBean {
        /**
         * The last entry's userId is the lastId that asks for the following page.
         */
        private long userId;
        private String nickName;
        private String portrait;
        /**
         * These two flags match the CERTIFIED and CHARGED filters of invitees.
         */
        private boolean isRealPerson;
        private boolean isCharged;

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public boolean isRealPerson() {
            return isRealPerson;
        }

        public boolean isCharged() {
            return isCharged;
        }
    }
}
