package com.evdarex.datacenter.repository.beans;

/**
 * One payment channel offered for a recharge. type: 1 Alipay, 2 WeChat Pay, 3 and 4 their web
 * pages, 5 a WeChat QR code, 6 a WeChat official account (its QR code in gzhQrcode).
 */
public class RechargeChannelBean {
    private int id;
    private int type;
    private String channelName;
    private String channelAccountName;
    private String gzhQrcode;

    public RechargeChannelBean(int id, int type, String channelName, String channelAccountName, String gzhQrcode) {
        this.id = id;
        this.type = type;
        this.channelName = channelName;
        this.channelAccountName = channelAccountName;
        this.gzhQrcode = gzhQrcode;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelAccountName() {
        return channelAccountName;
    }

    public String getGzhQrcode() {
        return gzhQrcode;
    }
}
