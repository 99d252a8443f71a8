package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * The user's coin income and spending today; nothing of it is read.
 */
public class TodayItemInfo {
}
