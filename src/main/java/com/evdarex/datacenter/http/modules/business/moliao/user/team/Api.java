package com.evdarex.datacenter.http.modules.business.moliao.user.team;

import com.evdarex.datacenter.http.HttpBuilder;

import io.reactivex.Single;

/**
 * The team of users the signed-in user invited.
 */
public final class Api {
    private static final String PATH_IS_LEADER = "/api/user/team/isLeader";

    private Api() {
    }

    /**
     * Whether the signed-in user leads a team, i.e. has invited users bound to it.
     */
    public static Single<Boolean> isLeader() {
        return HttpBuilder.newInstance()
                .url(PATH_IS_LEADER)
                .build(Boolean.class);
    }
}
