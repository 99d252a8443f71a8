package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;

import java.util.List;

/**
 * The self user's music list changed (null after logout).
 */
public class SelfMusicListChangedEvent {
    private final List<ListBean.MusicBean> data;

    public SelfMusicListChangedEvent(List<ListBean.MusicBean> data) {
        this.data = data;
    }

    public List<ListBean.MusicBean> getData() {
        return data;
    }
}
