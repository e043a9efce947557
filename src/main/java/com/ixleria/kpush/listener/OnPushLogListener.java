/*
 * Receives each text line that KPushLog emits; with no listener set, those lines are discarded.
 */
package com.ixleria.kpush.listener;

public interface OnPushLogListener {
    void onPushLog(String log);
}
