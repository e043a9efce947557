/*
 * Receives OkHttp logging-interceptor lines and writes each one to Logger.info under tag KooHttp,
 * dropping empty lines. A start banner goes before POST or GET request lines, and an end banner
 * after the line starting '<-- END HTTP'.
 */
package com.mivitia.android.utils;

import android.text.TextUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
            Logger.info("KooHttp", "***********************Http****Start********");
        }
        Logger.info("KooHttp", message);
        if (message.startsWith("<-- END HTTP")) {
            Logger.info("KooHttp", "***********************Http****END***********************");
        }
    }
}
