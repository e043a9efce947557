/*
 * Sends each log line to the KPush singleton's log listener, and drops the line without notice
 * when no listener is registered.
 */
package com.ixleria.kpush.log;

import com.ixleria.kpush.KPush;

public class KPushLog {
    public static void log(String log) {
        if (KPush.getInstance().getPushLogListener() != null) {
            KPush.getInstance().getPushLogListener().onPushLog(log);
        }
    }
}
