package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

/**
 * The families of the asked users; a user in no family is left out.
 */
public class IDBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private long familyId;

        public long getUserId() {
            return userId;
        }

        public long getFamilyId() {
            return familyId;
        }
    }
}
