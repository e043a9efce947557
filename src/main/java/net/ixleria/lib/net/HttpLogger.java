/*
 * Sends each HTTP log line to logcat at info level under tag KooHttpLog.
 */
package net.ixleria.lib.net;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.i("KooHttpLog", message);
    }
}
