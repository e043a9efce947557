package com.ixleria.apm.okhttp3;

import android.text.TextUtils;

import com.ixleria.apm.EventCenter;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.metrics.HttpAbsMetrics;
import com.ixleria.apm.metrics.HttpCodeAbsMetrics;

import java.io.IOException;

import okhttp3.Protocol;
import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.internal.c_2;
import okhttp3.u;
import okhttp3.z;

import okio.g;

public class NetWorkInterceptor implements u {

    @Override
    public ab intercept(u.a chain) throws IOException {
        ab response = null;
        if (KMonitor.getInstance() == null
                || KMonitor.getInstance().getConfig() == null) {
            //没有配置网络监控的
            z request = chain.a();
            try {
                response = chain.a(request);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 请求失败时返回一个503响应
            if (response == null) {
                return new ab.a()
                        .a(chain.a())
                        .a(Protocol.HTTP_1_1)
                        .a(503)
                        .a(c_2.d)
                        .a("server error 503")
                        .a(-1L)
                        .b(System.currentTimeMillis())
                        .a();
            }
            return response;
        }
        //配置了网络监控的

        //开始时间
        long startTime = System.currentTimeMillis();

        OkHttpData okHttpData = new OkHttpData();
        okHttpData.startTime = startTime;

        //request
        z request = chain.a();
        recordRequest(request, okHttpData);

        try {
            response = chain.a(request);
        } catch (IOException e) {
            e.printStackTrace();
        }

        long responseFinishedAt = System.currentTimeMillis();

        okHttpData.costTime = responseFinishedAt - startTime;
        //响应
        recordResponse(response, okHttpData);
        HttpAbsMetrics metric = new HttpAbsMetrics(okHttpData);
        EventCenter.getInstance().post(metric);

        // 请求失败时返回一个503响应
        if (response == null) {
            response = new ab.a()
                    .a(chain.a())
                    .a(Protocol.HTTP_1_1)
                    .a(503)
                    .a(c_2.d)
                    .a("server error 503")
                    .a(-1L)
                    .b(System.currentTimeMillis())
                    .a();
            return response;
        }
        return response;
    }

    private void recordRequest(z request, OkHttpData okHttpData) {
        if (request == null || request.a() == null
                || TextUtils.isEmpty(request.a().toString())) {
            return;
        }
        okHttpData.url = request.a().toString();

        aa body = request.d();
        if (body == null) {
            okHttpData.requestSize = request.a().toString().getBytes().length;
            return;
        }
        long size = 0;
        try {
            //请求正文的长度
            size = body.b();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (size > 0) {
            okHttpData.requestSize = size;
        } else {
            okHttpData.requestSize = request.a().toString().getBytes().length;
        }
    }

    private void recordResponse(ab response, OkHttpData okHttpData) {
        if (response == null) {
            return;
        }
        //响应码
        okHttpData.code = response.b();
        if (!response.c()) {
            EventCenter eventCenter = EventCenter.getInstance();
            HttpCodeAbsMetrics metric = new HttpCodeAbsMetrics(okHttpData);
            eventCenter.post(metric);
            return;
        }
        ac body = response.g();
        if (body == null) {
            return;
        }
        long responseSize = body.contentLength();

        if (responseSize <= 0) {
            // 长度未知时缓冲整个响应体以得到大小
            g source = body.source();
            if (source != null) {
                try {
                    source.c(Long.MAX_VALUE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                responseSize = source.b().a();
            }

        }
        okHttpData.responseSize = responseSize;
    }
}
