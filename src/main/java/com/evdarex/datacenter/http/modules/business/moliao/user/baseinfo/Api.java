/*
 * Sends the requests that read and change users' extended profiles. Each call builds a fresh
 * HttpBuilder from a path and a parameter map and returns a Single of the parsed response. The
 * read takes a list of user ids, while the two modify calls carry no user id.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendInfosBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Users' extended profiles (home town, dictionary attributes, tags).
 */
public final class Api {
    private static final String PATH_EXTEND_INFOS = "/api/user/baseinfo/extend";
    private static final String PATH_EXTEND_MODIFY = "/api/user/baseinfo/extend/modify";
    /**
     * The tags have their own path, so extendModify never changes them and extendModifyTag never
     * changes the home town or attributes.
     */
    private static final String PATH_EXTEND_MODIFY_TAG = "/api/user/baseinfo/extend/modify/tag";

    private Api() {
    }

    public static Single<ExtendInfosBean> extendInfos(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The whole list goes as one value, so a single request covers every user asked for.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_INFOS)
                .params(params)
                .build(ExtendInfosBean.class);
    }

    /**
     * A null argument leaves that field unchanged.
     *
     * @param attributeIds ids of the chosen dictionary items; replaces all of them
     */
    public static Single<Boolean> extendModify(String hometown, List<Long> attributeIds) {
        HashMap<String, Object> params = new HashMap<>();
        // Both keys are put even when their value is null, because HashMap keeps null values, so
        // the map always holds both fields.
        params.put("hometown", hometown);
        params.put("attributeIds", attributeIds);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_MODIFY)
                .params(params)
                .build(Boolean.class);
    }

    /**
     * Replaces the tags; null clears them.
     */
    public static Single<Boolean> extendModifyTag(List<String> tags) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tags", tags);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_MODIFY_TAG)
                .params(params)
                .build(Boolean.class);
    }
}
