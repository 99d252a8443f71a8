package com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans;

/**
 * The user's rating out of 5, from the profile's completeness and the user's standing.
 */
public class RatingBean {
    private int rating;

    public int getRating() {
        return rating;
    }
}
