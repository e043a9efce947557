/*
 * Replaces every outgoing request's headers with a copy of the shared map. The request's own
 * headers are copied into it first, so they override common headers with the same name and
 * leave the shared map, and so later requests, unchanged.
 */
package net.ixleria.lib.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 将请求自带的头合并进公共头后替换请求头
 */

class HeaderInterceptor implements Interceptor {
    private final Map<String, String> headers;

    HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Headers oldHeaders = original.headers();
        Map<String, String> headers = new HashMap<>(this.headers);
        if (oldHeaders != null && oldHeaders.size() > 0) {
            int size = oldHeaders.size();
            for (int i = 0; i < size; i++) {
                headers.put(oldHeaders.name(i), oldHeaders.value(i));
            }
        }

        // Headers.of builds from the map, so each name appears once; a header repeated on the
        // request keeps only its last value.
        Request request = original.newBuilder().headers(Headers.of(headers)).build();
        return chain.proceed(request);
    }


}
