/*
 * Configures and starts file logging through Xlog as a process-wide singleton. Callers chain
 * level, logDir, namePrefix and setContext, then call init. init registers activity lifecycle
 * logging, sets up the crash handler, opens the Xlog appender and installs it behind Log. The
 * static helpers then send messages and appender control to Log and Xlog. appenderOpen reuses the
 * level and directories stored during init, so init must have run first.
 */
package com.tencent.mars.xlog;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class Klog {

    public final static int LEVEL_VERBOSE = 0;
    public final static int LEVEL_DEBUG = 1;
    public final static int LEVEL_INFO = 2;
    public final static int LEVEL_WARNING = 3;
    public final static int LEVEL_ERROR = 4;

    /**
     * Lowest level written; values below LEVEL_INFO also turn on console output in initXlog.
     */
    private int level;
    private String logDir;
    /**
     * Set in initXlog to the app files directory plus an xlog subfolder; it has no setter.
     */
    private String cacheDir;
    private String namePrefix;
    private Context context;

    /**
     * Holder idiom: the instance is created when getInstance first loads this class.
     */
    private static class KlogHolder{
        private final static Klog instance = new Klog();
    }

    public static Klog getInstance(){
        return KlogHolder.instance;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public Context getContext() {
        return context;
    }

    public int getLevel() {
        return level;
    }


    /**
     * 设置日志输出级别
     */
    public Klog level(int level){
        this.level = level;
        return this;
    }

    /**
     * 设置日志保存文件夹
     */
    public Klog logDir(String logDir){
        this.logDir = logDir;
        return this;
    }

    /**
     * 设置日志文件前缀
     */
    public Klog namePrefix(String namePrefix){
        this.namePrefix = namePrefix;
        return this;
    }

    /**
     * 设置全局上下文
     */
    public Klog setContext(Context context){
        this.context = context;
        return this;
    }

    public  void init() {
        // init xlog
        initXlog();
    }

    private void initXlog() {
        if (context != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new MonitorActivityLifeCallback());
            CrashHandler.getInstance().init(context, logDir);
        }
        cacheDir = context.getFilesDir() + File.separator + "xlog";

        // Level, directories and prefix are read here, so the chained setters must run before
        // init.
        Xlog.open(true, level, 0, cacheDir, logDir, namePrefix, "");
        // Console output is on only for VERBOSE or DEBUG: level 1 gives 1 < 2, so it is on; level
        // 2 turns it off.
        Xlog.setConsoleLogOpen(level < LEVEL_INFO);
        Log.setLogImp(new Xlog());
    }

    /**
     * 上传日志到服务器
     */
    public void upLoadLog() {
        Util.upLoad();
    }

    /**
     * v and d go straight to android.util.Log rather than through the Log implementation installed
     * in initXlog.
     */
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /***
     * 重新打开日志文件输出，使用初始化时设置的级别、缓存文件夹、日志文件夹和文件名前缀
     */
    public static void appenderOpen(){
        Xlog.open(false, getInstance().level, 0, getInstance().cacheDir, getInstance().logDir, getInstance().namePrefix, "");
    }

    /***
     * 关闭输出到日志文件
     */
    public static void appenderClose(){
        Log.appenderClose();
    }

    /***
     * 将内存中的数据写入文件（非同步方式）
     */
    public static void appenderFlush(){
        Log.appenderFlush(false);
    }

    /***
     * 将内存中的数据写入文件
     *
     * 参数：
     * isSync: 是否同步写入
     */
    public static void appenderFlush(boolean isSync){
        Log.appenderFlush(isSync);
    }

    /***
     * 设置最大允许日志文件的大小
     */
    public static void setMaxFileSize(long maxFileSize){
        Xlog.setMaxFileSize(maxFileSize);
    }
}
