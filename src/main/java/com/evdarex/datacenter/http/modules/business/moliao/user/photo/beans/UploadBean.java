package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

import java.util.List;

/**
 * The ids of the show photos added, in the order of their urls.
 */
public class UploadBean {
    private List<Long> photoIds;

    public List<Long> getPhotoIds() {
        return photoIds;
    }
}
