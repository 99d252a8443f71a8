/*
 * Immutable holder for one gift action: a call id, gift type, num, gift id and user id, all fixed
 * by the constructor and exposed only through getters.
 */
package com.evdarex.datacenter.repository.beans;

public class GiftParams {
    private String callId;
    private int type; // 礼物类型
    /**
     * num is stored as given, with no range or sign check.
     */
    private int num;
    private long giftId;
    private long userId;

    public GiftParams(String callId, int type, int num, long giftId, long userId) {
        this.callId = callId;
        this.type = type;
        this.num = num;
        this.giftId = giftId;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public String getCallId() {
        return callId;
    }
}
