package com.evdarex.datacenter.http.modules.base.user.music.beans;

/**
 * The signed-in user's uploaded music.
 */
public class ListBean {
    private MusicBean[] musics;

    public MusicBean[] getMusics() {
        return musics;
    }

    public static class MusicBean {
        private long id;

        public long getId() {
            return id;
        }
    }
}
