/*
 * Part of the API server stand-in: the signed-in user's invitations. A user's invitation code is
 * its user id (ParentBindPaths binds by it and keeps the inviter's id in the invitee's state under
 * "parentId"). The share link is the catalogue's "share" url followed by the code. The invitee
 * list filters by real-person certification (type 1) or recharge (type 2). /open/api/mine/code
 * answers a user's QR picture: a plain placeholder PNG here (no QR encoder in this stand-in), 404
 * for an unknown user.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class SharePaths {
    private static final String PARENT_ID = "parentId";

    private SharePaths() {
    }

    static void register(ApiServer server) {
        JsonObject share = server.catalogue.getAsJsonObject("share");

        server.route("/api/user/share/code", request -> {
            Store.User user = request.user();
            return Data.of("code", String.valueOf(user.userId), "needBind", !user.state.containsKey(PARENT_ID));
        });

        server.route("/api/user/share/url", request ->
                Data.of("url", share.get("url").getAsString() + request.user().userId));

        server.route("/api/user/share/invitees", request -> {
            Store.User user = request.user();
            int type = Data.intParam(request, "type", 0);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Store.User invitee : invitees(server, user)) {
                Profile profile = Profile.of(invitee);
                if ((type == 1 && !profile.isRealPerson) || (type == 2 && !profile.isCharged)) {
                    continue;
                }
                users.add(Data.of("userId", invitee.userId, "nickName", profile.nickName, "portrait", profile.portrait,
                        "isRealPerson", profile.isRealPerson, "isCharged", profile.isCharged));
            }
            return Data.of("users", SelfPaths.page(users, u -> (Long) u.get("userId"), request.param("lastId"),
                    Data.intParam(request, "num", 20)));
        });

        server.rawContext("/open/api/mine/code", exchange -> {
            Store.User user = null;
            String query = exchange.getRequestURI().getRawQuery();
            String userId = ApiServer.parseForm(query).get("userId");
            if (userId != null && userId.matches("\\d+")) {
                user = server.store.byId(Long.parseLong(userId));
            }
            if (user == null) {
                answer(exchange, 404, null, new byte[0]);
            } else {
                answer(exchange, 200, "image/png", placeholderPng());
            }
        });
    }

    /** The users who bound to user by its code, newest account first. */
    static List<Store.User> invitees(ApiServer server, Store.User user) {
        List<Store.User> invitees = new ArrayList<>();
        for (Store.User other : server.store.users()) {
            Object parentId = other.state.get(PARENT_ID);
            if (parentId instanceof Number && ((Number) parentId).longValue() == user.userId) {
                invitees.add(other);
            }
        }
        invitees.sort(Comparator.comparingLong((Store.User u) -> u.userId).reversed());
        return invitees;
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 120, 120);
        graphics.setColor(Color.BLACK);
        graphics.fillRect(10, 10, 100, 100);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
