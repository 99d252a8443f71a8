package com.evdarex.datacenter.http.modules.business.moliao.user.task.beans;

/**
 * The coins the new-user gift gave.
 */
public class RegisterAwardBean {
    private double num;

    public double getNum() {
        return num;
    }
}
