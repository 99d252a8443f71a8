/*
 * Each log entry pairs the winner, the gift won and the time it was won, and the winner type
 * declared here is shared with the all-users log.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

/**
 * A page of the signed-in user's egg prizes of one hammer type, newest first.
 */
public class VoiceRoomEggLogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public static class LogBean {
        /**
         * Identifies one entry of this log; entries of VoiceRoomEggAllLogsBean carry no id.
         */
        private long id;
        private UserBean user;
        private ConfigBean.GiftBean gift;
        private long time;

        public long getId() {
            return id;
        }

        public UserBean getUser() {
            return user;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        /**
         * When it was won, in milliseconds.
         */
        public long getTime() {
            return time;
        }
    }

    /**
     * Also the winner type of VoiceRoomEggAllLogsBean's entries, so a change here changes both
     * logs.
     */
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
