/*
 * Holds the server ConfigBean from the base config beans package, not the same-named business
 * config type.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;

/**
 * The server config changed.
 */
public class ServerConfigChangedEvent {
    private final ConfigBean data;

    public ServerConfigChangedEvent(ConfigBean data) {
        this.data = data;
    }

    public ConfigBean getData() {
        return data;
    }
}
