/*
 * An ApiException that also keeps the raw response body, so a handler can read server details
 * beyond the code and message.
 */
package com.evdarex.datacenter.exception;

import com.evdarex.datacenter.http.exceptions.ApiException;

public class ApiExceptionData extends ApiException {

    private final int mCode;
    private String body;


    public ApiExceptionData(int code, String message , String body) {
        super(code, message);
        mCode = code;
        this.body = body;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    public String getBody() {
        return body;
    }
}
