/*
 * Stand-in for Alipay's face verification SDK (com.alipay.face.api, not served): makes the facade
 * that runs one verification.
 */
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
