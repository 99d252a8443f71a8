/*
 * Holds one page of tones. The last ToneBean's id is the lastId for the next page, and each id is
 * what delete and use take.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

import java.util.List;

/**
 * The signed-in user's uploaded tones.
 */
public class ListBean {
    /**
     * Null when the answer carries no tones, since nothing else sets it.
     */
    private List<ToneBean> tones;

    public List<ToneBean> getTones() {
        return tones;
    }

    public static class ToneBean {
        private long id;
        private String name;
        private int duration;
        private String url;
        private boolean isInUse;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Seconds.
         */
        public int getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public boolean getIsInUse() {
            return isInUse;
        }
    }
}
