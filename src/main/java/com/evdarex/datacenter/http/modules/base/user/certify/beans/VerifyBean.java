package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * The answer to a certify verify or risk report; nothing of it is read.
 */
public class VerifyBean {
}
