package com.evdarex.datacenter.http.modules.base.user.music.beans;

/**
 * The id of the uploaded music.
 */
public class UploadBean {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }
}
