package com.evdarex.datacenter.http.modules.base.user.tone.bean;

/**
 * The id the server gave an uploaded tone.
 */
public class UploadBean {
    private long toneId;

    public long getToneId() {
        return toneId;
    }
}
