package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

/**
 * A page of the user's WeChat contact purchases, newest first.
 */
public class WeChatBuyLog {
    private List<LogsBean.LogBean> logs;

    public List<LogsBean.LogBean> getLogs() {
        return logs;
    }
}
