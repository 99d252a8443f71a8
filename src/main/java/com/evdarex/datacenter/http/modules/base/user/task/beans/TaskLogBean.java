package com.evdarex.datacenter.http.modules.base.user.task.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import java.util.List;

/**
 * A page of the user's task rewards, newest first.
 */
public class TaskLogBean {
    private List<LogsBean.LogBean> logs;

    public List<LogsBean.LogBean> getLogs() {
        return logs;
    }
}
