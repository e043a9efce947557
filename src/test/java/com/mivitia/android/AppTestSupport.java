package com.mivitia.android;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.host.AndroidHost;
import com.mivitia.server.StubServer;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as the start does, for tests: the server stand-in in this process (started afresh
 * from its seed for each test class, on the same port, so that ServerConfig keeps its address)
 * and the host stand-in playing Android's part around APP.
 */
public final class AppTestSupport {

    private static int port;

    private AppTestSupport() {
    }

    /** Call from @BeforeClass: APP reads the server's address when Robolectric creates it. */
    public static String startServer() {
        String root = StubServer.start(port);
        port = Integer.parseInt(root.replaceAll(".*:(\\d+)/$", "$1"));
        System.setProperty("mivitia.server", root);
        System.setProperty("snslib.wechat.api", root);
        return root;
    }

    /**
     * Call from @Before: a fresh install, as far as the app's static preferences go, in a fresh
     * process as far as Glide and ARouter go: they keep the application (and ARouter its
     * main-thread handler) of their first start in static fields, which outlive Robolectric's
     * application of an earlier test.
     */
    public static void freshInstall() {
        AdsPrefs.clearAll();
        Glide.tearDown();
        try {
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            setStatic(router, "mContext", RuntimeEnvironment.getApplication());
            setStatic(router, "mHandler", new Handler(Looper.getMainLooper()));
            setStatic(Class.forName("com.alibaba.android.arouter.core.LogisticsCenter"), "mContext",
                    RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static AndroidHost host() {
        return new AndroidHost(System.out, new File("target/test-screens"));
    }
}
