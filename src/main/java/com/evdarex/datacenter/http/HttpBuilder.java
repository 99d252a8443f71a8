/*
 * Builds and sends a single POST to the API server with Retrofit and RxJava 2. A caller sets the
 * url and either form params or a JSON string, then build or buildOptional returns a Single that
 * posts on an IO thread and maps the raw string response through an HttpConverter for the class it
 * asked for. The Retrofit Service is made lazily from a static base URL and cached, and setBaseUrl
 * drops that cache so the next request rebuilds it. I/O failures become an ApiException with the
 * network-error code and text; other errors pass through unchanged.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * One request to the API server: a path with form params or a JSON body, posted on an IO thread.
 * The request carries DataCenter's headers (the session token); the response body goes through
 * {@link HttpConverter}.
 */
public class HttpBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The server's address: the system property sliao.api.url, or this machine.
     */
    private static volatile String sBaseUrl = System.getProperty("sliao.api.url", "http://127.0.0.1:8686");
    /**
     * The cached Service for sBaseUrl; null means service() must build a new one.
     */
    private static volatile Service sService;

    interface Service {
        @POST
        Single<Response<String>> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    private String mUrl;
    private Map<String, Object> mParams = new HashMap<>();
    private String mJsonParams;

    public static HttpBuilder newInstance() {
        return new HttpBuilder();
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
        // Clearing the cache makes the next service() call build a Retrofit for the new URL;
        // Singles already built keep the old Service.
        sService = null;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public HttpBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public HttpBuilder params(Map<String, Object> params) {
        mParams = params;
        return this;
    }

    public HttpBuilder jsonParams(String jsonParams) {
        mJsonParams = jsonParams;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public String getJsonParams() {
        return mJsonParams;
    }

    public <T> Single<T> build(Class<T> cls) {
        HttpConverter<T> converter = new HttpConverter<>(cls);
        // request() runs here, not at subscription, so the body and headers are fixed when build
        // is called.
        return request().map(response -> converter.convert(response, this));
    }

    public <T> Single<Optional<T>> buildOptional(Class<T> cls) {
        HttpConverter<T> converter = new HttpConverter<>(cls);
        // ofNullable lets a converter return null without the Single failing, because an RxJava 2
        // map that returns null errors with NullPointerException.
        return request().map(response -> Optional.ofNullable(converter.convert(response, this)));
    }

    private Single<Response<String>> request() {
        RequestBody body;
        // A JSON string takes precedence: once it is set, mParams is ignored entirely.
        if (mJsonParams != null) {
            body = RequestBody.create(JSON, mJsonParams);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                Object value = entry.getValue();
                // Null values are dropped, not sent as the text "null".
                if (value != null) {
                    // Strings, numbers and booleans go as their plain text; any other value, such
                    // as a list or a map, goes as Gson JSON, e.g. a List of 1 and 2 becomes [1,2].
                    form.add(entry.getKey(), value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                            ? String.valueOf(value) : new Gson().toJson(value));
                }
            }
            body = form.build();
        }
        // The headers are copied when request() runs, so a Single subscribed later still sends the
        // token of build time; an IOException becomes an ApiException with the network-error code
        // and text.
        return service().post(mUrl, new HashMap<>(DataCenter.getInstance().getHttpHeaders()), body)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(e -> Single.error(e instanceof IOException
                        ? new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_net_error))
                        : e));
    }

    private static Service service() {
        // The volatile field is read once into a local, so the null check and the return see the
        // same value; two threads may each build a Service, and the later write is kept.
        Service service = sService;
        if (service == null) {
            // The scalars converter yields the body as a plain String, and the Rx adapter makes
            // post return a Single; each rebuild also makes a new OkHttpClient.
            service = new Retrofit.Builder()
                    .baseUrl(sBaseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
            sService = service;
        }
        return service;
    }
}
