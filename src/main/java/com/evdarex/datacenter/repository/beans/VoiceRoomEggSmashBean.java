package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * What a run of egg smashes won, one prize per smash in the order they were smashed, and the
 * hammers left after it.
 */
public class VoiceRoomEggSmashBean {
    private List<EggBean> eggs;
    private int hammerNum;

    public List<EggBean> getEggs() {
        return eggs;
    }

    public int getHammerNum() {
        return hammerNum;
    }

    /**
     * The prize of one smash.
     */
    public static class EggBean {
        private VoiceRoomEggConfigItemBean gift;

        public VoiceRoomEggConfigItemBean getGift() {
            return gift;
        }
    }
}
