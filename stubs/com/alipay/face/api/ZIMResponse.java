/*
 * Stand-in for Alipay's face verification SDK (com.alipay.face.api, not served): the result of one
 * verification. code 1000 means verified; the other codes are failures.
 */
package com.alipay.face.api;

public class ZIMResponse {
    /** Result code of the verification. */
    public int code;
}
