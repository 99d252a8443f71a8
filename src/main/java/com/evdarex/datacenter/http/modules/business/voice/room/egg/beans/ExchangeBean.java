package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

/**
 * The diamonds after exchanging bag gifts.
 */
public class ExchangeBean {
    private long balance;

    public long getBalance() {
        return balance;
    }
}
