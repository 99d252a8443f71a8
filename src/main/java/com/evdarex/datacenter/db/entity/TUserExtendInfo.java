package com.evdarex.datacenter.db.entity;

import java.util.List;

/**
 * A user's extended profile: home town, city, the dictionary attributes and the tags.
 */
public class TUserExtendInfo {
    private long userId;
    private String hometown;
    private String city;
    private long[] attributes;
    private List<String> tags;

    public long getUserId() {
        return userId;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getCity() {
        return city;
    }

    /**
     * Ids of the dictionary items chosen (height, income, ...).
     */
    public long[] getAttributes() {
        return attributes;
    }

    public void setAttributes(long[] attributes) {
        this.attributes = attributes;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
