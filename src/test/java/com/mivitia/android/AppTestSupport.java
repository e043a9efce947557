package com.mivitia.android;

import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.host.AndroidHost;
import com.mivitia.server.StubServer;

import java.io.File;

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

    /** Call from @Before: a fresh install, as far as the app's static preferences go. */
    public static void freshInstall() {
        AdsPrefs.clearAll();
    }

    public static AndroidHost host() {
        return new AndroidHost(System.out, new File("target/test-screens"));
    }
}
