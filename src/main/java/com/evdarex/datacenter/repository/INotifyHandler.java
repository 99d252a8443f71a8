package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.MQTTEvent;

/**
 * Handles the pushed notifications of the types it knows; VerifyRepository hands each one on.
 */
public interface INotifyHandler {
    void handleNotify(int type, MQTTEvent event);
}
