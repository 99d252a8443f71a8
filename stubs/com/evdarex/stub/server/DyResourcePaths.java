/*
 * Part of the API server stand-in: the downloadable resources of the app (IDyResourceHelper),
 * served as files from /dy/<path>. Here that is the default voice tone, three seconds of silence.
 */
package com.evdarex.stub.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DyResourcePaths {
    private static final String PREFIX = "/dy/";

    private DyResourcePaths() {
    }

    static void register(ApiServer server) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        files.put("tones/default_tone.wav", silentWav(3));
        server.rawContext(PREFIX, exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath().substring(PREFIX.length()));
            ApiServer.answerBytes(exchange, file == null ? 404 : 200, null, file);
        });
    }

    /** A WAV file (8 kHz, 8-bit, mono) of the given seconds of silence. */
    private static byte[] silentWav(int seconds) {
        int rate = 8000;
        int dataSize = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(dataSize);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }
}
