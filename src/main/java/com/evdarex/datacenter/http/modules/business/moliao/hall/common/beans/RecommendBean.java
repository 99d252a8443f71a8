package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A page of the users recommended to the user.
 */
public class RecommendBean {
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
