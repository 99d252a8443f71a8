/*
 * Signals an API failure using the unknown-exception response code and a blank message.
 */
package com.evdarex.datacenter.http.exceptions;

import com.evdarex.datacenter.http.HttpResponseBaseBean;

public class NoToastException extends ApiException{
    public NoToastException() {
        super(HttpResponseBaseBean.RESPONSE_CODE_UNKNOWN_EXCEPTION, "");
    }
}
