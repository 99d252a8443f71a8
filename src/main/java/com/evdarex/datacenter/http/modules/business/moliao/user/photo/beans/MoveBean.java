/*
 * Empty reply of a photo move, holding no fields at all.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

public class MoveBean {
}
