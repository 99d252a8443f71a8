package com.evdarex.core.utils;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs tasks one after another: a task starts when the one before it called its onComplete.
 */
public class OrderTaskManager {
    public interface ITask {
        /**
         * Does the task's work and runs onComplete once it is finished.
         */
        void execute(Runnable onComplete);
    }

    private final Queue<ITask> mTasks = new ArrayDeque<>();
    private boolean mRunning;

    public void addTask(ITask task) {
        mTasks.add(task);
    }

    /**
     * Starts the first queued task; the rest follow in the order they were added.
     */
    public void start() {
        if (!mRunning) {
            next();
        }
    }

    private void next() {
        ITask task = mTasks.poll();
        mRunning = task != null;
        if (task != null) {
            boolean[] completed = new boolean[1];
            task.execute(() -> {
                // a second call of the same onComplete does not skip a task
                if (!completed[0]) {
                    completed[0] = true;
                    next();
                }
            });
        }
    }
}
