/*
 * Formats time values as text with a caller-supplied SimpleDateFormat pattern.
 */
package com.mivitia.android.player.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    static final String LOG_TAG = "com.mivitia.android.player.ui.c.b";
    public static final TimeZone SHANGHAI_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * Builds a new SimpleDateFormat on every call, so no formatter is shared between calls; it
     * uses the default time zone and locale.
     */
    public static String format(long timeInMillis, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date(timeInMillis));
    }
}
