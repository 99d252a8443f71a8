/*
 * Mutable holder for a recharge order: the chosen recharge item id, the channel, the user id and a
 * QR code description, each with a plain getter and setter.
 */
package com.evdarex.datacenter.repository.beans;

public class RechargeOrderBean {
    //充值项id
    private long itemId;
    //渠道
    private RechargeChannelBean channel;
    //用户id
    private Long userId;
    //二维码描述
    private String qrCodeDes;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public RechargeChannelBean getChannel() {
        return channel;
    }

    public void setChannel(RechargeChannelBean channel) {
        this.channel = channel;
    }

    /**
     * userId is a boxed Long, so this returns null until setUserId is called.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getQrCodeDes() {
        return qrCodeDes;
    }

    public void setQrCodeDes(String qrCodeDes) {
        this.qrCodeDes = qrCodeDes;
    }
}
