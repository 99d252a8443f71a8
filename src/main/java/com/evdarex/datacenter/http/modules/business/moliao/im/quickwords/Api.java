/*
 * Wraps the quick-word endpoints as static calls. list reads the shared catalogue, while
 * customList and removeCustom deal with the user's own words. Both lists decode into WordsBean,
 * which holds plain strings with no ids.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.quickwords;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.quickwords.beans.RemoveCustomBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.quickwords.beans.WordsBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The quick words of chat: the catalogue's and the signed-in user's own.
 */
public final class Api {
    private static final String PATH_LIST = "/api/im/quickWords";
    private static final String PATH_CUSTOM_LIST = "/api/im/quickWords/custom";
    private static final String PATH_CUSTOM_REMOVE = "/api/im/quickWords/custom/remove";

    private Api() {
    }

    /**
     * The first num words of the catalogue.
     */
    public static Single<WordsBean> list(int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(WordsBean.class);
    }

    /**
     * The user's own words, newest first.
     */
    public static Single<WordsBean> customList() {
        // Sends no parameters, so the list is always the signed-in user's.
        return HttpBuilder.newInstance()
                .url(PATH_CUSTOM_LIST)
                .build(WordsBean.class);
    }

    /**
     * A custom word is named by its own text, because WordsBean gives the words as plain strings
     * with no ids; the answer comes as an Optional that may be empty.
     */
    public static Single<Optional<RemoveCustomBean>> removeCustom(String words) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("words", words);
        return HttpBuilder.newInstance()
                .url(PATH_CUSTOM_REMOVE)
                .params(params)
                .buildOptional(RemoveCustomBean.class);
    }
}
