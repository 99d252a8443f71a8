package com.evdarex.datacenter.http.modules.business.moliao.user.task.beans;

import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;

import java.util.List;

/**
 * The self user's profile tasks (upload a portrait, fill in the base info, ...) and whether each is
 * done.
 */
public class UserInfoTasksBean {
    private List<MoLiaoUserInfoTaskInfoBean> tasks;

    public List<MoLiaoUserInfoTaskInfoBean> getTasks() {
        return tasks;
    }
}
