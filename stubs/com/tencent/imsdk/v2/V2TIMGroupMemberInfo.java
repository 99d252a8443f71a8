/*
 * Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2; its native core cannot load on a JVM):
 * a member of a group.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private String userID;

    /** IM id of the member. */
    public String getUserID() {
        return userID;
    }
}
