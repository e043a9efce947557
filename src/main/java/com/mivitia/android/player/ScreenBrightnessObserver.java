/*
 * Forwards every change of the system screen brightness to a handler as a Message whose obj is the
 * new brightness Integer.
 */
package com.mivitia.android.player;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.mivitia.android.APP;

public class ScreenBrightnessObserver extends ContentObserver {
    private Handler handler;

    public ScreenBrightnessObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // A failed read, such as a missing setting, is only printed and sends no message.
        try {
            int brightness = Settings.System.getInt(APP.getInstance().getContentResolver(), "screen_brightness");
            Message message = Message.obtain();
            message.obj = Integer.valueOf(brightness);
            this.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
