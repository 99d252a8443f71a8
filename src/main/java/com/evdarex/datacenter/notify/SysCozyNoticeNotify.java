package com.evdarex.datacenter.notify;

import java.util.List;

/**
 * One risk or cozy notice: a title, its lines, and how many seconds the confirm button waits.
 */
public class SysCozyNoticeNotify {
    private String title;
    private List<String> content;
    private int popupDuration;

    public String getTitle() {
        return title;
    }

    public List<String> getContent() {
        return content;
    }

    public int getPopupDuration() {
        return popupDuration;
    }
}
