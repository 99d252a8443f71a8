/*
 * Sends the task requests: the profile task list, and the new-user gift, which is read with
 * registerInfo and claimed with registerAward. registerInfo parses into a manager-layer type
 * wrapped in Optional, while the other two calls parse into their own beans.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.task;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.task.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.task.beans.UserInfoTasksBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRegisterInfo;

import java.util.HashMap;

import io.reactivex.Single;

/**
 * The profile tasks.
 */
public class Api {
    /**
     * These paths sit under the moliao prefix, and the award path extends the register path.
     */
    private static final String PATH_USER_INFO_TASKS = "/api/moliao/user/task/userInfo";
    private static final String PATH_REGISTER = "/api/moliao/user/task/register";
    private static final String PATH_REGISTER_AWARD = "/api/moliao/user/task/register/award";

    public static Single<UserInfoTasksBean> userInfoTasks() {
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO_TASKS)
                .build(UserInfoTasksBean.class);
    }

    /**
     * The new-user gift task of the signed-in user; empty when there is none.
     */
    public static Single<Optional<MoLiaoTaskRegisterInfo>> registerInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER)
                .buildOptional(MoLiaoTaskRegisterInfo.class);
    }

    /**
     * Claims the new-user gift of that task.
     */
    public static Single<RegisterAwardBean> registerAward(int taskId) {
        // The task id is the only parameter; the reply's num is a double, so the coin amount may
        // hold a fraction.
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_AWARD)
                .params(params)
                .build(RegisterAwardBean.class);
    }
}
