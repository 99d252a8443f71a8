package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

/**
 * The extended profiles of the asked users, in the order asked; null for a user who has none.
 */
public class ExtendInfosBean {
    private List<TUserExtendInfo> users;

    public List<TUserExtendInfo> getUsers() {
        return users;
    }
}
