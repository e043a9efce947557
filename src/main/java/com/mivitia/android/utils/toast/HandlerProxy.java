/*
 * A Handler that forwards handleMessage to the wrapped handler and prints any Exception instead of
 * letting it propagate.
 */
package com.mivitia.android.utils.toast;

import android.os.Handler;
import android.os.Message;

public class HandlerProxy extends Handler {

    private Handler delegate;

    public HandlerProxy(Handler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            delegate.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
