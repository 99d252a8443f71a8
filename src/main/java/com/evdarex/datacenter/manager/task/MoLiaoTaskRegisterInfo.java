package com.evdarex.datacenter.manager.task;

/**
 * The new-user gift task: its id, the amount, whether it is open and whether it was claimed.
 */
public class MoLiaoTaskRegisterInfo {
    private int id;
    private double num;
    private boolean open;
    private boolean award;

    public int getId() {
        return id;
    }

    public double getNum() {
        return num;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isAward() {
        return award;
    }
}
