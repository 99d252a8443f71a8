package com.evdarex.datacenter.http.modules.base.user.info.beans;

import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;

import java.util.List;

/**
 * The asked users' profiles; a user that does not exist is left out.
 */
public class InfosBean {
    private List<UserInfoBean> users;

    public List<UserInfoBean> getUsers() {
        return users;
    }
}
