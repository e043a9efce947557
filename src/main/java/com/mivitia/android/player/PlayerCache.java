/*
 * Where the player caches videos: the folder "video" in the app's external cache folder, or in
 * its internal one when no external storage is mounted.
 */
package com.mivitia.android.player;

import com.mivitia.android.APP;

import java.io.File;

public class PlayerCache {

    public static String getCacheDir() {
        File root = APP.getInstance().getExternalCacheDir();
        if (root == null) {
            root = APP.getInstance().getCacheDir();
        }
        return new File(root, "video").getAbsolutePath();
    }
}
