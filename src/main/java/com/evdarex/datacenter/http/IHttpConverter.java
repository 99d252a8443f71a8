/*
 * Declares the step that turns the raw string response of an HttpBuilder into T.
 */
package com.evdarex.datacenter.http;

import com.evdarex.datacenter.http.exceptions.ApiException;

import retrofit2.Response;

public interface IHttpConverter<T> {
    /**
     * Returns T, or throws ApiException when the response can't become one.
     */
    T convert(Response<String> response, HttpBuilder builder) throws ApiException;
}
