/*
 * Empty reply of a bind, holding no fields at all.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invite.beans;

public class BindBean {
}
