package com.evdarex.datacenter.notify;

import java.util.LinkedList;

/**
 * The `data` of a risk response (codes 810, 811, 812): the notices to show one after another and
 * the name and ID number for face verification.
 */
public class SysCozyNoticeNotifyWrapper {
    private LinkedList<SysCozyNoticeNotify> items;
    private String idName;
    private String idNo;
    private transient int respCode;
    private transient boolean cancelBtDisable;

    public LinkedList<SysCozyNoticeNotify> getItems() {
        return items;
    }

    public String getIdName() {
        return idName;
    }

    public String getIdNo() {
        return idNo;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public boolean isCancelBtDisable() {
        return cancelBtDisable;
    }

    public void setCancelBtDisable(boolean cancelBtDisable) {
        this.cancelBtDisable = cancelBtDisable;
    }
}
