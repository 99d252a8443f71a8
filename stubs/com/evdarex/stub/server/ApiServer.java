/*
 * Stand-in for the app's API server (the real one can't be had): a small working replacement on
 * the JDK's HTTP server. Every path answers the envelope {"code":..,"message":..,"data":..};
 * state lives in memory (Store), catalogue data in catalogue.json beside this file.
 * Run: java com.evdarex.stub.server.ApiServer [port]   (default 8686)
 */
package com.evdarex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ApiServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A path's work: returns the `data`, or throws Failure for a non-zero code. */
    public interface Route {
        Object handle(Request request) throws Failure;
    }

    /** A non-zero code with its message (and, for the risk codes, a `data` to show). */
    public static class Failure extends Exception {
        final int code;
        final Object data;

        public Failure(int code, String message) {
            this(code, message, null);
        }

        public Failure(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Store store = new Store();
    public final JsonObject catalogue;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            // the catalogue's pictures are named by their path here (PicturePaths): URLs of this server
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/pics/", "\"" + getUrl() + "/pics/");
            catalogue = JsonParser.parseString(text).getAsJsonObject();
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        // each group of paths registers itself here
        BasePaths.register(this);
        SelfPaths.register(this);
        SelfMediaPaths.register(this);
        SelfWalletPaths.register(this);
        UploadPaths.register(this);
        CertifyPaths.register(this);
        HallPaths.register(this);
        GiftPaths.register(this);
        MallPaths.register(this);
        AccountPaths.register(this);
        CommonPaths.register(this);
        DyResourcePaths.register(this);
        ParentBindPaths.register(this);
        ProfileAndMomentPaths.register(this);
        MessagePaths.register(this);
        RechargePaths.register(this);
        RoomGamePaths.register(this);
        SharePaths.register(this);
        PicturePaths.register(this);
        LaunchPaths.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Paths under prefix answered by handler as they are, without the envelope (file transfers). */
    public void rawContext(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    /** Answers a raw context: the status, and the body of that type when there is one (null or empty: none). */
    static void answerBytes(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        boolean empty = body == null || body.length == 0;
        if (!empty && type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!empty) {
                out.write(body);
            }
        }
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> envelope = new HashMap<>();
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new Failure(404, "not found: " + path);
            }
            Request request = new Request(this, exchange, readAll(exchange.getRequestBody()));
            Object data = route.handle(request);
            envelope.put("code", 0);
            envelope.put("message", "ok");
            envelope.put("data", data);
        } catch (Failure failure) {
            envelope.put("code", failure.code);
            envelope.put("message", failure.getMessage());
            envelope.put("data", failure.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope.put("code", 500);
            envelope.put("message", String.valueOf(e));
            envelope.put("data", null);
        }
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("API stand-in listening on " + apiServer.getUrl());
    }
}
