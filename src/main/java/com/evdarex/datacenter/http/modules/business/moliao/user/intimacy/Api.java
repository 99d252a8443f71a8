/*
 * Loads the intimacy level table in one request that sends no parameters;
 * LevelConfigBean.getLevelByIntimacy then maps an intimacy value to the level it has reached.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;

import io.reactivex.Single;

/**
 * Intimacy between users.
 */
public final class Api {
    private static final String PATH_LEVEL_CONFIG = "/api/user/intimacy/level/config";

    private Api() {
    }

    public static Single<LevelConfigBean> levelConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_LEVEL_CONFIG)
                .build(LevelConfigBean.class);
    }
}
