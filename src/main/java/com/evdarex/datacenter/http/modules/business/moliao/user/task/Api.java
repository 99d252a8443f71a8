package com.evdarex.datacenter.http.modules.business.moliao.user.task;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.task.beans.UserInfoTasksBean;

import io.reactivex.Single;

/**
 * The profile tasks.
 */
public class Api {
    private static final String PATH_USER_INFO_TASKS = "/api/moliao/user/task/userInfo";

    public static Single<UserInfoTasksBean> userInfoTasks() {
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO_TASKS)
                .build(UserInfoTasksBean.class);
    }
}
