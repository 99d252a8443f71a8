/*
 * Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2; its native core cannot load on a JVM):
 * the group events of the signed-in IM user. Without an IM session none arrive here.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMGroupListener {
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    /** Members were removed from the group by opUser. */
    public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
    }
}
