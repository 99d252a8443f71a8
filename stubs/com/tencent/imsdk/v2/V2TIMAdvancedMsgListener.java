/*
 * Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2; its native core cannot load on a JVM):
 * new messages of the signed-in IM user. Without an IM session none arrive here.
 */
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
