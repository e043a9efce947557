/*
 * One Handler on the main looper, shared by the player's delayed UI tasks.
 */
package com.mivitia.android.player.ui.common;

import android.os.Handler;
import android.os.Looper;

public class UiHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }
}
