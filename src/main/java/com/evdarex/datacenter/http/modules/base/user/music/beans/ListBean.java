/*
 * Decodes the music list reply into an array of MusicBean entries, each holding an id, name,
 * singer, duration and stored url, all read through getters.
 */
package com.evdarex.datacenter.http.modules.base.user.music.beans;

/**
 * The signed-in user's uploaded music.
 */
public class ListBean {
    /**
     * This is an array that stays null if the reply lacks it, so check it before iterating or
     * taking its length.
     */
    private MusicBean[] musics;

    public MusicBean[] getMusics() {
        return musics;
    }

    public static class MusicBean {
        /**
         * This is the id that musicDelete takes and that musicList takes as lastId for the next
         * page.
         */
        private long id;
        private String name;
        private String singer;
        private int duration;
        private String url;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSinger() {
            return singer;
        }

        public int getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }
    }
}
