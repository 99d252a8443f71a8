/*
 * Holds one page of new users, each entry wrapping a TUser; users stays null if the answer has
 * none.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A page of the newly joined users.
 */
public class NewComerBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
