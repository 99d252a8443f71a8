package com.evdarex.datacenter.http.modules.business.moliao.moments;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.moments.beans.CreateBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * Moments (posts of text with pictures, a video or a voice clip).
 */
public class Api {
    private static final String PATH_CREATE = "/api/moliao/moments/create";

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /**
     * @param type  one of the TYPE_ constants
     * @param media the uploaded files (stored paths with their sizes and lengths), sent as JSON;
     *              null for text only
     */
    public static Single<CreateBean> create(String content, int type, @Nullable Object media) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("type", type);
        params.put("media", media);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }
}
