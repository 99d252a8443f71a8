/*
 * Pairs a video's local path with its frame size and length for an upload.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.centralhub.services.upload.UploadInfoBean;

/**
 * A video to upload, with its picture size (pixels) and length (ms).
 */
public class UploadInfoVideoBean extends UploadInfoBean {
    private final int width;
    private final int height;
    private final long duration;

    public UploadInfoVideoBean(String localPath, int width, int height, long duration) {
        // Only the path goes to UploadInfoBean; the size and duration are stored here as given,
        // without checks.
        super(localPath);
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }
}
