/*
 * Facts about the app and the device that requests and screens report: version, OS, device id,
 * granted permissions, and the common headers sent with every API request ("version", which the
 * server's update check reads, and "User-Agent", which the APM library turns into its "ua" field).
 */
package com.mivitia.android.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.mivitia.android.APP;
import com.mivitia.android.BuildConfig;

import java.util.HashMap;

public class AppUtils {

    /**
     * A new map on every call: its users (the network library and the APM config) change their
     * copy.
     */
    public static HashMap<String, String> getCommonHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("version", getVersionName());
        headers.put("User-Agent", BuildConfig.APPLICATION_ID + "/" + getVersionName()
                + " (" + getOsName() + " " + getOsVersion() + ")");
        return headers;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(APP.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(APP.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
