package com.evdarex.datacenter.http.modules.base.base.common.beans;

/**
 * Where to upload one file: the URL the file is PUT to and the path it is stored under.
 */
public class UploadUrlBean {
    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
