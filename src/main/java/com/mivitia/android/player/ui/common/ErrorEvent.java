/*
 * One player error screen: a message with a retry button (type ONE), or a message with two
 * buttons, left and right, each with its own listener (type TWO); the button texts it is given
 * are not kept.
 */
package com.mivitia.android.player.ui.common;

import android.view.View;

public class ErrorEvent {

    public enum EVENT_TYPE {
        ONE(1), TWO(2);

        public final int type;

        EVENT_TYPE(int type) {
            this.type = type;
        }
    }

    private final int type;
    private final String message;
    private final View.OnClickListener retryListener;
    private View.OnClickListener rightListener;

    public ErrorEvent(String message, String leftText, String rightText, View.OnClickListener retryListener, View.OnClickListener rightListener) {
        this.type = EVENT_TYPE.TWO.type;
        this.message = message;
        this.retryListener = retryListener;
        this.rightListener = rightListener;
    }

    public ErrorEvent(String message, View.OnClickListener retryListener) {
        this.type = EVENT_TYPE.ONE.type;
        this.message = message;
        this.retryListener = retryListener;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public View.OnClickListener getRetryListener() {
        return retryListener;
    }

    public View.OnClickListener getRightListener() {
        return rightListener;
    }
}
