/*
 * Stand-in for Alipay's face verification SDK (com.alipay.face.api, not served): receives the
 * result of ZIMFacade.verify.
 */
package com.alipay.face.api;

public interface ZIMCallback {
    /**
     * @return true when the SDK may close its own screens
     */
    boolean response(ZIMResponse response);
}
