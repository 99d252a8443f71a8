package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

/**
 * How many show photos a user has and the first of them (null when none).
 */
public class InfoBean {
    private int num;
    private String cover;

    public int getNum() {
        return num;
    }

    public String getCover() {
        return cover;
    }
}
