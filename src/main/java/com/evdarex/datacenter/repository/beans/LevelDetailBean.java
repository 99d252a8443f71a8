package com.evdarex.datacenter.repository.beans;

/**
 * A user's wealth or charm level, its experience and the experience the next level needs.
 */
public class LevelDetailBean {
    private int level;
    private long exp;
    private long nextExp;

    public int getLevel() {
        return level;
    }

    public long getExp() {
        return exp;
    }

    public long getNextExp() {
        return nextExp;
    }
}
