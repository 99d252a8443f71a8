/*
 * Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2; its native core cannot load on a JVM):
 * one message.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private String userID;

    /** IM id of the sender. */
    public String getUserID() {
        return userID;
    }
}
