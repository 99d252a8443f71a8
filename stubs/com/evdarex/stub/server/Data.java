/*
 * Part of the API server stand-in: builds the `data` objects the paths answer and reads typed params.
 */
package com.evdarex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
    private Data() {
    }

    /** An object of key, value, key, value... (values may be null). */
    static Map<String, Object> of(Object... keyValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    /** A list param sent as a JSON array ("[1,2]"), or null when absent. */
    static List<Long> longs(Request request, String name) {
        String value = request.param(name);
        if (value == null || value.isEmpty()) {
            return null;
        }
        List<Long> result = new ArrayList<>();
        for (long id : SelfPaths.longs(value)) {
            result.add(id);
        }
        return result;
    }

    static int intParam(Request request, String name, int fallback) {
        return (int) request.longParam(name, fallback);
    }

    static boolean boolParam(Request request, String name) {
        return Boolean.parseBoolean(request.param(name));
    }
}
