/*
 * Decodes the isFocus reply into a list of UserBean entries, and each entry pairs a user id with
 * whether that user is followed.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

import java.util.List;

/**
 * Whether the signed-in user follows each asked user.
 */
public class IsFocusBean {
    /**
     * Null if the reply lacks a users field, so check it before iterating.
     */
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private boolean isFocus;

        public long getUserId() {
            return userId;
        }

        public boolean getIsFocus() {
            return isFocus;
        }
    }
}
