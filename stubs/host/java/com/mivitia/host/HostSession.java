/*
 * The Robolectric session in which AndroidHost runs the app: Robolectric creates APP from the
 * manifest, on a phone-sized screen with native graphics so that screens can be drawn to PNG files.
 */
package com.mivitia.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostSession {

    @Test
    public void run() throws Exception {
        new AndroidHost(System.out, new File(System.getProperty("host.screens", "target/screens")))
                .run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
