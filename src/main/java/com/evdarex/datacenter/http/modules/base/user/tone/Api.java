package com.evdarex.datacenter.http.modules.base.user.tone;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The signed-in user's tones (voice signs); at most one is in use.
 */
public final class Api {
    private static final String PATH_LIST = "/api/user/tone/list";
    private static final String PATH_UPLOAD = "/api/user/tone/upload";
    private static final String PATH_DELETE = "/api/user/tone/delete";
    private static final String PATH_USE = "/api/user/tone/use";

    private Api() {
    }

    /**
     * @param lastId id of the last tone of the previous page, or null for the first page
     */
    public static Single<ListBean> list(Long lastId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * @param duration seconds
     * @param url      the path the uploader stored the clip under
     */
    public static Single<UploadBean> upload(String name, int duration, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("duration", duration);
        params.put("url", url);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }

    public static Single<Boolean> delete(long id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .build(Boolean.class);
    }

    /**
     * @param use true to put the tone in use, false to stop using it
     */
    public static Single<Boolean> use(long id, boolean use) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("use", use);
        return HttpBuilder.newInstance()
                .url(PATH_USE)
                .params(params)
                .build(Boolean.class);
    }
}
