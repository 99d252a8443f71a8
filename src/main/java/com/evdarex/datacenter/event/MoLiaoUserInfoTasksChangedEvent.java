/*
 * Wraps the task list given to the constructor; the reference is kept as passed, not copied, so
 * later changes to that list show through getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;

import java.util.List;

/**
 * The profile tasks changed.
 */
public class MoLiaoUserInfoTasksChangedEvent {
    private final List<MoLiaoUserInfoTaskInfoBean> data;

    public MoLiaoUserInfoTasksChangedEvent(List<MoLiaoUserInfoTaskInfoBean> data) {
        this.data = data;
    }

    public List<MoLiaoUserInfoTaskInfoBean> getData() {
        return data;
    }
}
