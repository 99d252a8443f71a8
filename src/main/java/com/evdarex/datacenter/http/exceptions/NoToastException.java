package com.evdarex.datacenter.http.exceptions;

/**
 * Always carries code -200 and an empty message.
 */
public class NoToastException extends ApiException{
    public NoToastException() {
        super(-200, "");
    }
}
