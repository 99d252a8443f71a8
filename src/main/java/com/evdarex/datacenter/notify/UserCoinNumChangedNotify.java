package com.evdarex.datacenter.notify;

/**
 * Notification 1018: a coin balance of the signed-in user changed.
 */
public class UserCoinNumChangedNotify {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int coinId;
        private long num;

        public int getCoinId() {
            return coinId;
        }

        /**
         * The new balance.
         */
        public long getNum() {
            return num;
        }
    }
}
