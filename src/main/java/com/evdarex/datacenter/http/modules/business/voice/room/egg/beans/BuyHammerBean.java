package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

/**
 * The diamonds left after buying hammers.
 */
public class BuyHammerBean {
    private long balance;

    public long getBalance() {
        return balance;
    }
}
