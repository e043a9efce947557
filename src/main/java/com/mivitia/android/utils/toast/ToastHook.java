/*
 * Uses reflection to reach a toast's mTN field and replace that object's mHandler with a
 * HandlerProxy wrapping the original handler.
 */
package com.mivitia.android.utils.toast;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHook {

    // Replaces the handler inside the toast's TN so that exceptions raised while handling its messages are caught
    public static void hookToast(Toast toast) {
        try {
            // getDeclaredField looks on the runtime class, so this works only on an instance of
            // Toast itself. Any reflective failure is logged and the toast keeps its original
            // handler.
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Field mHandlerField = mTNField.getType().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            Object mTNObj = mTNField.get(toast);
            Handler handler = (Handler) mHandlerField.get(mTNObj);
            HandlerProxy handlerProxy = new HandlerProxy(handler);
            mHandlerField.set(mTNObj, handlerProxy);

        } catch (Exception e) {
            Log.e("Hook", e.toString());
        }

    }

    private volatile static boolean hooked = false;
}
