/*
 * The Long is boxed so the reply can leave the parent unset.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invite.beans;

public class ParentIdBean {
    private Long parentId;

    public Long getParentId() {
        return parentId;
    }
}
