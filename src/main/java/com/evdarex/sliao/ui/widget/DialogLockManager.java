/*
 * A process-wide singleton flag: tryLock returns true only to the one caller that finds it free,
 * until unlock runs. synchronized stops two threads from both getting true.
 */
package com.evdarex.sliao.ui.widget;

public class DialogLockManager {
    private static DialogLockManager instance = new DialogLockManager();

    public static DialogLockManager get() {
        return instance;
    }

    private boolean isShowing = false;

    public synchronized boolean tryLock() {
        if (isShowing) {
            return false;
        } else {
            isShowing = true;
            return true;
        }
    }

    public synchronized void unlock() {
        isShowing = false;
    }
}
