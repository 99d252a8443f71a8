/*
 * Answer to removing a custom quick word, with no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.quickwords.beans;

public class RemoveCustomBean {
}
