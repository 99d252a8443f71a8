/*
 * Plain mutable holder for one tone's id, display name, length, audio url and its in-use and
 * default flags; it does no checks, so a null name or url or a negative duration is stored as
 * given.
 */
package com.evdarex.datacenter.proxy.beans;

/**
 * One of the signed-in user's tones (voice sign); the built-in default tone has id 0.
 */
public class ToneBean {
    private long id;
    private String name;
    private int duration;
    private String url;
    private boolean isInUse;
    private boolean isDefault;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The boolean accessors keep the Is in their names (getIsInUse, getIsDefault), so callers and
     * any name-based mapping must use these exact names rather than isInUse.
     */
    public boolean getIsInUse() {
        return isInUse;
    }

    public void setIsInUse(boolean isInUse) {
        this.isInUse = isInUse;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
