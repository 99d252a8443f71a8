/*
 * Part of the API server stand-in: the signed-in user's invitations. A user's invitation code is
 * its user id (ParentBindPaths binds by it and keeps the inviter's id in the invitee's state under
 * "parentId"). The share link is the catalogue's "share" url followed by the code. The invitee
 * list filters by real-person certification (type 1) or recharge (type 2). /open/api/mine/code
 * answers a user's QR picture: its share link encoded by ZXing into a PNG, 404 for an unknown user.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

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
            ApiServer.answerBytes(exchange, user == null ? 404 : 200, "image/png",
                    user == null ? null : qrPng(share.get("url").getAsString() + user.userId));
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

    /** The text as a QR code, black on white, 240 x 240 pixels with its quiet zone. */
    private static byte[] qrPng(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return PicturePaths.png(image);
    }
}
