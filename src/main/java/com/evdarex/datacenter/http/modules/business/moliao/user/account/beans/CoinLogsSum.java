package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

/**
 * The sums of the user's coin logs over a range; nothing of it is read.
 */
public class CoinLogsSum {
}
