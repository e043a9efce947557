/*
 * Fetches an update's APK over HTTP with OkHttp: download writes the response body to the given
 * file, telling the listener how many bytes of how many (-1 when unknown) have arrived, and fails
 * on any HTTP status other than 2xx. It blocks, so callers run it off the main thread. Its client
 * carries the APM's network interceptor.
 */
package com.mivitia.android.download.apkdownloader.http;

import com.ixleria.apm.okhttp3.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class OkHttpUpdateHttpServiceImpl {

    private final OkHttpClient client;

    public interface ProgressListener {
        void onProgress(long done, long total);
    }

    public OkHttpUpdateHttpServiceImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpUtils.insertToOkHttpClientBuilder(builder.networkInterceptors());
        client = builder.build();
    }

    public void download(String url, File target, ProgressListener listener) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long done = 0;
            try (BufferedSource source = body.source(); BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                for (long read; (read = source.read(sink.buffer(), 8192)) != -1; ) {
                    sink.emitCompleteSegments();
                    done += read;
                    listener.onProgress(done, body.contentLength());
                }
            }
        }
    }
}
