/*
 * Pairs an image's local path with its width and height for upload.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.centralhub.services.upload.UploadInfoBean;

/**
 * An image to upload, with its size in pixels.
 */
public class UploadInfoImageBean extends UploadInfoBean {
    private final int width;
    private final int height;

    public UploadInfoImageBean(String localPath, int width, int height) {
        // Only the path goes to UploadInfoBean; width and height are stored as given, unchecked.
        super(localPath);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
