/*
 * The start of the app on this machine: launches the server stand-in in this process, points the
 * app at it (mivitia.server, and snslib.wechat.api for WeChat's sign-in stand-in), then runs the
 * app under Robolectric (HostSession), reading the user's input from standard input.
 */
package com.mivitia.host;

import com.mivitia.server.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Host {

    public static void main(String[] args) {
        String root = StubServer.start(Integer.getInteger("server.port", 0));
        System.setProperty("mivitia.server", root);
        System.setProperty("snslib.wechat.api", root);
        System.out.println("[host] server stand-in at " + root);
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        StubServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
