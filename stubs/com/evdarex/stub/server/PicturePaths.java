/*
 * Part of the API server stand-in: the catalogue's pictures (gift, dress, banner, portrait and
 * other icons), served from /pics/<name>.png as plain placeholders drawn by java.awt (headless):
 * one solid shape each, a wide bar for a banner and a disc for the others. Its colour is one of
 * twelve hues picked by the number in the name (by the name when it holds none), numbers in a row
 * five hues apart, so that the gifts tell apart. The catalogue names them by path, relative to
 * this server.
 */
package com.evdarex.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class PicturePaths {
    private static final String PREFIX = "/pics/";

    private PicturePaths() {
    }

    static void register(ApiServer server) {
        // pictures are drawn without a display
        System.setProperty("java.awt.headless", "true");
        server.rawContext(PREFIX, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
            ApiServer.answerBytes(exchange, name.endsWith(".png") ? 200 : 404, "image/png", name.endsWith(".png") ? placeholder(name) : null);
        });
    }

    /** A solid disc (a bar for banners) of the name's colour on a clear ground. */
    private static byte[] placeholder(String name) throws IOException {
        boolean banner = name.startsWith("banner/");
        int width = banner ? 320 : 64;
        int height = banner ? 120 : 64;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        String digits = name.replaceAll("\\D", "");
        long number = digits.isEmpty() ? name.hashCode() : Long.parseLong(digits);
        graphics.setColor(Color.getHSBColor(Math.floorMod(number * 5, 12) / 12f, 0.6f, 0.9f));
        if (banner) {
            graphics.fillRect(0, 0, width, height);
        } else {
            graphics.fillOval(0, 0, width, height);
        }
        graphics.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

}
