/*
 * Process-wide settings of the MP3 recorder, set once before the first recording: the debug flag
 * makes every recorder log where each recording starts and how long it ran.
 */
package com.ixleria.mp3recorder;

import android.content.Context;

public class Mp3RecorderConfig {

    static boolean debug;

    public static void init(Context context, boolean isDebug) {
        debug = isDebug;
    }
}
