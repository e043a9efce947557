/*
 * A synchronous HTTP request for the UpLoader, sent through OkHttp: url, method and body in,
 * status code and response body out (code -1 and an empty body when the request fails).
 */
package com.ixleria.apm.http;

import android.util.Pair;

import com.ixleria.apm.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Each instance is one request; its fields are set only through Builder, and performRequest blocks
 * the calling thread until the server answers or the call fails, so it must not run on the main
 * thread.
 */
public class HttpService {
    private static final String TAG = "APM.HttpService";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by every instance, so all requests share its connection pool and
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    /**
     * A body is only accepted by OkHttp for methods that allow one, such as POST or PUT.
     */
    private String requestMethod = "GET";
    private byte[] body;

    public Pair<Integer, byte[]> performRequest() {
        try {
            Request request = new Request.Builder().url(url.trim())
                    .method(requestMethod, body == null ? null : RequestBody.create(JSON, body)).build();
            // Try-with-resources closes the response, which hands its connection back to the pool.
            try (Response response = client.newCall(request).execute()) {
                // Error statuses such as 404 still return here with their code and body; only an
                // IOException gives -1.
                return new Pair<>(response.code(), response.body().bytes());
            }
        } catch (IOException e) {
            Log.e(TAG, "request " + url + " failed: " + e);
            return new Pair<>(-1, new byte[0]);
        }
    }

    /**
     * build hands back the one service that the setters wrote into, so calling a setter after
     * build still changes it.
     */
    public static class Builder {
        private final HttpService service = new HttpService();

        public Builder url(String url) {
            service.url = url;
            return this;
        }

        public Builder requestMethod(String requestMethod) {
            service.requestMethod = requestMethod;
            return this;
        }

        public Builder body(byte[] body) {
            service.body = body;
            return this;
        }

        public HttpService build() {
            return service;
        }
    }
}
