/*
 * Shape of the pool answer: a list of VoiceRoomEggConfigItemBean, one per prize, as Api.configs
 * returns for a hammer type.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;

import java.util.List;

/**
 * The prizes of a hammer's egg pool.
 */
public class ConfigsBean {
    private List<VoiceRoomEggConfigItemBean> configs;

    public List<VoiceRoomEggConfigItemBean> getConfigs() {
        return configs;
    }
}
