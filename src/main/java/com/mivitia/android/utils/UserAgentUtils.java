/*
 * The user agent the app's web pages see: the web view's own, marked with the app's id and
 * version so a page knows it runs inside the app and can use its JS bridge.
 */
package com.mivitia.android.utils;

import com.mivitia.android.BuildConfig;

public class UserAgentUtils {

    public static String formatUserAgent(String userAgent) {
        return userAgent + " " + BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME;
    }
}
