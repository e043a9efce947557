package com.mivitia.android;

import com.alibaba.android.arouter.launcher.ARouter;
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
     * Call from @Before: a fresh install, as far as the app's static preferences go, and a fresh
     * process as far as Glide and ARouter go (they would keep the first test's application).
     */
    public static void freshInstall() {
        AdsPrefs.clearAll();
        Glide.tearDown();
        for (String router : new String[]{"com.alibaba.android.arouter.launcher._ARouter",
                "com.alibaba.android.arouter.core.LogisticsCenter"}) {
            try {
                Field context = Class.forName(router, true, ARouter.class.getClassLoader()).getDeclaredField("mContext");
                context.setAccessible(true);
                context.set(null, RuntimeEnvironment.getApplication());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static AndroidHost host() {
        return new AndroidHost(System.out, new File("target/test-screens"));
    }
}
