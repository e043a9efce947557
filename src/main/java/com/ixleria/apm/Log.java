/*
 * Wraps android.util.Log so that output is printed unless a KMonitor config exists with isDebug
 * false.
 */
package com.ixleria.apm;

public class Log {

    public static void i(String tag,String msg){
        // With no config yet, messages always print.
        if (KMonitor.getInstance() == null || KMonitor.getInstance().getConfig() == null|| KMonitor.getInstance().getConfig().isDebug){
            android.util.Log.i(tag,msg);
        }
    }

    public static void e(String tag,String msg){
        if (KMonitor.getInstance() == null || KMonitor.getInstance().getConfig() == null|| KMonitor.getInstance().getConfig().isDebug){
            android.util.Log.e(tag,msg);
        }
    }

}
