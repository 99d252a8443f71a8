package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * The answer to a certify request; nothing of it is read.
 */
public class CertifyBean {
}
