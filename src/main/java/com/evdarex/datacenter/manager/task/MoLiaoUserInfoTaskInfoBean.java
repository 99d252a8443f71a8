package com.evdarex.datacenter.manager.task;

/**
 * One profile task: its type, the text shown for it and whether it is done.
 */
public class MoLiaoUserInfoTaskInfoBean {
    private int type;
    private String content;
    private boolean complete;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isComplete() {
        return complete;
    }
}
