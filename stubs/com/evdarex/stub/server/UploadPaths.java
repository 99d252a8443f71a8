/*
 * Part of the API server stand-in: file uploads. /api/base/uploadUrl hands the signed-in user an
 * upload URL and the path the file will be stored under; the file is PUT to /upload/<path> and
 * served back from /files/<path>. Files are kept in memory.
 */
package com.evdarex.stub.server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UploadPaths {
    private static final String UPLOAD = "/upload";
    private static final String FILES = "/files";

    private UploadPaths() {
    }

    static void register(ApiServer server) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        // paths handed out and not uploaded yet
        Map<String, Boolean> pending = new ConcurrentHashMap<>();

        server.route("/api/base/uploadUrl", request -> {
            Store.User user = request.user();
            String name = request.require("file").replaceAll("[^A-Za-z0-9._-]", "_");
            String biz = request.param("biz");
            String path = FILES + "/" + (biz == null || biz.isEmpty() ? "common" : biz.replaceAll("[^A-Za-z0-9_-]", "_"))
                    + "/" + user.userId + "/" + server.store.nextId() + "_" + name;
            pending.put(path, Boolean.TRUE);
            Map<String, String> data = new HashMap<>();
            data.put("url", server.getUrl() + UPLOAD + path);
            data.put("path", path);
            return data;
        });

        server.rawContext(UPLOAD + "/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(UPLOAD.length());
            if (!"PUT".equals(exchange.getRequestMethod()) || pending.remove(path) == null) {
                ApiServer.answerBytes(exchange, 403, null, null);
                return;
            }
            files.put(path, exchange.getRequestBody().readAllBytes());
            ApiServer.answerBytes(exchange, 200, null, null);
        });

        server.rawContext(FILES + "/", exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath());
            ApiServer.answerBytes(exchange, file == null ? 404 : 200, null, file);
        });
    }
}
