/*
 * Fetches an update's APK over HTTP with OkHttp: download writes the response body to the given
 * file and fails on any HTTP status other than 2xx. It blocks, so callers run it off the main
 * thread.
 */
package com.mivitia.android.download.apkdownloader.http;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class OkHttpUpdateHttpServiceImpl {

    private final OkHttpClient client = new OkHttpClient();

    public void download(String url, File target) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                sink.writeAll(response.body().source());
            }
        }
    }
}
