package com.evdarex.datacenter.http.exceptions;

import com.evdarex.datacenter.http.HttpResponseBaseBean;

/**
 * The account is forbidden to sign in; data is what the server says of it.
 */
public class LoginForbiddenException extends ApiException {
    private final Data data;

    public LoginForbiddenException(String message, Data data) {
        super(HttpResponseBaseBean.RESPONSE_CODE_LOGIN_FORBIDDEN, message);
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
    }
}
