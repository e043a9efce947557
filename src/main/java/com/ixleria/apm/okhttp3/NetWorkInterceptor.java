/*
 * Measures each OkHttp call and posts the measurements as metric events, unless monitoring is not
 * configured. intercept times the chain and fills an OkHttpData through recordRequest and
 * recordResponse, then posts an HttpAbsMetrics to EventCenter. recordResponse also posts an
 * HttpCodeAbsMetrics for non-2xx codes. Both paths swallow an IOException from the chain and
 * return a synthetic 503 response instead, so callers never see the network error thrown.
 */
package com.ixleria.apm.okhttp3;

import android.text.TextUtils;

import com.ixleria.apm.EventCenter;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.metrics.HttpAbsMetrics;
import com.ixleria.apm.metrics.HttpCodeAbsMetrics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

public class NetWorkInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Stays null if proceed throws, and a null value is what triggers the synthetic 503 below.
        Response response = null;
        // Without a KMonitor instance or config, the call passes through with no timing or
        // metrics; only the 503 fallback applies.
        if (KMonitor.getInstance() == null
                || KMonitor.getInstance().getConfig() == null) {
            //没有配置网络监控的
            Request request = chain.request();
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 请求失败时返回一个503响应
            if (response == null) {
                // sentRequestAtMillis of -1 marks that no request was sent, and the body is
                // OkHttp's shared empty body.
                return new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(503)
                        .body(Util.EMPTY_RESPONSE)
                        .message("server error 503")
                        .sentRequestAtMillis(-1L)
                        .receivedResponseAtMillis(System.currentTimeMillis())
                        .build();
            }
            return response;
        }
        //配置了网络监控的

        //开始时间
        long startTime = System.currentTimeMillis();

        // Collects url, sizes, time and code for this one call and is handed to the metric
        // objects; it is not reused.
        OkHttpData okHttpData = new OkHttpData();
        okHttpData.startTime = startTime;

        //request
        Request request = chain.request();
        recordRequest(request, okHttpData);

        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
        }

        long responseFinishedAt = System.currentTimeMillis();

        // Wall-clock time across the chain, so a start of 1000 and a finish of 1250 give 250 ms. A
        // failed call is still timed up to the exception.
        okHttpData.costTime = responseFinishedAt - startTime;
        //响应
        recordResponse(response, okHttpData);
        // Posted for every call, including failed ones, where code and responseSize remain 0.
        // Non-2xx responses have already posted an HttpCodeAbsMetrics inside recordResponse.
        HttpAbsMetrics metric = new HttpAbsMetrics(okHttpData);
        EventCenter.getInstance().post(metric);

        // 请求失败时返回一个503响应
        if (response == null) {
            response = new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(503)
                    .body(Util.EMPTY_RESPONSE)
                    .message("server error 503")
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();
            return response;
        }
        return response;
    }

    private void recordRequest(Request request, OkHttpData okHttpData) {
        if (request == null || request.url() == null
                || TextUtils.isEmpty(request.url().toString())) {
            return;
        }
        okHttpData.url = request.url().toString();

        RequestBody body = request.body();
        if (body == null) {
            okHttpData.requestSize = request.url().toString().getBytes().length;
            return;
        }
        long size = 0;
        try {
            //请求正文的长度
            size = body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (size > 0) {
            okHttpData.requestSize = size;
        } else {
            okHttpData.requestSize = request.url().toString().getBytes().length;
        }
    }

    /**
     * The code is recorded for any response. For a non-successful code (outside 200..299) the
     * method posts the code metric and returns before measuring, so responseSize stays 0.
     */
    private void recordResponse(Response response, OkHttpData okHttpData) {
        if (response == null) {
            return;
        }
        //响应码
        okHttpData.code = response.code();
        if (!response.isSuccessful()) {
            EventCenter eventCenter = EventCenter.getInstance();
            HttpCodeAbsMetrics metric = new HttpCodeAbsMetrics(okHttpData);
            eventCenter.post(metric);
            return;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return;
        }
        long responseSize = body.contentLength();

        // contentLength is -1 when the length is unknown, for example on chunked responses.
        if (responseSize <= 0) {
            // 长度未知时缓冲整个响应体以得到大小
            BufferedSource source = body.source();
            if (source != null) {
                try {
                    // Reads the whole body into the source's buffer without consuming it, so the
                    // caller can still read the body afterwards. On a read error the size is
                    // whatever was buffered up to that point.
                    source.request(Long.MAX_VALUE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                responseSize = source.buffer().size();
            }

        }
        okHttpData.responseSize = responseSize;
    }
}
