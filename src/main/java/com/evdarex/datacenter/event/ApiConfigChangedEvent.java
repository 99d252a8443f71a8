/*
 * Holds the business ConfigBean from the moliao beans package, not the same-named server config
 * type.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;

/**
 * The api config changed.
 */
public class ApiConfigChangedEvent {
    private final ConfigBean data;

    public ApiConfigChangedEvent(ConfigBean data) {
        this.data = data;
    }

    public ConfigBean getData() {
        return data;
    }
}
