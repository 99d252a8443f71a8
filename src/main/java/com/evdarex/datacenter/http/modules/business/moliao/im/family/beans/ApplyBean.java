/*
 * Answer to a family join request, with no fields to read.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class ApplyBean {
}
