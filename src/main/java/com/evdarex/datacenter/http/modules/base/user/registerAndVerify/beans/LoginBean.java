package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;

/**
 * A signed-in session: its token and the user's info.
 */
public class LoginBean {
    private String token;
    private UserInfoBean user;

    public String getToken() {
        return token;
    }

    public UserInfoBean getUser() {
        return user;
    }
}
