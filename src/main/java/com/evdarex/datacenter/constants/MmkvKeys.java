/*
 * Holds one shared string key constant, DEL_IM_MSG_CMD.
 */
package com.evdarex.datacenter.constants;

public interface MmkvKeys {
    String DEL_IM_MSG_CMD = "delIMMsg";
}
