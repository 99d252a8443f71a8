package com.evdarex.datacenter.http.modules.business.moliao.user.share.beans;

/**
 * The link that invites with the self user's code.
 */
public class ShareUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
