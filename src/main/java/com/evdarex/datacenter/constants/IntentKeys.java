/*
 * Shared string keys for passing real-name and real-man check causes.
 */
package com.evdarex.datacenter.constants;

public interface IntentKeys {
    String CHECK_REAL_NAME_CAUSE = "realNameCouse";
    String CHECK_REAL_MAN_CAUSE = "realManCouse";
}
