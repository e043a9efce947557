/*
 * Stand-in for Tencent Mars xlog's Log (not served by any registry): the static log calls, handed
 * to the appender that setLogImp installed (Xlog); before that they are dropped.
 */
package com.tencent.mars.xlog;

public class Log {

    private static Xlog logImp;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void i(String tag, String msg) {
        if (logImp != null) {
            logImp.logWrite(Xlog.LEVEL_INFO, tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logImp != null) {
            logImp.logWrite(Xlog.LEVEL_WARNING, tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logImp != null) {
            logImp.logWrite(Xlog.LEVEL_ERROR, tag, msg);
        }
    }

    public static void appenderClose() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }
}
