/*
 * Stand-in for Tencent Mars xlog's Xlog (a native file appender that no registry serves). open()
 * says where lines go: plain text lines appended to <logDir>/<namePrefix>_yyyyMMdd.xlog (then
 * _1, _2 ... once a file reaches the max file size); lines below the level are dropped. In mode 0
 * (asynchronous) lines wait in a buffer until it fills or appenderFlush runs, otherwise each one
 * is written at once; while the console log is open they go to logcat too. appenderClose writes
 * out the file and drops lines until the next open. No native library, cache dir or encryption.
 */
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {

    static final int LEVEL_INFO = 2;
    static final int LEVEL_WARNING = 3;
    static final int LEVEL_ERROR = 4;

    private static int level;
    private static int mode;
    private static String logDir;
    private static String namePrefix;
    private static boolean consoleLogOpen;
    private static long maxFileSize;
    private static File file;
    private static long fileSize;
    private static Writer writer;

    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        closeFile();
        Xlog.level = level;
        Xlog.mode = mode;
        Xlog.logDir = logDir;
        Xlog.namePrefix = namePrefix;
        new File(logDir).mkdirs();
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    public static synchronized void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    void logWrite(int lineLevel, String tag, String msg) {
        if (lineLevel < level) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(lineLevel + 2, tag, msg);
        }
        Date now = new Date();
        String line = "[" + "VDIWEF".charAt(lineLevel) + "]["
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                + android.os.Process.myPid() + ", " + Thread.currentThread().getId() + "][" + tag + "] " + msg + "\n";
        write(now, line);
    }

    private static synchronized void write(Date now, String line) {
        if (logDir == null) {
            return;
        }
        try {
            String name = namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            if (file == null || !file.getName().startsWith(name) || (maxFileSize > 0 && fileSize >= maxFileSize)) {
                closeFile();
                file = new File(logDir, name + ".xlog");
                for (int i = 1; maxFileSize > 0 && file.length() >= maxFileSize; i++) {
                    file = new File(logDir, name + "_" + i + ".xlog");
                }
                fileSize = file.length();
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
            }
            writer.write(line);
            fileSize += line.getBytes(StandardCharsets.UTF_8).length;
            if (mode != 0) {
                writer.flush();
            }
        } catch (IOException e) {
            android.util.Log.e("Xlog", "write to " + file + " failed", e);
        }
    }

    void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            try {
                if (writer != null) {
                    writer.flush();
                }
            } catch (IOException e) {
                android.util.Log.e("Xlog", "flush of " + file + " failed", e);
            }
        }
    }

    void appenderClose() {
        synchronized (Xlog.class) {
            closeFile();
            logDir = null;
        }
    }

    private static void closeFile() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            android.util.Log.e("Xlog", "close of " + file + " failed", e);
        }
        writer = null;
        file = null;
    }
}
