/*
 * Turns a millisecond duration into clock text.
 */
package com.mivitia.android.player.ui.util;

public class TimeFormatter {
    /**
     * Example: 3723000 ms is 3723 s, giving hour 1, minute 123 / 60 = 2 and second 123 % 60 = 3,
     * so "01:02:03"; the hour part is left out when it is zero, and values under 1000 ms come out
     * as "00:00".
     */
    public static String formatDuration(int duration) {
        if (duration == 0) {
            return "00:00";
        }
        StringBuilder builder = new StringBuilder();
        duration /= 1000;
        int hour = duration / 3600;
        if (hour > 0) {
            if (hour < 10) {
                builder.append("0");
            }
            builder.append(hour);
            builder.append(":");
        }
        int minute = duration % 3600 / 60;
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute);
        builder.append(":");
        int second = duration % 3600 % 60;
        if (second < 10) {
            builder.append("0");
        }
        builder.append(second);
        return builder.toString();
    }
}
