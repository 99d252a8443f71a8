/*
 * Holds the decoded task list. Each TaskBean names its reward as an amount of the coin coinId, and
 * its taskId is what Api.reward takes.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

import java.util.List;

/**
 * The user's tasks; state 0 undone, 1 done with its reward to claim, 2 rewarded.
 */
public class ListBean {
    /**
     * With no setters this stays null unless the answer carries tasks, so check it before
     * iterating.
     */
    private List<TaskBean> tasks;

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private long taskId;
        private String name;
        private int coinId;
        private long reward;
        private int state;

        public long getTaskId() {
            return taskId;
        }

        public String getName() {
            return name;
        }

        public int getCoinId() {
            return coinId;
        }

        public long getReward() {
            return reward;
        }

        public int getState() {
            return state;
        }
    }
}
