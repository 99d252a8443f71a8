/*
 * Part of the API server stand-in: SMS codes. Nothing is sent; the code is logged (System.out) so
 * a user can read it, and checked once by the path it is for.
 */
package com.evdarex.stub.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsCodes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long VALID_MS = 5 * 60_000L;

    private SmsCodes() {
    }

    private static class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Code> codes(ApiServer server) {
        return (Map<String, Code>) server.store.state.computeIfAbsent("smsCodes", k -> new ConcurrentHashMap<String, Code>());
    }

    /** "Sends" a new 6-digit code to the phone: logs it and keeps it for five minutes. */
    public static String issue(ApiServer server, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes(server).put(phone, new Code(code, System.currentTimeMillis() + VALID_MS));
        System.out.println("[sms] code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone and not yet used, or null. */
    public static String last(ApiServer server, String phone) {
        Code code = codes(server).get(phone);
        return code == null ? null : code.code;
    }

    /** Uses up the phone's code, or fails with code 4 when it is wrong, used or expired. */
    public static void check(ApiServer server, String phone, String code) throws ApiServer.Failure {
        Code sent = codes(server).get(phone);
        if (sent == null || sent.expiresAt < System.currentTimeMillis() || !sent.code.equals(code)) {
            throw new ApiServer.Failure(4, "验证码错误或已过期");
        }
        codes(server).remove(phone);
    }
}
