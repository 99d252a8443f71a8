/*
 * Part of the API server stand-in: a user's coin balances with their logs, bag items and dresses,
 * kept in the user's state. Paths that spend or credit coins go through add(), so every change
 * is logged.
 */
package com.evdarex.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wallet {
    /**
     * One change of a balance (or, in the bag logs, of the bag item itemId); num is negative for
     * spending. Categories read elsewhere: "task" (task rewards, the task log), "gift" (gifts
     * received, the charm level) and "wechat" (WeChat contacts bought, their list).
     */
    public static class Log {
        public long id;
        public int coinId;
        public long itemId;
        public long num;
        public long balance;
        public String category;
        public String remark;
        public long time;
    }

    /** A dress owned until endTime (milliseconds). */
    public static class Dress {
        public int type;
        public long itemId;
        public long endTime;
        public boolean isInUse;
    }

    private final Map<Integer, Long> balances = new HashMap<>();
    /** Newest first. */
    private final List<Log> logs = new ArrayList<>();
    private final Map<Long, Integer> bag = new HashMap<>();
    /** Newest first. */
    private final List<Log> bagLogs = new ArrayList<>();
    private final List<Dress> dresses = new ArrayList<>();

    /** The wallet of this user, made on first use. */
    public static synchronized Wallet of(Store.User user) {
        return (Wallet) user.state.computeIfAbsent("wallet", k -> new Wallet());
    }

    public synchronized long balance(int coinId) {
        return balances.getOrDefault(coinId, 0L);
    }

    /**
     * Changes a balance by num and logs it; fails with code 9 (not enough money) when spending
     * more than the balance.
     */
    public synchronized Log add(Store store, int coinId, long num, String category, String remark) throws ApiServer.Failure {
        long balance = balance(coinId) + num;
        if (balance < 0) {
            throw new ApiServer.Failure(9, "not enough money");
        }
        balances.put(coinId, balance);
        Log log = new Log();
        log.id = store.nextId();
        log.coinId = coinId;
        log.num = num;
        log.balance = balance;
        log.category = category;
        log.remark = remark;
        log.time = System.currentTimeMillis();
        logs.add(0, log);
        return log;
    }

    /** The logs, newest first. */
    public synchronized List<Log> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized int bagNum(long itemId) {
        return bag.getOrDefault(itemId, 0);
    }

    /** Adds (or with a negative num takes) bag items; fails with code 1 when too few are left. */
    public synchronized void addBag(long itemId, int num) throws ApiServer.Failure {
        int left = bagNum(itemId) + num;
        if (left < 0) {
            throw new ApiServer.Failure(1, "背包礼物不足");
        }
        bag.put(itemId, left);
    }

    /** Adds (or takes) bag items like addBag and logs the change. */
    public synchronized Log addBag(Store store, long itemId, int num, String category, String remark) throws ApiServer.Failure {
        addBag(itemId, num);
        Log log = new Log();
        log.id = store.nextId();
        log.itemId = itemId;
        log.num = num;
        log.balance = bagNum(itemId);
        log.category = category;
        log.remark = remark;
        log.time = System.currentTimeMillis();
        bagLogs.add(0, log);
        return log;
    }

    /** The bag logs, newest first. */
    public synchronized List<Log> bagLogs() {
        return new ArrayList<>(bagLogs);
    }

    public synchronized List<Dress> dresses() {
        return new ArrayList<>(dresses);
    }

    public synchronized void addDress(Dress dress) {
        dresses.add(dress);
    }
}
