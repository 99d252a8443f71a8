/*
 * Part of the API server stand-in: one request's params (form or JSON body) and its signed-in user.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class Request {
    public final ApiServer server;
    public final String path;
    public final String token;
    private final Map<String, String> form;
    private final JsonObject json;

    Request(ApiServer server, HttpExchange exchange, String body) {
        this.server = server;
        this.path = exchange.getRequestURI().getPath();
        this.token = exchange.getRequestHeaders().getFirst("token");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean isJson = type != null && type.startsWith("application/json");
        this.json = isJson && !body.isEmpty() ? JsonParser.parseString(body).getAsJsonObject() : null;
        this.form = isJson ? Map.of() : ApiServer.parseForm(body);
    }

    /** A param from the form or the JSON body, or null. */
    public String param(String name) {
        if (json != null) {
            return json.has(name) && !json.get(name).isJsonNull()
                    ? (json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString()) : null;
        }
        return form.get(name);
    }

    public String require(String name) throws ApiServer.Failure {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            throw new ApiServer.Failure(2, "missing " + name);
        }
        return value;
    }

    public long longParam(String name, long fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
    }

    public JsonObject json() {
        return json;
    }

    /** The signed-in user of this request's token; code 701 without one. */
    public Store.User user() throws ApiServer.Failure {
        Store.User user = token == null ? null : server.store.byToken(token);
        if (user == null) {
            throw new ApiServer.Failure(701, "token not exist");
        }
        return user;
    }
}
