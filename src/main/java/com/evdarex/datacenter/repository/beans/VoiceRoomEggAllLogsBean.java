package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

/**
 * Today's egg prizes of every user for one hammer type, the most valuable first.
 */
public class VoiceRoomEggAllLogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public static class LogBean {
        private VoiceRoomEggLogsBean.UserBean user;
        private ConfigBean.GiftBean gift;
        private long time;

        public VoiceRoomEggLogsBean.UserBean getUser() {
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
}
