/*
 * Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2; its native core cannot load on a JVM):
 * result of a call without a value.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
