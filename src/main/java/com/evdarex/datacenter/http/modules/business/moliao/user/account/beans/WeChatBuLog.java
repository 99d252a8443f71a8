package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * A page of the WeChat contacts the user bought; nothing of it is read.
 */
public class WeChatBuLog {
}
