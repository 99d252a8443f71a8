package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

/**
 * The shortcut entry of the common config; nothing of it is read.
 */
public class ShortcutBean {
}
