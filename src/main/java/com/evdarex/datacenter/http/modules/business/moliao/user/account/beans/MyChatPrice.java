package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * What messaging a user costs; nothing of it is read.
 */
public class MyChatPrice {
}
