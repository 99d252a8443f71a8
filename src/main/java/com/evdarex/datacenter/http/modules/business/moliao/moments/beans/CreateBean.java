package com.evdarex.datacenter.http.modules.business.moliao.moments.beans;

/**
 * Answer to a published moment; nothing of it is read.
 */
public class CreateBean {
}
