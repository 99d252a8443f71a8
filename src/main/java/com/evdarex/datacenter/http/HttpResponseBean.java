package com.evdarex.datacenter.http;

/**
 * The response envelope with its `data`.
 */
public class HttpResponseBean<T> extends HttpResponseBaseBean {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
