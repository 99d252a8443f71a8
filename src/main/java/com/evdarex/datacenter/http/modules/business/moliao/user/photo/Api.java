/*
 * Sends the show-photo requests. upload adds stored paths and returns their new ids, list and info
 * read a user's photos, and delete and move act on photo ids from those results to change the set
 * and its order. Each call builds a fresh request from a path and a parameter map.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.MoveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Users' show photos, kept in an order the owner sets.
 */
public final class Api {
    private static final String PATH_UPLOAD = "/api/user/photo/upload";
    private static final String PATH_DELETE = "/api/user/photo/delete";
    private static final String PATH_MOVE = "/api/user/photo/move";
    private static final String PATH_LIST = "/api/user/photo/list";
    private static final String PATH_INFO = "/api/user/photo/info";

    private Api() {
    }

    /**
     * @param urls the paths the uploader stored the photos under, added at the end in this order
     */
    public static Single<UploadBean> upload(List<String> urls) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("urls", urls);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }

    /**
     * DeleteBean has no fields, so the only outcome is whether the Single succeeds or fails.
     */
    public static Single<Optional<DeleteBean>> delete(List<Long> photoIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("photoIds", photoIds);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * @param orderNo the photo's new place, from 0
     */
    public static Single<Optional<MoveBean>> move(long photoId, int orderNo) {
        // Places count from 0 here, while list's pageNo counts from 1.
        HashMap<String, Object> params = new HashMap<>();
        params.put("photoId", photoId);
        params.put("orderNo", orderNo);
        return HttpBuilder.newInstance()
                .url(PATH_MOVE)
                .params(params)
                .buildOptional(MoveBean.class);
    }

    /**
     * @param pageNo from 1
     */
    public static Single<ListBean> list(int pageNo, int pageSize, long userId) {
        // For example, pageNo 2 with pageSize 10 asks for the eleventh to twentieth photos, and
        // ListBean.total counts all pages, so 23 photos make 3 pages.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The owner is named here, while upload, delete and move take no user id.
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * A lighter call than list: it returns only the count and the first photo.
     */
    public static Single<InfoBean> info(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }
}
