package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

/**
 * A page of the user's coin or bag logs, newest first.
 */
public class LogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    /**
     * One change of a balance (coinId) or of a bag item (itemId); num is negative for spending, balance is what
     * is left after it, time in milliseconds.
     */
    public static class LogBean {
        private long id;
        private int coinId;
        private long itemId;
        private long num;
        private long balance;
        private String category;
        private String remark;
        private long time;

        public long getId() {
            return id;
        }

        public int getCoinId() {
            return coinId;
        }

        public long getItemId() {
            return itemId;
        }

        public long getNum() {
            return num;
        }

        public long getBalance() {
            return balance;
        }

        public String getCategory() {
            return category;
        }

        public String getRemark() {
            return remark;
        }

        public long getTime() {
            return time;
        }
    }
}
