/*
 * Part of the API server stand-in: its in-memory state.
 */
package com.evdarex.stub.server;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<Long, User> byId = new ConcurrentHashMap<>();
    /** Server-wide state of the groups of paths (not of one user). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** A user account; groups of paths keep their per-user state in it. */
    public static class User {
        public final long userId;
        public final String token;
        public final Map<String, Object> state = new ConcurrentHashMap<>();

        User(long userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }

    public User createUser() {
        User user = new User(nextId(), UUID.randomUUID().toString());
        byToken.put(user.token, user);
        byId.put(user.userId, user);
        return user;
    }

    public User byToken(String token) {
        return byToken.get(token);
    }

    public User byId(long userId) {
        return byId.get(userId);
    }

    public Collection<User> users() {
        return byId.values();
    }
}
