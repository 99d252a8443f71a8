/*
 * Part of the API server stand-in: the paths of com.evdarex.datacenter.http.modules.base.base.common.Api
 * except /api/base/uploadUrl, which UploadPaths answers (the data layer's uploads); and the image
 * captcha's picture, its text drawn into a PNG by java.awt (headless).
 */
package com.evdarex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class BasePaths {
    private static final long RESEND_MILLIS = 60_000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private BasePaths() {
    }

    /** Captcha id -> its text, kept until it is answered right. */
    @SuppressWarnings("unchecked")
    static Map<String, String> captchas(ApiServer server) {
        return (Map<String, String>) server.store.state.computeIfAbsent("captchas", k -> new ConcurrentHashMap<String, String>());
    }

    /** Phone -> when its last SMS code was sent. */
    @SuppressWarnings("unchecked")
    private static Map<String, Long> sentAt(ApiServer server) {
        return (Map<String, Long>) server.store.state.computeIfAbsent("smsSentAt", k -> new ConcurrentHashMap<String, Long>());
    }

    /** The text drawn dark on light, 120 x 40 pixels. */
    private static byte[] captchaPng(String text) throws IOException {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xEEEEEE));
        graphics.fillRect(0, 0, 120, 40);
        graphics.setColor(new Color(0x333399));
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        graphics.drawString(text, 26, 30);
        graphics.dispose();
        return PicturePaths.png(image);
    }

    static void register(ApiServer server) {
        server.route("/api/base/config", request -> {
            JsonObject config = server.catalogue.getAsJsonObject("config").deepCopy();
            config.getAsJsonObject("data").addProperty("apiServer", server.getUrl());
            return config;
        });
        // an image captcha; its text is printed too
        server.route("/api/base/captcha", request -> {
            String id = UUID.randomUUID().toString();
            String text = String.format("%04d", RANDOM.nextInt(10_000));
            captchas(server).put(id, text);
            System.out.println("[captcha] " + id + ": " + text);
            return Data.of("captchaId", id, "captchaUrl", server.getUrl() + "/api/base/captcha/image?captchaId=" + id);
        });
        // the captcha's picture (404 for an unknown or used id)
        server.rawContext("/api/base/captcha/image", exchange -> {
            String text = captchas(server).get(ApiServer.parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("captchaId", ""));
            ApiServer.answerBytes(exchange, text == null ? 404 : 200, "image/png", text == null ? null : captchaPng(text));
        });
        // sends an SMS code (SmsCodes); asking again within a minute while the code is unused needs
        // the captcha (code 6), which is then checked (code 3) and used up once answered right
        server.route("/api/base/verify", request -> {
            String phone = request.require("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiServer.Failure(1002, "手机号格式错误");
            }
            String captchaId = request.param("captchaId");
            Long sentAt = sentAt(server).get(phone);
            if (captchaId != null) {
                String text = captchas(server).get(captchaId);
                if (text == null || !text.equals(request.param("captchaCode"))) {
                    throw new ApiServer.Failure(3, "图形验证码错误");
                }
                captchas(server).remove(captchaId);
            } else if (sentAt != null && System.currentTimeMillis() - sentAt < RESEND_MILLIS
                    && SmsCodes.last(server, phone) != null) {
                throw new ApiServer.Failure(6, "需要图形验证码");
            }
            SmsCodes.issue(server, phone);
            sentAt(server).put(phone, System.currentTimeMillis());
            return Data.of("phone", phone);
        });
        server.route("/api/base/banners", request -> {
            JsonArray banners = server.catalogue.getAsJsonObject("banners").getAsJsonArray(request.require("type"));
            return Data.of("banners", banners == null ? new JsonArray() : banners);
        });
        // a device's first start; nothing to answer
        server.route("/api/base/activate", request -> null);
        server.route("/api/user/wechat/price", request -> server.catalogue.getAsJsonObject("wxPrice"));
        server.route("/api/base/tie", request -> server.catalogue.getAsJsonObject("tie"));
        // accounts are never closed here
        server.route("/open/api/close/state", request -> Data.of("state", 0));
        server.route("/api/base/sms/notification", request -> {
            request.user();
            return server.catalogue.getAsJsonObject("smsNotification");
        });
        // "sends" another user an SMS notice, a few times a day
        server.route("/api/base/sms/notification/send", request -> {
            Store.User user = request.user();
            long to = request.longParam("userId", 0);
            if (to <= 0) {
                throw new ApiServer.Failure(2, "missing userId");
            }
            String key = "sms.notification." + LocalDate.now();
            int sent = (Integer) user.state.merge(key, 1, (a, b) -> (Integer) a + (Integer) b);
            int limit = server.catalogue.getAsJsonObject("smsNotification").get("dailyLimit").getAsInt();
            if (sent > limit) {
                throw new ApiServer.Failure(1, "今日短信通知次数已用完");
            }
            System.out.println("[api stand-in] SMS notice to user " + to + " from user " + user.userId);
            return Data.of("remain", limit - sent);
        });
        // counts the screenshots the user took of protected content
        server.route("/api/user/uploadShotHandle", request -> {
            Store.User user = request.user();
            return Data.of("count", user.state.merge("screenshots", 1, (a, b) -> (Integer) a + (Integer) b));
        });
    }
}
