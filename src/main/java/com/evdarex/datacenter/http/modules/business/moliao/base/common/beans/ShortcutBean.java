package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

/**
 * The shortcut entry of the api config; nothing reads its fields.
 */
public class ShortcutBean {
}
