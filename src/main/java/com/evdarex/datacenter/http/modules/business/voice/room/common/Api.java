/*
 * Builds the requests for a user's own and collected voice rooms. Each static method makes a fresh
 * HttpBuilder, sets one path constant, puts its arguments into a new HashMap and returns the
 * Single from build. Collecting and uncollecting use buildOptional instead, and their answer beans
 * declare no fields. Nothing is shared between calls; collectList pages by passing back the last
 * room id of the previous page.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * Voice rooms seen from a user: the ones owned or managed, and the ones collected.
 */
public final class Api {
    private static final String PATH_OWN = "/api/room/own";
    private static final String PATH_COLLECT = "/api/room/collect";
    private static final String PATH_COLLECT_CANCEL = "/api/room/collect/cancel";
    private static final String PATH_COLLECT_LIST = "/api/room/collect/list";

    private Api() {
    }

    public static Single<OwnBean> own(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_OWN)
                .params(params)
                .build(OwnBean.class);
    }

    /**
     * collect and collectCancel send the same roomId key and differ only in path and answer type.
     */
    public static Single<Optional<CollectBean>> collect(long roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT)
                .params(params)
                .buildOptional(CollectBean.class);
    }

    public static Single<Optional<CollectCancelBean>> collectCancel(long roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_CANCEL)
                .params(params)
                .buildOptional(CollectCancelBean.class);
    }

    /**
     * @param lastId id of the last room of the previous page, or null for the first page
     */
    public static Single<CollectListBean> collectList(Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        // The value is put even when null, so the map then holds lastId with a null value, and
        // HttpBuilder's params handling decides how that goes out. Example: a first page of 20
        // passes (null, 20); the next page passes the last room's getRoomId with 20.
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_LIST)
                .params(params)
                .build(CollectListBean.class);
    }
}
