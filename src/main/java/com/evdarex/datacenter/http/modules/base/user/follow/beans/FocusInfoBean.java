package com.evdarex.datacenter.http.modules.base.user.follow.beans;

/**
 * How many users a user follows and how many follow it.
 */
public class FocusInfoBean {
    private int focusNum;
    private int fansNum;

    public int getFocusNum() {
        return focusNum;
    }

    public int getFansNum() {
        return fansNum;
    }
}
