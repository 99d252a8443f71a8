/*
 * Wraps the task endpoints as static calls. Each call builds a fresh HttpBuilder with one path, an
 * optional parameter map and the bean type the answer is decoded into. The calls are independent.
 * list and state give the tasks and the count of claimable ones. reward claims one task by the
 * taskId a TaskBean carries. taskLog pages the reward history by passing the last id it has seen
 * back in.
 */
package com.evdarex.datacenter.http.modules.base.user.task;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The signed-in user's tasks and their rewards.
 */
public final class Api {
    private static final String PATH_LIST = "/api/user/task/list";
    private static final String PATH_REWARD = "/api/user/task/reward";
    private static final String PATH_LOG = "/api/user/task/log";
    private static final String PATH_STATE = "/api/user/task/state";

    /**
     * There are no instances, since every call is static.
     */
    private Api() {
    }

    public static Single<ListBean> list() {
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .build(ListBean.class);
    }

    /**
     * Takes the reward of a finished task.
     */
    public static Single<Optional<RewardBean>> reward(long taskId) {
        // reward answers through buildOptional, so the caller gets an Optional that may be empty
        // rather than a RewardBean every time.
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_REWARD)
                .params(params)
                .buildOptional(RewardBean.class);
    }

    /**
     * @param lastId id of the last record of the previous page, or null for the first page
     */
    public static Single<TaskLogBean> taskLog(Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LOG)
                .params(params)
                .build(TaskLogBean.class);
    }

    public static Single<StateBean> state() {
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }
}
