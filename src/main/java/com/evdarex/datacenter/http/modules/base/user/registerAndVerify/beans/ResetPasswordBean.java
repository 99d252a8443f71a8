/*
 * Answer to a password reset, with no fields to read.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class ResetPasswordBean {
}
