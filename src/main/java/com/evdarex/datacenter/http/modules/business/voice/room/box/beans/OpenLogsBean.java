package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

/**
 * Who opened a treasure box: each opener once, with how often they opened it and whether they
 * got a gift.
 */
public class OpenLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        private UserBean user;
        private int count;
        private boolean success;

        public UserBean getUser() {
            return user;
        }

        public int getCount() {
            return count;
        }

        public boolean getSuccess() {
            return success;
        }
    }

    public static class UserBean {
        private long userId;
        private String nickName;
        private String portrait;

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
