/*
 * Holds a family's members as TUser entries; users is null when the answer has none.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * The members of a family.
 */
public class MembersBean {
    private List<TUser> users;

    public List<TUser> getUsers() {
        return users;
    }
}
