/*
 * The host's dalvik.system.DexFile (a Robolectric shadow, registered in robolectric.properties).
 * On a device a DexFile reads the code of the APK; on this host the app's code is the class-path
 * folder that holds the app package's R class, where the build puts the app's classes and those
 * of its AARs, and entries() names every class in it. ARouter's ClassUtils scans these names for
 * the route tables that arouter-compiler made.
 */
package com.mivitia.host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        String rClass = RuntimeEnvironment.getApplication().getPackageName().replace('.', '/') + "/R.class";
        URL url = ShadowDexFile.class.getClassLoader().getResource(rClass);
        try {
            String path = Paths.get(url.toURI()).toString();
            Path root = Paths.get(path.substring(0, path.length() - rClass.length()));
            try (Stream<Path> files = Files.walk(root)) {
                List<String> names = files.map(file -> root.relativize(file).toString())
                        .filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
                return Collections.enumeration(names);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void close() {
    }
}
