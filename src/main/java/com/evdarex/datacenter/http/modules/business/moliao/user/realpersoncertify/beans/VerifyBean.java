/*
 * Empty reply of verify, holding no fields at all.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans;

public class VerifyBean {
}
