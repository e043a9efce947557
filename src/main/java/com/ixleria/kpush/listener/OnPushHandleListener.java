/*
 * A callback that receives a Context together with a PushModel to act on.
 */
package com.ixleria.kpush.listener;

import android.content.Context;

import com.ixleria.kpush.modle.PushModel;

public interface OnPushHandleListener {
    void pushHandle(Context context, PushModel pushModel);
}
