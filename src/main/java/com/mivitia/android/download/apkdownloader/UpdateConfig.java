/*
 * The app updater's settings, set once at start-up: the HTTP service that fetches APKs, the
 * listener told about failures, and the application the updater works in. debug makes
 * ApkDownloader log its steps. wifiOnly, getRequest and autoMode concern an updater that checks
 * for versions itself; this app checks through its own API, so their setters keep nothing.
 */
package com.mivitia.android.download.apkdownloader;

import android.app.Application;

import com.mivitia.android.download.apkdownloader.http.OkHttpUpdateHttpServiceImpl;
import com.mivitia.android.download.apkdownloader.listener.OnUpdateFailureListener;

public class UpdateConfig {

    private static final UpdateConfig CONFIG = new UpdateConfig();

    private boolean debug;
    private OnUpdateFailureListener failureListener;
    private OkHttpUpdateHttpServiceImpl httpService;
    private Application application;

    public static UpdateConfig getConfig() {
        return CONFIG;
    }

    public UpdateConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpdateConfig setWifiOnly(boolean wifiOnly) {
        return this;
    }

    public UpdateConfig setGetRequest(boolean getRequest) {
        return this;
    }

    public UpdateConfig setAutoMode(boolean autoMode) {
        return this;
    }

    public UpdateConfig setFailureListener(OnUpdateFailureListener failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    public UpdateConfig setHttpService(OkHttpUpdateHttpServiceImpl httpService) {
        this.httpService = httpService;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }

    public boolean isDebug() {
        return debug;
    }

    public OnUpdateFailureListener getFailureListener() {
        return failureListener;
    }

    public OkHttpUpdateHttpServiceImpl getHttpService() {
        return httpService;
    }

    public Application getApplication() {
        return application;
    }
}
