/*
 * All three calls share one shape: a parameter map, a fixed path and a new HttpBuilder per
 * request. musicList pages by lastId and num. musicUpload registers a file that is already stored
 * and yields an Optional UploadBean holding the new id. musicDelete removes a track by the id
 * taken from a ListBean.MusicBean.
 */
package com.evdarex.datacenter.http.modules.base.user.music;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The signed-in user's music (played in voice rooms).
 */
public final class Api {
    private static final String PATH_LIST = "/api/user/music/list";
    private static final String PATH_UPLOAD = "/api/user/music/upload";
    private static final String PATH_DELETE = "/api/user/music/delete";

    private Api() {
    }

    /**
     * @param lastId id of the last music of the previous page, or null for the first page
     */
    public static Single<ListBean> musicList(Long lastId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        // For the next page, pass getId of the last MusicBean in the previous ListBean. For
        // example, if a page of num 20 ends at id 57, the next lastId is 57.
        params.put("lastId", lastId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * @param duration seconds
     * @param url      the path the uploader stored the file under
     */
    public static Single<Optional<UploadBean>> musicUpload(String name, String singer, int duration, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("singer", singer);
        params.put("duration", duration);
        params.put("url", url);
        // Uses buildOptional, so the Single may yield an empty Optional, and callers must check it
        // before reading getMusicId.
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .buildOptional(UploadBean.class);
    }

    public static Single<Optional<DeleteBean>> musicDelete(long id) {
        HashMap<String, Object> params = new HashMap<>();
        // id is a MusicBean id from the list. DeleteBean has no fields, so only the presence of
        // the Optional carries meaning.
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }
}
