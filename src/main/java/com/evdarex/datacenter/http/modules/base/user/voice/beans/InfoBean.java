package com.evdarex.datacenter.http.modules.base.user.voice.beans;

/**
 * The voice identifications (recorded introductions) of the users asked for, in their order.
 */
public class InfoBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        /**
         * Path of the recording on the file server; empty when the user has none.
         */
        private String url;
        /**
         * Length in milliseconds.
         */
        private long duration;

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }
    }
}
