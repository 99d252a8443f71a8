package com.evdarex.datacenter.repository.beans;

/**
 * A tag of a user's profile, with its colour ("#RRGGBB") or null for the default look.
 */
public class UserTagBean {
    private final String name;
    private final String color;

    public UserTagBean(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
