package com.evdarex.datacenter.http.exceptions;

/**
 * A failed request: the server's code (or a local one) and the text to show.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
