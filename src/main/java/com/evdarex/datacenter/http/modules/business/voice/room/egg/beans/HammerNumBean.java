package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

/**
 * How many hammers of a type the signed-in user holds.
 */
public class HammerNumBean {
    private int num;

    public int getNum() {
        return num;
    }
}
