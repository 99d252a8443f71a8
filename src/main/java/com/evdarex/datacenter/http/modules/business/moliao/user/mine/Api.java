/*
 * Requests the signed-in user's rating with no parameters and parses it into RatingBean; the class
 * offers only static calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.mine;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;

import io.reactivex.Single;

/**
 * The signed-in user's own standing.
 */
public final class Api {
    private static final String PATH_RATING = "/api/user/mine/rating";

    private Api() {
    }

    public static Single<RatingBean> rating() {
        return HttpBuilder.newInstance()
                .url(PATH_RATING)
                .build(RatingBean.class);
    }
}
