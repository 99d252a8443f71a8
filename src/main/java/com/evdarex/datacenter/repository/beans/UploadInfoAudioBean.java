package com.evdarex.datacenter.repository.beans;

import com.evdarex.centralhub.services.upload.UploadInfoBean;

/**
 * A voice clip to upload, with its length (ms).
 */
public class UploadInfoAudioBean extends UploadInfoBean {
    private final long duration;

    public UploadInfoAudioBean(String localPath, String fileName, long duration) {
        super(localPath, fileName);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
