package com.evdarex.datacenter.http.modules.base.user.follow.beans;

import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;

import java.util.List;

/**
 * One page of a user's fans or focuses, newest first.
 */
public class UsersBean {
    private List<UserInfoBean> users;

    public List<UserInfoBean> getUsers() {
        return users;
    }
}
