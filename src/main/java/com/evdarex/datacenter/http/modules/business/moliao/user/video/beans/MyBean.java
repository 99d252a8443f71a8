package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

/**
 * The self user's profile video: state 0 none, 1 under review, 2 approved, 3 refused.
 */
public class MyBean {
    private int state;
    private VideoBean video;

    public int getState() {
        return state;
    }

    public VideoBean getVideo() {
        return video;
    }

    public static class VideoBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
