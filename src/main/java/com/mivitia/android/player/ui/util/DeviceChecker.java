/*
 * Whether this device can play online course videos: the player sets the playback speed through
 * PlaybackParams, which Android has from 6.0 (API 23) on.
 */
package com.mivitia.android.player.ui.util;

import android.content.Context;
import android.os.Build;

public class DeviceChecker {

    public static boolean isDeviceSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
